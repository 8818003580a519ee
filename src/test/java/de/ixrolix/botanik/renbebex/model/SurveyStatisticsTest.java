/*
 * Tests survey statistics computed by StatisticsModel.updateJpa and read back through
 * loadSurveyStatistic, findAll and two HTTP endpoints. The static helpers here are used by other
 * tests in the package. survey saves a titled survey, newSample builds an unsaved sample with a
 * point, a date and occurrences, and sample saves such a sample as CREATOR. Statistic fields that
 * have no getter are read by reflection through field.
 */
package de.ixrolix.botanik.renbebex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.ixrolix.botanik.renbebex.types.Coverage;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.SurveyStatistic;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.UserInfoImpl;
import de.ixrolix.renbebex.WebAppServer;
import de.ixrolix.renbebex.WebAppServer.Answer;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.junit.Test;
import org.torvovan.mtbhelper.MTB;
import org.torvovan.position.PositionFactory;
import org.torvovan.vaguedate.VagueDateFactory;

/**
 * Survey statistics of the default profile: computed from the warehouse stand-in's data, kept in
 * the local JPA store.
 */
public class SurveyStatisticsTest {

   /**
    * The one creator given on every save through sample(...), and also by ShoppingCartCollectTest.
    */
   static final UserInfoImpl CREATOR = new UserInfoImpl(7, "k@example.org", "K", "Meier");

   /**
    * Returns what saveOrUpdate returns; callers that then set an owner or a parent save the survey
    * again.
    */
   static Survey survey(String title, SurveyHeader.Availability availability) throws Exception {
      Survey survey = new Survey();
      survey.setTitle(title);
      survey.setAvailability(availability);
      return WebAppServer.bean("surveyModel", SurveyModel.class).saveOrUpdate(survey);
   }

   /**
    * A sample of the day at the point (EPSG:4326) with occurrences of the taxa (taxa_taxon_list ids),
    * each covering 5 to 15 %.
    */
   static Sample sample(Survey survey, LocalDate day, double x, double y, int... taxa) throws Exception {
      Sample sample = newSample(survey, day, x, y, taxa);
      WebAppServer.bean("sampleModel", SampleModel.class).saveOrUpdateSample(sample, CREATOR);
      return sample;
   }

   /** The sample of {@link #sample}, not saved yet. */
   static Sample newSample(Survey survey, LocalDate day, double x, double y, int... taxa) throws Exception {
      Sample sample = new Sample();
      sample.setSurvey(survey);
      // The point is created in SRID 4326 from x and y, and the day is turned into a vague date.
      sample.setPosition(WebAppServer.bean("positionFactory", PositionFactory.class).create(x, y, 4326));
      sample.setDate(VagueDateFactory.fromDate(day));
      // Each taxon id gives one occurrence, which gets the sample through its constructor. With no
      // taxa the sample is built without occurrences.
      for (int taxonId : taxa) {
         Occurrence occurrence = new Occurrence(null, null, null, null, 0, sample,
                  new Taxon(null, null, null, null, null, 0, taxonId, null), null, null, Occurrence.RecordStatus.COMPLETE, null, null, null,
                  Occurrence.Amount.FEW, null, null, null, null);
         occurrence.setCoverage(new Coverage(5f, 15f, null, null, null, null, null));
      }
      return sample;
   }

   private static Object field(Object object, String name) throws Exception {
      // forceAccess true lets private fields of the statistic and its entries be read.
      return FieldUtils.readField(object, name, true);
   }

   @Test
   public void statisticsOfTwoSurveysAfterAnUpdate() throws Exception {
      StatisticsModel statistics = WebAppServer.bean("statisticsModel", StatisticsModel.class);
      Survey grassland = survey("Dry grasslands", SurveyHeader.Availability.FREE);
      Survey fen = survey("Fens", SurveyHeader.Availability.EMBARGO);
      // Traced for grassland: 2 samples with 3 + 1 = 4 occurrences. Taxa 12 and 13 map to meaning
      // 12, so the meanings are 12 and 9102, giving 2 distinct taxa. Meaning 12 occurs 3 times (12
      // and 13 here, 12 in the next sample) and 9102 once, the order mostUsedTaxa is checked in.
      sample(grassland, LocalDate.of(1995, 5, 2), 13.4, 54.1, 12, 13, 9102);
      sample(grassland, LocalDate.of(2020, 6, 1), 13.0, 52.4, 12);
      sample(fen, LocalDate.of(2001, 7, 3), 13.4, 54.1, 9136);
      statistics.updateJpa(grassland.getId());
      statistics.updateJpa(fen.getId());

      SurveyStatistic stat = statistics.loadSurveyStatistic(grassland.getId());
      assertEquals(2, stat.getSampleCount());
      assertEquals(4, field(stat, "occurrenceCount"));
      // taxa 12 and 13 share the meaning 12
      assertEquals(2, stat.getDistinctTaxa());
      assertEquals(LocalDate.of(1995, 5, 2), stat.getEarliestSample());
      assertEquals(LocalDate.of(2020, 6, 1), stat.getLatestSample());
      List<?> mostUsed = (List<?>) field(stat, "mostUsedTaxa");
      assertEquals(Arrays.asList(3, 12, 1, 9102), Arrays.asList(field(mostUsed.get(0), "count"),
               field(mostUsed.get(0), "taxonMeaningId"), field(mostUsed.get(1), "count"),
               field(mostUsed.get(1), "taxonMeaningId")));
      // grassland's two samples lie at different points, giving two cells. fen's only sample lies
      // at the same point as grassland's first one, so its single cell must be among grassland's.
      assertEquals(2, stat.getCoveredMTBs().size());
      MTB cell = statistics.loadSurveyStatistic(fen.getId()).getCoveredMTBs().iterator().next();
      assertTrue(stat.getCoveredMTBs().contains(cell));
      // samplesPerAvailability is keyed by availability; fen's one sample counts under EMBARGO.
      assertEquals(1, ((java.util.Map<?, ?>) field(statistics.loadSurveyStatistic(fen.getId()),
               "samplesPerAvailability")).get(SurveyHeader.Availability.EMBARGO));

      // The public coverage endpoint is called without credentials; its body must hold the first
      // four characters of the shared cell's mtb as a JSON number.
      Answer coverage = WebAppServer.get("/public/survey/" + grassland.getId() + "/coverage", "application/json");
      assertEquals(coverage.body, 200, coverage.status);
      assertTrue(coverage.body, coverage.body.contains("\"mtb\":" + cell.getMtb().substring(0, 4)));
      Answer surveys = WebAppServer.get("/v1/surveys", "application/json");
      // The keys of a JSON object come in no fixed order, so the listing is read as a tree.
      JsonNode fenListed = null;
      // fenListed stays null if the listing lacks fen, and the next line then fails with a
      // NullPointerException instead of an assertion message.
      for (JsonNode listed : new ObjectMapper().readTree(surveys.body).get("survey")) {
         if (listed.get("id").asInt() == fen.getId()) {
            fenListed = listed;
         }
      }
      assertEquals(surveys.body, 1, fenListed.get("sampleCount").asInt());
      assertEquals("self", fenListed.get("links").get(0).get("rel").asText());
      assertTrue(fenListed.get("links").get(0).get("href").asText().endsWith("/v1/surveys/" + fen.getId()));
      // findAll is given an id with no statistic besides fen and grassland, and two results are
      // expected. The counts are sorted so the order findAll returns does not matter.
      assertEquals(Arrays.asList(1, 2), statistics.findAll(Arrays.asList(fen.getId(), grassland.getId(), 999999))
               .stream().map(SurveyStatistic::getSampleCount).sorted().collect(Collectors.toList()));
   }

   @Test
   public void oneMoreSampleGivesOneMoreInTheCounts() throws Exception {
      StatisticsModel statistics = WebAppServer.bean("statisticsModel", StatisticsModel.class);
      Survey meadow = survey("Wet meadows", SurveyHeader.Availability.FREE);
      sample(meadow, LocalDate.of(2010, 4, 4), 13.4, 54.1, 274);
      statistics.updateJpa(meadow.getId());
      assertEquals(1, statistics.loadSurveyStatistic(meadow.getId()).getSampleCount());

      sample(meadow, LocalDate.of(2011, 4, 4), 13.4, 54.1, 10845);
      // Saving a sample leaves the stored statistic as it was; only the next updateJpa counts the
      // new sample.
      assertEquals(1, statistics.loadSurveyStatistic(meadow.getId()).getSampleCount());
      statistics.updateJpa(meadow.getId());
      SurveyStatistic stat = statistics.loadSurveyStatistic(meadow.getId());
      assertEquals(2, stat.getSampleCount());
      // Each sample has one occurrence, of taxon 274 and 10845 in turn, giving 2 occurrences and 2
      // distinct taxa.
      assertEquals(2, field(stat, "occurrenceCount"));
      assertEquals(2, stat.getDistinctTaxa());
   }
}
