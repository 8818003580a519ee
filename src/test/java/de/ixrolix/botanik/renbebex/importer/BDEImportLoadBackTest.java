/*
 * Runs the BDE importer and the facade on the default profile's beans: reads plots.xml, maps its
 * persons, taxa and survey onto stored ones, saves the samples, then reads them back through
 * findSamples, the occurrence dump and the survey statistics. The first test walks that path step
 * by step under a context built for a freshly registered user. The second hands each sample to an
 * import job of its own and drives UpdateJobRunner until both surveys have statistics. Both tests
 * first register a login with UserGroupModel.addUser and then obtain the user through
 * UserService.getUserId and getUser.
 */
package de.ixrolix.botanik.renbebex.importer;

import static org.junit.Assert.assertEquals;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.model.DumpModel;
import de.ixrolix.botanik.renbebex.model.SampleModel;
import de.ixrolix.botanik.renbebex.model.StatisticsModel;
import de.ixrolix.botanik.renbebex.model.SurveyModel;
import de.ixrolix.botanik.renbebex.model.UserGroupModel;
import de.ixrolix.botanik.renbebex.model.UserService;
import de.ixrolix.botanik.renbebex.trigger.UpdateJobRunner;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.OccurrenceAttribute;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyDump;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.UserInfoImpl;
import de.ixrolix.renbebex.WebAppServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.calrolin.commons.pagination.SortOrder;
import org.calrolin.commons.pagination.impl.OffsetRequestImpl;
import org.junit.Test;

/**
 * The BDE import of src/test/resources/bde/plots.xml under the default profile: saved through the
 * facade into the warehouse stand-in, then loaded back (samples, and their occurrences from the dump).
 */
public class BDEImportLoadBackTest {

   /**
    * Login name shared by the addUser registration and the getUserId lookup, so both calls refer
    * to the same account.
    */
   private static final String KARL = "karl@beispiel.example";

   private static <T> T bean(String name, Class<T> type) throws Exception {
      return WebAppServer.bean(name, type);
   }

   @Test
   public void importedSamplesAreLoadedBackWithOccurrencesRecordersAndPositions() throws Exception {
      BDEImporter importer = bean("bdeImporter", BDEImporter.class);
      RenbebexFacade facade = bean("renbebexFacadeImpl", RenbebexFacade.class);
      // the importing login: Karl's LDAP account and his warehouse user (which creates his person)
      bean("userGroupModel", UserGroupModel.class).addUser(new UserInfoImpl(0, KARL, "Karl", "Beispiel"));
      UserService userService = bean("userService", UserService.class);
      RenbeBexContext context = new RenbeBexContext();
      context.setLoggedIn(true);
      // getUserId gets an empty attribute map plus names and mail; the returned id is then
      // resolved to the user, whose person becomes owner and recorder.
      context.setUser(userService.getUser(userService.getUserId(Collections.emptyMap(), "Karl", "Beispiel", KARL)));
      Person karl = context.getUser().getPerson();
      // Every imported sample is later pointed at this survey, and findSamples, getDump and the
      // statistics are all queried by its id.
      Survey survey = facade.saveOrUpdate(new Survey(0, "Elbtal", SurveyHeader.Availability.FREE, karl));

      List<Sample> samples;
      try (InputStream in = new FileInputStream("src/test/resources/bde/plots.xml")) {
         samples = new ArrayList<>(importer.readData(in).getSamples());
      }
      // Sorting by start date fixes the save order, so the map-sheet sample is saved before the
      // point sample.
      samples.sort(Comparator.comparing(sample -> sample.getDate().getStartDate()));
      ImportReplacements replacements = importer.createImportReplacements(samples);
      importer.addPersonReplacementSuggestions(replacements);
      importer.addTaxonReplacementSuggestions(replacements);
      // Karl is found by his names, the taxa by theirs in the taxon model; Rosa, the misspelt taxon and the
      // survey are chosen here
      replacements.getPersonReplacementMap().forEach((person, found) -> assertEquals(person.getLastName(),
               "Beispiel".equals(person.getLastName()) ? karl.getId() : 0, found == null ? 0 : found.getId()));
      // Every person, suggested or not, is then replaced by the logged-in person, so each saved
      // recorder and determiner is that one.
      replacements.getPersonReplacementMap().replaceAll((person, found) -> karl);
      Map<String, Integer> suggested = new HashMap<>();
      replacements.getTaxonReplacementMap().forEach((t, found) -> suggested.put(t.getName(), found == null ? 0
               : found.getId()));
      // Map.of compares the whole map: the misspelt name has no suggestion, the other two names
      // carry the taxon ids found.
      assertEquals(Map.of("Urtica dioica", 9176, "Urtica dioca", 0, "Phragmites australis", 10238), suggested);
      // Takes the stored Taxon object suggested for the correctly spelt name, so the same instance
      // fills the gap for the misspelt one.
      Taxon urtica = replacements.getTaxonReplacementMap().values().stream().filter(t -> t != null && t.getId() == 9176)
               .findFirst().get();
      // Only a missing suggestion is filled; found taxa stay as they are.
      replacements.getTaxonReplacementMap().replaceAll((t, found) -> found == null ? urtica : found);
      replacements.getSurveyReplacementMap().replaceAll((s, none) -> survey);
      // Swaps the replacements into the samples in place before they are saved.
      importer.applyReplacements(samples, replacements);
      for (Sample sample : samples) {
         facade.saveOrUpdate(sample, context);
      }

      List<Sample> loaded = facade.findSamples(survey.getId(), 0, 10, SampleModel.SortField.ID, SortOrder.ASC, context,
               DataShareOption.NONE);
      // Both samples of the file come back, sorted by id in ascending order.
      assertEquals(2, loaded.size());
      loaded.forEach(sample -> assertEquals(karl.getId(), sample.getRecorder().getId()));
      // The first sample keeps its map-sheet position; the second keeps a point in EPSG 4326 whose
      // centre holds x first and y second.
      assertEquals(Position.PositionType.MTB, loaded.get(0).getPosition().getType());
      assertEquals("4948/4", loaded.get(0).getPosition().getMtb().getMtb());
      assertEquals(LocalDate.of(2026, 6, 17), loaded.get(1).getDate().getEndDate());
      assertEquals(4326, loaded.get(1).getPosition().getEpsg());
      assertEquals(13.74, loaded.get(1).getPosition().getPosCenter()[0], 1e-6);
      assertEquals(51.05, loaded.get(1).getPosition().getPosCenter()[1], 1e-6);

      // Places the dump script from stubs into the dump folder under the temp directory,
      // overwriting on reruns; updateOccurrenceDump then builds the dump that getDump reads.
      Files.copy(Paths.get("stubs/dump.sh"), Paths.get(System.getProperty("java.io.tmpdir"), "renbebex", "dump", "dump.sh"),
               StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
      bean("dumpModel", DumpModel.class).updateOccurrenceDump();
      SurveyDump dump = facade.getDump(survey.getId(), OccurrenceAttribute.PRESENTS, context, DataShareOption.NONE);
      // Each dump entry is reduced to sample UUID plus taxon name; two occurrences of the same
      // taxon in one sample collapse into one entry, so the misspelt taxon shows up under its
      // replacement.
      assertEquals(new HashSet<>(Arrays.asList("7c9e6679-7425-40de-944b-e07fc1f90ae7 Urtica dioica",
               "16fd2706-8baf-433b-82eb-8c7fada847da Phragmites australis")), dump.getDumpData().stream()
               .map(d -> d.getSampleUUID() + " " + d.getTaxon()).collect(Collectors.toSet()));
      StatisticsModel statistics = bean("statisticsModel", StatisticsModel.class);
      // Recomputes this survey's statistic first, so loadSurveyStatistic reads the imported data.
      statistics.updateJpa(survey.getId());
      assertEquals(2, statistics.loadSurveyStatistic(survey.getId()).getDistinctTaxa());
   }

   /** The file's two samples, each imported by a job of its own into a survey of the user's. */
   @Test
   public void importJobsSaveTheirSamplesInTheBackgroundAndTheStatisticsCountThem() throws Exception {
      BDEImporter importer = bean("bdeImporter", BDEImporter.class);
      RenbebexFacade facade = bean("renbebexFacadeImpl", RenbebexFacade.class);
      bean("userGroupModel", UserGroupModel.class).addUser(new UserInfoImpl(0, "heide@import.example", "Heide", "Import"));
      UserService userService = bean("userService", UserService.class);
      User heide = userService.getUser(userService.getUserId(Collections.emptyMap(), "Heide", "Import", "heide@import.example"));
      List<Sample> samples;
      try (InputStream in = new FileInputStream("src/test/resources/bde/plots.xml")) {
         samples = new ArrayList<>(importer.readData(in).getSamples());
      }
      ImportReplacements replacements = importer.createImportReplacements(samples);
      replacements.getPersonReplacementMap().replaceAll((person, none) -> heide.getPerson());
      // Betula pendula
      replacements.getTaxonReplacementMap().replaceAll((t, none) -> new Taxon(null, null, null, null, null, 0, 9102, null));
      importer.applyReplacements(samples, replacements);
      // Grows by one survey per pass, which the index arithmetic below uses.
      List<Survey> surveys = new ArrayList<>();
      for (String title : Arrays.asList("Auwald", "Birkenbruch")) {
         // saved by the model: no statistics job before the import's own
         Survey survey = bean("surveyModel", SurveyModel.class).saveOrUpdate(new Survey(0, title,
                  SurveyHeader.Availability.FREE, heide.getPerson()));
         // surveys.size() is the pass number, pairing sample i with survey i; the subList on the
         // next line is a one-element list holding just that sample.
         samples.get(surveys.size()).setSurvey(survey);
         facade.createImportJob(samples.subList(surveys.size(), surveys.size() + 1), heide, title);
         surveys.add(survey);
      }

      // the import's end queues the surveys' statistics, which the runner computes
      StatisticsModel statistics = bean("statisticsModel", StatisticsModel.class);
      UpdateJobRunner runner = bean("updateJobRunner", UpdateJobRunner.class);
      // With the flag on, performUpdates computes queued statistics; finally switches it off again
      // so it does not outlast the test.
      runner.setRunStatistics(true);
      try {
         // Polls at most 100 times, 100 ms apart, until both surveys have a statistic; if time
         // runs out the assertions below fail.
         for (int i = 0; i < 100 && surveys.stream().anyMatch(s -> statistics.loadSurveyStatistic(s.getId()) == null); i++) {
            Thread.sleep(100);
            runner.performUpdates();
         }
      } finally {
         runner.setRunStatistics(false);
      }
      for (int i = 0; i < 2; i++) {
         // Each survey counts exactly one sample, and that sample is the one its job imported.
         assertEquals(1, statistics.loadSurveyStatistic(surveys.get(i).getId()).getSampleCount());
         assertEquals(Collections.singleton(samples.get(i).getUuid()),
                  bean("sampleModel", SampleModel.class).findSampleUUIDsBySurveyId(surveys.get(i).getId()));
      }
      assertEquals(2, facade.countImportJob(heide));
      // Both jobs report full progress, listed in creation order.
      assertEquals(Arrays.asList("Auwald 100.0", "Birkenbruch 100.0"), facade.findAllByUser(heide,
               new OffsetRequestImpl(0, 10)).stream().map(job -> job.getSurveyName() + " " + job.getProgress())
               .collect(Collectors.toList()));
      // Jobs are counted per user; the next user id has none.
      assertEquals(0, facade.countImportJob(new User(heide.getId() + 1)));
   }
}
