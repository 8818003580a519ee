/*
 * Keeps surveys in a HashMap keyed by id, which init fills with a fixed tree: top-level surveys,
 * the containers 4275, 4999 and 23574 with their children, and survey 4304 with images and a
 * publication. The lookups, the filtered and paged header search, saveOrUpdate and delete all read
 * or change that one map. A save or delete is therefore seen by later calls until reset re-runs
 * init, which clears the map and fills it again. Coverage, child-id and per-coverage sample
 * results are fixed or random values that do not come from the map.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.SurveyModel;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.Range;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.SurveyHeader.Availability;
import de.ixrolix.botanik.renbebex.types.SurveyPublication;
import de.ixrolix.botanik.renbebex.types.media.AttachedImage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.calrolin.commons.pagination.OffsetRequest;
import org.calrolin.commons.pagination.SortOrder;
import org.jalvoNix.types.Location;
import org.torvovan.mtbhelper.MTB;
import org.torvovan.mtbhelper.MTBHelper;

public class SurveyModelMock implements SurveyModel
{
   private static final Logger LOGGER = Logger.getLogger(SurveyModelMock.class);
   /**
    * Created lazily by getInstance, and reset fills it again. The public constructor still allows
    * separate instances, each with its own map.
    */
   private static SurveyModelMock instance = null;

   public static SurveyModelMock getInstance()
   {
      if (instance == null)
      {
         instance = new SurveyModelMock();
      }
      return instance;
   }

   /**
    * Survey ids are the keys. The lookups, searches and saves work on this map, and HashMap gives
    * no fixed iteration order.
    */
   private Map<Integer, Survey> surveys = new HashMap<>();
   /**
    * Source of the owners and deputy custodians; init asks it for persons 1 to 3.
    */
   private PersonModelMock personModelMock = PersonModelMock.getInstance();

   public SurveyModelMock()
   {
      init();
   }

   /**
    * Clears the map first, so calling it again drops all saved surveys and restores only the seed.
    */
   protected void init()
   {
      surveys.clear();

      surveys.put(1, new Survey(1, "Biotopkartierung", Availability.FREE,
            personModelMock.loadPerson(1)));
      // Only survey 1 is made editable.
      surveys.get(1).setAllowEdit(true);
      surveys.put(2, new Survey(2, "Online Eingaben", Availability.FREE,
            personModelMock.loadPerson(2)));

      surveys.put(3, new Survey(3, "DE-BE/BB-Kartei-Onlineeingabe", Availability.FREE));

      surveys.put(5, new Survey(5, "Biotopkartierung", Availability.FREE));
      // This survey 6 is replaced further down by the container stored under the same id.
      surveys.put(6, new Survey(6, "Online Eingaben", Availability.FREE));
      Survey survey42 = new Survey(42, "DE-BE/BB-Kartei-Onlineeingabe", Availability.FREE);
      survey42.setOwner(personModelMock.loadPerson(1));
      // Survey 42 gets person 1 as owner and persons 2 and 3 as deputy custodians.
      survey42.getDeputyCustodians().add(personModelMock.loadPerson(2));
      survey42.getDeputyCustodians().add(personModelMock.loadPerson(3));

      surveys.put(42, survey42);
      Survey survey4304 = new Survey(4304, "DE-BE/BB-Kartei-Onlineeingabe", Availability.FREE);

      // Survey 101 is the only EMBARGO survey; 102 and container 4999 are RESTRICTED.
      surveys.put(101, new Survey(101, "Restricted", Availability.EMBARGO,
            personModelMock.loadPerson(1)));
      surveys.put(102, new Survey(102, "Semi", Availability.RESTRICTED,
            personModelMock.loadPerson(1)));

      // Parent 6 is the container put under id 6 below, not the survey put above.
      survey4304.setParentId(6);
      survey4304.setDescription(getCreoleSample());
      // Root container 4275 has no parent id set; 4999 and 23574 hang below it.
      Survey lordarelRoot = new Survey(4275, "LordarelRoot", Availability.FREE);
      lordarelRoot.setContainer(true);
      surveys.put(4275, lordarelRoot);
      surveys.put(4304, survey4304);
      AttachedImage<Survey> medium = new AttachedImage<>();
      medium.setTitle("Hello Again");
      // A MalformedURLException only prints its trace: the setters after the failing one are
      // skipped, and the image is still added.
      try
      {
         medium.setHighResURL(
               new URL("http://www.images.example/typo3temp/GB/56be2150f6.png"));
         medium.setMidResURL(
               new URL("http://www.images.example/typo3temp/GB/56be2150f6.png"));
         medium.setThumbnailURL(
               new URL("http://www.images.example/typo3temp/GB/56be2150f6.png"));
      }
      catch (MalformedURLException e)
      {
         e.printStackTrace();
      }
      survey4304.getMedia().add(medium);
      survey4304.setOwner(PersonModelMock.getInstance().loadPerson(1));
      AttachedImage<Survey> medium2 = new AttachedImage<>();
      medium2.setTitle("Hello Again");
      try
      {
         medium2.setHighResURL(new URL(
               "http://www.images.example/fileadmin/mp/0_home/Panorama/Symbolbild_Klass_statt_masse_20140608-DSC_6928_504x190_blau_neu.jpg"));
         medium2.setMidResURL(new URL(
               "http://www.images.example/fileadmin/mp/0_home/Panorama/Symbolbild_Klass_statt_masse_20140608-DSC_6928_504x190_blau_neu.jpg"));
         medium2.setThumbnailURL(new URL(
               "http://www.images.example/fileadmin/mp/0_home/Panorama/Symbolbild_Klass_statt_masse_20140608-DSC_6928_504x190_blau_neu.jpg"));
      }
      catch (MalformedURLException e)
      {
         e.printStackTrace();
      }
      // Survey 4304 is the only seeded survey with a publication and media.
      survey4304.setPublication(new SurveyPublication("ab", 1990, "Alex", "A Title", "published"));
      survey4304.getMedia().add(medium2);

      Survey container = new Survey(6, "Container", Availability.FREE);
      container.setContainer(true);
      surveys.put(6, container);

      Survey vegMV = new Survey(4999, "vegmv", Availability.RESTRICTED);
      vegMV.setContainer(true);
      vegMV.setOwner(personModelMock.loadPerson(1));
      vegMV.setParentId(4275);
      surveys.put(4999, vegMV);
      // Adds 270 children, ids 5000 to 5269, under 4999, enough to page through with findHeader.
      for (int i = 0; i < 270; i++)
      {
         Survey subSurvey = new Survey(5000 + i, "SubSurvey-" + i, Availability.FREE);
         subSurvey.setParentId(4999);
         subSurvey.setOwner(personModelMock.loadPerson(1));

         surveys.put(5000 + i, subSurvey);
      }

      Survey integrationTests = new Survey(23574, "Integrations Tests", Availability.FREE);
      integrationTests.setContainer(true);
      integrationTests.setParentId(4275);
      surveys.put(integrationTests.getId(), integrationTests);

      Survey itestSurvey1 = new Survey(23659, "ITest Survey 1", Availability.FREE);
      itestSurvey1.setParentId(integrationTests.getId());
      surveys.put(itestSurvey1.getId(), itestSurvey1);



   }

   /**
    * Builds a short fixed Creole-markup text with a heading and a numbered list; init uses it as
    * the description of survey 4304.
    */
   public static String getCreoleSample()
   {
      StringBuffer sb = new StringBuffer();

      sb.append("=Creole syntax=\n\n");
      sb.append("==List\n\n");

      sb.append("# Item\n");
      sb.append("# Stylish text\n");
      sb.append("# Item with //emphasized// text\n");
      sb.append("# **This is really _important_ **\n");

      return sb.toString();
   }

   @Override
   public Survey loadSurvey(int id, DataShareOption dataOption)
   {
      // dataOption is not used.
      Survey survey = surveys.get(id);
      if(survey != null)
      {
         return survey;
      }
      // An unknown id yields the first survey in the map's iteration order, not null; on an empty
      // map, next throws NoSuchElementException.
      return surveys.values().iterator().next();
   }

   @Override
   public List<Position> findPositions(List<String> codes)
   {
      return null;
   }

   /**
    * Does nothing; the location is not kept.
    */
   @Override
   public void saveLocation(Location position)
   {
   }

   @Override
   public List<Survey> findAllSurveys()
   {
      // A new list, so changes to it leave the map alone, but the surveys in it are the stored
      // objects.
      return new ArrayList<Survey>(surveys.values());
   }

   @Override
   public List<SurveyHeader> findHeader(int portalId, int parentSurveyId, String titleContains,
         OffsetRequest pageRequest, DataShareOption dataOption, Set<Integer> surveyIds)
   {
      // Parent id 0 matches every survey, any other value only direct children. A blank
      // titleContains matches all titles, otherwise the test is a case-insensitive substring
      // match. portalId, dataOption and surveyIds are not used.
      Stream<Survey> stream =
            surveys.values().stream().filter(s -> parentSurveyId == 0 || s.getParentId() == parentSurveyId)
                  .filter(s -> StringUtils.isBlank(titleContains)
                        || s.getTitle().toLowerCase().contains(titleContains.toLowerCase()));
      // Sorting happens only when a sort field is named, and then always by title whatever the
      // field; without it the order is the HashMap's.
      if(StringUtils.isNotBlank(pageRequest.getSortField()))
      {
         stream = stream.sorted((s1, s2) ->
         {
            // ASC sorts ascending; any other order, null included, sorts descending.
            if(pageRequest.getSortOrder() == SortOrder.ASC)
            {
               return s1.getTitle().compareTo(s2.getTitle());
            }
            return s2.getTitle().compareTo(s1.getTitle());
         });
      }
      // Paging comes after filtering and sorting: for parent 4999 with offset 20 and count 10, the
      // result is the 21st to 30th of its 270 children.
      return stream.skip(pageRequest.getOffset()).limit(pageRequest.getCount())
            .collect(Collectors.toList());

   }

   @Override
   public boolean hasSamples(Survey survey)
   {
      return false;
   }

   @Override
   public Survey saveOrUpdate(Survey survey)
   {
      // Id 0 marks a new survey; it gets the id above the highest one stored, 23660 after the seed.
      if (survey.getId() == 0)
      {
         survey.setId(surveys.keySet().stream().max(Integer::compare).orElse(0) + 1);
      }

      // A nonzero id replaces any survey already stored under it.
      surveys.put(survey.getId(), survey);
      LOGGER.info("Saved survey: " + survey);
      return survey;
   }

   @Override
   public Set<Integer> getChildSurveyIds(int surveyId)
   {
      // Fixed answers that ignore the map: 33 gives {1, 2, 3, 33}, every other id gives {1, 2, 3,
      // 5, 6}.
      if (surveyId == 33)
      {
         return new HashSet<>(Arrays.asList(1, 2, 3, 33));
      }

      return new HashSet<>(Arrays.asList(1, 2, 3, 5, 6));
   }

   @Override
   public List<Survey> find(String name)
   {
      return null;
   }

   @Override
   public void delete(Survey survey)
   {
      // Null is ignored, and an id not in the map changes nothing.
      if (survey != null)
      {
         surveys.remove(survey.getId());
      }

   }

   @Override
   public Map<MTB, Integer> getCoverage(Survey survey)
   {
      // The same two MTB entries for any survey: keys 1943 and 2138 with values 250 and 150.
      Map<MTB, Integer> mtbs = new HashMap<>();
      mtbs.put(MTBHelper.toMTB("1943"), 250);
      mtbs.put(MTBHelper.toMTB("2138"), 150);
      return mtbs;
   }

   /**
    * Fills the shared instance again, creating it first if needed.
    */
   public static void reset()
   {
      getInstance().init();

   }

   @Override
   public int countHeader(int portalId, String titleContains)
   {
      // Unlike findHeader, portalId is compared with the parent id directly, so 0 counts only
      // surveys whose parent id is 0; the title test is case-insensitive.
      return (int) surveys.values().stream().filter(s -> s.getParentId() == portalId)
            .filter(s -> s.getTitle().toLowerCase().contains(titleContains.toLowerCase())).count();
   }

   @Override
   public List<Survey> findByTitle(String surveyName)
   {
      // Exact, case-sensitive match: "Biotopkartierung" returns surveys 1 and 5.
      return surveys.values().stream().filter(s -> s.getTitle().equals(surveyName))
            .collect(Collectors.toList());
   }

   @Override
   public SortedMap<Integer, Integer> getSamplesPerCoverage(int surveyId)
   {
      SortedMap<Integer, Integer> samplesPerCoverage = new TreeMap<>();
      // One random value from 0 to 99 per step, so two calls differ; surveyId is not used.
      for (int i : SurveyModel.COVERAGE_INTERPOLATION_STEPS)
      {
         samplesPerCoverage.put(i, RandomUtils.nextInt(100));
      }
      return samplesPerCoverage;
   }

   @Override
   public List<Range> getSamplesPerPrecision(int surveyId)
   {
      return null;
   }

   @Override
   public List<Range> getSamplesPerElevation(int surveyId)
   {
      return null;
   }

   @Override
   public List<Survey> findHeadersAndPublications(int portalId, int parentSurveyId)
   {
      // The surveys directly below the parent, with their publications; portalId is not used.
      return surveys.values().stream().filter(s -> s.getParentId() == parentSurveyId)
            .collect(Collectors.toList());
   }

   @Override
   public SurveyHeader loadSurveyHeader(int id, DataShareOption dataOption)
   {
      // Unlike loadSurvey, an unknown id gives null.
      return surveys.get(id);
   }

   public Set<Integer> getSurveyIds()
   {
      // The map's live key view: removing an id from it removes the survey.
      return surveys.keySet();
   }
}
