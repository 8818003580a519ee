/*
 * Runs the person, survey, sample, media, term and user models of the running application against
 * its warehouse, local JPA database and REST endpoints, fetching each model by bean name through
 * WebAppServer.bean. The helpers person, survey and sample create fixtures through the models;
 * sample saves one sample with a comment, a medium and one occurrence per given taxon id under the
 * fixed CREATOR. Most tests build their own data with distinct titles and names, then read it back
 * through models, the JPA copy, the warehouse maps or HTTP, change it and check the result.
 * loginAndDistributionMap must add, set the password of and activate an account before it fetches
 * private CSV with those credentials.
 */
package de.ixrolix.botanik.renbebex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.ixrolix.botanik.renbebex.configuration.IndiciaConfiguration;
import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.configuration.MediaType;
import de.ixrolix.botanik.renbebex.configuration.Status;
import de.ixrolix.botanik.renbebex.error.RenbebexEntityNotFoundException;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.types.Comment;
import de.ixrolix.botanik.renbebex.types.Coverage;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.TaxaFilter;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.Term;
import de.ixrolix.botanik.renbebex.types.UserInfoImpl;
import de.ixrolix.botanik.renbebex.types.media.NotUploadedMedium;
import de.ixrolix.renbebex.WebAppServer;
import de.ixrolix.renbebex.WebAppServer.Answer;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.persistence.EntityManagerFactory;

import org.calrolin.commons.pagination.SortOrder;
import org.calrolin.commons.pagination.impl.OffsetRequestImpl;
import org.jalvoNix.Filter;
import org.jalvoNix.IndiciaApi;
import org.jalvoNix.Warehouse;
import org.jalvoNix.filter.OccurrenceAttributeFields;
import org.jalvoNix.types.MediumType;
import org.jalvoNix.types.OccurrenceAttributeValue;
import org.junit.Test;
import org.renbebex.jpa.entity.SurveyEntity;
import org.torvovan.position.PositionFactory;
import org.torvovan.vaguedate.VagueDateFactory;

/**
 * The Indicia models of the default profile on the client stand-in, in the running application.
 */
public class IndiciaModelsTest {

   /**
    * The creator handed to each sample and occurrence save in this class.
    */
   private static final UserInfoImpl CREATOR = new UserInfoImpl(7, "k@example.org", "K", "Meier");

   /**
    * Looks a bean of the running application up by name and type; the names used here must match
    * the registered bean names, so a rename there breaks these lookups.
    */
   private static <T> T bean(String name, Class<T> type) throws Exception {
      return WebAppServer.bean(name, type);
   }

   /**
    * Saves a new person (id 0) with the given names and email through the PersonModel and returns
    * the saved copy, whose id later assertions compare.
    */
   private static Person person(String firstName, String lastName, String email) throws Exception {
      Person person = new Person(0, firstName, lastName);
      person.setEmail(email);
      return bean("personModel", PersonModel.class).saveOrUpdate(person);
   }

   /**
    * Saves a container survey under parentId and returns the saved survey so callers get its id;
    * callers pass 0 where no parent survey is meant.
    */
   private static Survey survey(String title, int parentId) throws Exception {
      Survey survey = new Survey();
      survey.setTitle(title);
      survey.setParentId(parentId);
      survey.setContainer(true);
      // values()[0] ties the fixture to whichever Availability constant is declared first, so
      // reordering that enum changes what these surveys are saved with.
      survey.setAvailability(SurveyHeader.Availability.values()[0]);
      return bean("surveyModel", SurveyModel.class).saveOrUpdate(survey);
   }

   /** A sample at 13.4 E 54.1 N of 2020-06-01 with occurrences of the given taxa (taxa_taxon_list ids). */
   private static Sample sample(Survey survey, int... taxa) throws Exception {
      Sample sample = new Sample();
      sample.setSurvey(survey);
      // Longitude 13.4 and latitude 54.1 in SRID 4326, which the tests read back as posCenter[0]
      // and posCenter[1].
      sample.setPosition(bean("positionFactory", PositionFactory.class).create(13.4, 54.1, 4326));
      sample.setDate(VagueDateFactory.fromDate(LocalDate.of(2020, 6, 1)));
      // Precision 25 comes back as the string "25" through the sample.precision additional
      // attribute in sampleWithOccurrencesSavedLoadedChangedDeleted.
      sample.setPrecision(25);
      sample.getComments().add(new Comment("first visit"));
      // A three-byte medium titled plot; tests read it back as the first medium of the loaded
      // sample and count its path among the sample's stored files.
      sample.getMedia().add(new NotUploadedMedium<>("plot", "plot.jpg", new byte[] { 1, 2, 3 }));
      for (int taxonId : taxa) {
         // The occurrence is never added to the sample here: the sample goes into the constructor,
         // and later steps read these occurrences through sample.getOccurrences(), so they count
         // on that link. Only the taxon id is set on the Taxon.
         Occurrence occurrence = new Occurrence(null, null, null, null, 0, sample,
                  new Taxon(null, null, null, null, null, 0, taxonId, null), null, null,
                  Occurrence.RecordStatus.COMPLETE, null, null, null, Occurrence.Amount.FEW, null, null, null, null);
         // Cover 5 to 15; sampleWithOccurrencesSavedLoadedChangedDeleted changes one occurrence to
         // 25 to 50 and expects 25.0 and 50.0 in the warehouse.
         occurrence.setCoverage(new Coverage(5f, 15f, null, null, null, null, null));
      }
      // The object passed in is returned; callers use its id and UUID, so they count on this save
      // filling them in.
      bean("sampleModel", SampleModel.class).saveOrUpdateSample(sample, CREATOR);
      return sample;
   }

   @Test
   public void personsThroughTheFacade() throws Exception {
      // Everything goes through the facade, so any caching done there is part of what is checked.
      RenbebexFacade facade = bean("renbebexFacadeImpl", RenbebexFacade.class);
      Person person = new Person(0, "Anna", "Linde");
      person.setEmail("anna.linde@example.org");
      person.setJob("Botanist");
      // A working period from 2019 on makes the person count as active, which the size check after
      // the save relies on.
      person.setWorkingPeriod(VagueDateFactory.createFrom(2019));
      List<Person> activeBefore = facade.findAllActivePersons();
      Person saved = facade.saveOrUpdate(person);
      // A positive id shows the save assigned one to the person given with id 0.
      assertTrue(saved.getId() > 0);
      assertEquals("Botanist", saved.getJob());
      assertEquals(VagueDateFactory.createFrom(2019), saved.getWorkingPeriod());
      // The search by first and last name with the other two criteria null must return exactly
      // this person, so no other Anna Linde may exist in the data.
      assertEquals(Arrays.asList(saved.getId()), facade.findPerson("Anna", "Linde", null, null).stream()
               .map(Person::getId).collect(Collectors.toList()));
      assertEquals(saved.getId(), facade.loadByEmail("anna.linde@example.org").getId());
      assertEquals("Linde", facade.loadPerson(saved.getId()).getLastName());
      // the cached list of active persons is dropped by the save
      assertEquals(activeBefore.size() + 1, facade.findAllActivePersons().size());

      // A period ending in 2001 makes the person inactive, so the active count falls back to its
      // size before the first save.
      saved.setWorkingPeriod(VagueDateFactory.createTo(2001));
      facade.saveOrUpdate(saved);
      assertEquals(activeBefore.size(), facade.findAllActivePersons().size());
      assertEquals(VagueDateFactory.createTo(2001), facade.loadPerson(saved.getId()).getWorkingPeriod());

      // After delete, loadPerson returns null rather than throwing, and the name search is empty.
      facade.delete(saved);
      assertNull(facade.loadPerson(saved.getId()));
      assertTrue(facade.findPerson("Anna", "Linde", null, null).isEmpty());
   }

   @Test
   public void surveysAndTheirLocalCopy() throws Exception {
      SurveyModel surveyModel = bean("surveyModel", SurveyModel.class);
      Person owner = person("Olaf", "Eigner", "olaf@example.org");
      // Parent 0 for the first survey and the parent's id for the second give the one-level tree
      // the next assertions count.
      Survey parent = survey("Beech forests", 0);
      Survey child = survey("Beech forests of Ruegen", parent.getId());
      assertEquals("Beech forests of Ruegen", surveyModel.loadSurvey(child.getId(), DataShareOption.NONE).getTitle());
      // The parent's header reports one child, and getChildSurveyIds returns that same single id.
      assertEquals(1, surveyModel.loadSurveyHeader(parent.getId(), DataShareOption.NONE).getNumberOfChildSurveys());
      assertTrue(surveyModel.loadSurvey(parent.getId(), DataShareOption.NONE).isContainer());
      assertEquals(Collections.singleton(child.getId()), surveyModel.getChildSurveyIds(parent.getId()));

      child.setOwner(owner);
      child.setDescription("changed");
      Person deputy = person("Dora", "Vertreter", "dora@example.org");
      // Two deputies first, then only the owner: the reload below shows the second save replaces
      // the list instead of adding to it.
      child.setDeputyCustodians(new ArrayList<>(Arrays.asList(owner, deputy)));
      assertEquals(owner.getId(), surveyModel.saveOrUpdate(child).getOwner().getId());
      assertEquals("changed", surveyModel.findByTitle("Beech forests of Ruegen").get(0).getDescription());
      child.setDeputyCustodians(new ArrayList<>(Arrays.asList(owner)));
      surveyModel.saveOrUpdate(child);
      assertEquals(Arrays.asList(owner.getId()), surveyModel.loadSurvey(child.getId(), DataShareOption.NONE)
               .getDeputyCustodians().stream().map(Person::getId).collect(Collectors.toList()));
      // With 0 as first argument and the parent id as second, only the child comes back.
      assertEquals(Arrays.asList(child.getId()), surveyModel.findHeadersAndPublications(0, parent.getId()).stream()
               .map(Survey::getId).collect(Collectors.toList()));

      // The search text is lowercase while both titles start with Beech, so matching ignores case;
      // portal 1 lists parent then child in that order, portal 2 lists none.
      List<Integer> ofPortal = surveyModel.findHeader(1, 0, "beech", new OffsetRequestImpl(0, 10), DataShareOption.NONE,
               null).stream().map(SurveyHeader::getId).collect(Collectors.toList());
      assertEquals(Arrays.asList(parent.getId(), child.getId()), ofPortal);
      assertTrue(surveyModel.findHeader(2, 0, "beech", new OffsetRequestImpl(0, 10), DataShareOption.NONE, null)
               .isEmpty());

      // Each check opens a new EntityManager, so find reads the stored row rather than an entity
      // held in an earlier persistence context.
      EntityManagerFactory jpa = bean("entityManagerFactory", EntityManagerFactory.class);
      assertEquals("Beech forests of Ruegen", jpa.createEntityManager().find(SurveyEntity.class, child.getId()).getTitle());
      // Deleting through the model must remove the local JPA row as well as the survey that
      // loadSurvey finds.
      surveyModel.delete(child);
      assertNull(jpa.createEntityManager().find(SurveyEntity.class, child.getId()));
      // The remaining checks sit in the catch block, so they run only when loadSurvey throws
      // RenbebexEntityNotFoundException; a normal return reaches fail.
      try {
         surveyModel.loadSurvey(child.getId(), DataShareOption.NONE);
         fail("deleted survey loaded");
      } catch (RenbebexEntityNotFoundException e) {
         assertTrue(surveyModel.getChildSurveyIds(parent.getId()).isEmpty());
         assertTrue(surveyModel.findHeadersAndPublications(0, parent.getId()).isEmpty());
      }
   }

   @Test
   public void sampleWithOccurrencesSavedLoadedChangedDeleted() throws Exception {
      SampleModel sampleModel = bean("sampleModel", SampleModel.class);
      IndiciaConfiguration configuration = bean("indiciaConfiguration", IndiciaConfiguration.class);
      Survey survey = survey("Oak plots", 0);
      // Three occurrences, of taxon ids 12, 10845 and 9136.
      Sample sample = sample(survey, 12, 10845, 9136);

      // A random UUID matches nothing, so the search by survey and UUID list returns only stored
      // samples.
      assertEquals(1, sampleModel.findSamplesBySurveyAndUUIDs(survey.getId(), Arrays.asList(sample.getUuid())).size());
      assertTrue(sampleModel.findSamplesBySurveyAndUUIDs(survey.getId(), Arrays.asList(UUID.randomUUID())).isEmpty());
      assertEquals(Collections.singleton(sample.getUuid()), sampleModel.findSampleUUIDsBySurveyId(survey.getId()));
      // Offset 0, at most 10, sorted by id ascending; the new survey holds just the one sample.
      List<Sample> found = sampleModel.findSamples(survey.getId(), 0, 10, SampleModel.SortField.ID, SortOrder.ASC,
               DataShareOption.NONE);
      assertEquals(1, found.size());
      Sample loaded = found.get(0);
      assertEquals(sample.getId(), loaded.getId());
      assertEquals(sample.getDate(), loaded.getDate());
      assertEquals("Oak plots", loaded.getSurvey().getTitle());
      assertEquals(13.4, loaded.getPosition().getPosCenter()[0], 1e-6);
      assertEquals(54.1, loaded.getPosition().getPosCenter()[1], 1e-6);
      assertEquals("25", sampleModel.getSampleAttribute(sample.getId(),
               configuration.getAdditionalSampleAttributeId("sample.precision")));
      // loadMedia fills the media of the loaded sample before its first medium is checked.
      bean("mediaModel", MediaModelImpl.class).loadMedia(loaded);
      assertEquals("plot", loaded.getMedia().get(0).getTitle());

      // the occurrences as the warehouse holds them, by their UUID attribute
      IndiciaApi indiciaApi = bean("indiciaApi", IndiciaApi.class);
      int uuidAttribute = configuration.getAdditionalOccurrenceAttributeId("occurrence.uuid");
      Occurrence changed = sample.getOccurrences().get(0);
      // An empty Filter selects every stored occurrence attribute value, so the count of 3 holds
      // only while the three occurrences saved above are the only ones carrying the UUID
      // attribute.
      List<OccurrenceAttributeValue> values = indiciaApi.findOccurrenceAttributeValues(new Filter<>());
      assertEquals(3, values.stream().filter(v -> v.getAttributeId() == uuidAttribute).count());
      // The in-memory occurrence gets its id from the warehouse by matching its UUID to the
      // attribute value, so the following save updates that stored occurrence.
      changed.setId(values.stream().filter(v -> v.getValue().equals(changed.getUuid().toString())).findFirst().get()
               .getEntityId());
      changed.setCoverage(new Coverage(25f, 50f, null, null, null, null, null));
      sampleModel.saveOrUpdateOccurrence(changed, CREATOR);
      // Filtering by occurrence_id narrows the values to those of the changed occurrence.
      Filter<OccurrenceAttributeFields> ofChanged = new Filter<>();
      ofChanged.add(OccurrenceAttributeFields.occurrence_id, changed.getId());
      Set<String> stored = indiciaApi.findOccurrenceAttributeValues(ofChanged).stream()
               .map(OccurrenceAttributeValue::getValue).collect(Collectors.toSet());
      // As a set, the stored values must be exactly 111, the UUID and the new bounds 25.0 and
      // 50.0; a leftover 5.0 or 15.0 would fail the check.
      assertEquals(new HashSet<>(Arrays.asList("111", changed.getUuid().toString(), "25.0", "50.0")), stored);

      // Deleting by id empties both the sample search, here with null sort field and order, and
      // the UUID lookup.
      sampleModel.delete(sample.getId());
      assertTrue(sampleModel.findSamples(survey.getId(), 0, 10, null, null, DataShareOption.NONE).isEmpty());
      assertTrue(sampleModel.findSampleUUIDsBySurveyId(survey.getId()).isEmpty());
   }

   @Test
   public void loadedSampleSavedAgain() throws Exception {
      SampleModel sampleModel = bean("sampleModel", SampleModel.class);
      OccurrenceModel occurrenceModel = bean("occurrenceModel", OccurrenceModel.class);
      Warehouse warehouse = bean("indiciaWarehouse", Warehouse.class);
      // One occurrence of taxon 9136, so get(0) below is that occurrence.
      Sample sample = sample(survey("Fen plots", 0), 9136);
      // Loaded by UUID through OccurrenceModel, so the saves below work on a copy read from
      // storage rather than on the fixture object.
      Sample loaded = occurrenceModel.loadSample(sample.getUuid(), DataShareOption.NONE);
      loaded.getMedia().add(new NotUploadedMedium<>("fen", "fen view.jpg", new byte[] { 4 }));
      loaded.getOccurrences().get(0).getMedia().add(new NotUploadedMedium<>("leaf", "leaf.jpg", new byte[] { 5 }));
      // This save adds a second sample medium and one occurrence medium.
      sampleModel.saveOrUpdateSample(loaded, CREATOR);

      // the medium removed from the occurrence is deleted, those of the sample keep their files
      loaded = occurrenceModel.loadSample(sample.getUuid(), DataShareOption.NONE);
      // Kept in a local so the lambda below can use it.
      int occurrenceId = loaded.getOccurrences().get(0).getId();
      assertEquals(1, loaded.getOccurrences().get(0).getMedia().size());
      loaded.getOccurrences().get(0).getMedia().clear();
      sampleModel.saveOrUpdateSample(loaded, CREATOR);
      // No occurrence medium may point at the occurrence once its list was cleared and saved.
      assertTrue(warehouse.occurrenceMedia.values().stream().noneMatch(m -> m.getTargetId() == occurrenceId));
      // The sample keeps plot and fen view, and the warehouse's file map must still hold both
      // paths.
      List<String> paths = warehouse.sampleMedia.values().stream().filter(m -> m.getTargetId() == sample.getId())
               .map(MediumType::getPath).collect(Collectors.toList());
      assertEquals(2, paths.size());
      assertTrue(paths.toString(), warehouse.files.keySet().containsAll(paths));

      // a stored sample without a UUID gets one
      int uuidAttribute = bean("indiciaConfiguration", IndiciaConfiguration.class)
               .getAdditionalSampleAttributeId("sample.uuid");
      // Removing through values() deletes this sample's UUID attribute rows straight from the
      // warehouse map, past the models.
      warehouse.sampleValues.values()
               .removeIf(v -> v.getEntityId() == sample.getId() && v.getAttributeId() == uuidAttribute);
      // Loaded by id, since the UUID is gone.
      Sample withoutUuid = occurrenceModel.loadSample(sample.getId(), DataShareOption.NONE);
      assertNull(withoutUuid.getUuid());
      // The save gives withoutUuid a new UUID, and the reload by id must return that same value.
      sampleModel.saveOrUpdateSample(withoutUuid, CREATOR);
      assertEquals(withoutUuid.getUuid(), occurrenceModel.loadSample(sample.getId(), DataShareOption.NONE).getUuid());
   }

   @Test
   public void portalsAndSurveysOverRest() throws Exception {
      Survey survey = survey("Dune grasslands", 0);
      // The portal list must contain renbebex and must not contain Partner portal.
      Answer portals = WebAppServer.get("/v1/portals", "application/json");
      assertTrue(portals.body, portals.body.contains("\"title\":\"renbebex\""));
      assertFalse(portals.body, portals.body.contains("Partner portal"));
      // Both the public and the v1 survey listings must answer 200 and name the new survey by
      // title and id; the path is prefixed to the message so a failure shows which listing failed.
      for (String path : new String[] { "/public/survey/", "/v1/surveys" }) {
         Answer surveys = WebAppServer.get(path, "application/json");
         assertEquals(surveys.body, 200, surveys.status);
         assertTrue(path + surveys.body, surveys.body.contains("Dune grasslands"));
         assertTrue(path + surveys.body, surveys.body.contains(String.valueOf(survey.getId())));
      }
   }

   @Test
   public void termsAndAttributeLookups() throws Exception {
      // Term list 4 must give exactly these three layers, in this order.
      List<String> terms = bean("termPickerModel", TermPickerModel.class).getTerms(4).stream().map(Term::getTerm)
               .collect(Collectors.toList());
      assertEquals(Arrays.asList("Tree layer", "Shrub layer", "Herb layer"), terms);
      IndiciaConfiguration configuration = bean("indiciaConfiguration", IndiciaConfiguration.class);
      assertEquals(1, configuration.getMediaTypeId(MediaType.IMAGE_LOCAL));
      assertEquals(137, configuration.getId(Status.ANSALBUNG));
      assertEquals(5, configuration.getAdditionalSampleAttributeId("sample.uuid"));
      assertEquals(2, configuration.getAdditionalPersonAttributeId("person.workingPeriod"));
      // An unknown attribute key gives 0 rather than an exception.
      assertEquals(0, configuration.getAdditionalSampleAttributeId("sample.nothing"));
   }

   @Test
   public void loginAndDistributionMap() throws Exception {
      // Today's ISO date (yyyy-mm-dd) for the changesSince query, so the changes saved in this
      // test fall within it.
      String today = LocalDate.now().toString();
      Person erika = person("Erika", "Musterfrau", "erika@musterfrau.example");
      UserService userService = bean("userService", UserService.class);
      // With an empty map, the user id is found from names and email, and that user's person is
      // the one saved just before.
      int userId = userService.getUserId(Collections.emptyMap(), "Erika", "Musterfrau", "erika@musterfrau.example");
      assertEquals(erika.getId(), userService.getUser(userId).getPerson().getId());

      // the login goes to the LDAP directory of the default profile: an activated account
      UserGroupModel userGroupModel = bean("userGroupModel", UserGroupModel.class);
      // addUser returns the activation hash; the password is set before activateByHash, and the
      // account then supplies the credentials for the private requests below.
      String hash = userGroupModel.addUser(
               new UserInfoImpl(0, "erika@musterfrau.example", "Erika", "Musterfrau")).getHash();
      userGroupModel.setPassword(userGroupModel.getUserInfo("erika@musterfrau.example"), "Geheim-abc1");
      userGroupModel.activateByHash(hash);

      // two surveys with samples of taxa that the facade offers, saved through it
      RenbebexFacade facade = bean("renbebexFacadeImpl", RenbebexFacade.class);
      RenbeBexContext context = new RenbeBexContext();
      context.setLoggedIn(true);
      context.setUser(userService.getUser(userId));
      // The first match of each name search (offset 0, size 1) gives the taxon id both samples
      // use.
      int pine = facade.findTaxa(new TaxaFilter("Pinus sylvestris"), 0, 1).get(0).getId();
      int horsetail = facade.findTaxa(new TaxaFilter("Hippochaete variegata"), 0, 1).get(0).getId();
      for (String title : new String[] { "Pine plots", "Horsetail plots" }) {
         // FREE surveys owned by Erika are saved through the model, then one sample each with both
         // taxa is saved through the facade under Erika's context.
         Survey survey = SurveyStatisticsTest.survey(title, SurveyHeader.Availability.FREE);
         survey.setOwner(erika);
         bean("surveyModel", SurveyModel.class).saveOrUpdate(survey);
         facade.saveOrUpdate(SurveyStatisticsTest.newSample(survey, LocalDate.of(2020, 6, 1), 13.4, 54.1, pine,
                  horsetail), context);
      }
      Answer surveys = WebAppServer.get("/v1/surveys", "application/json");
      assertTrue(surveys.body, surveys.body.contains("Pine plots") && surveys.body.contains("Horsetail plots"));
      // changesSince today as CSV with Erika's credentials; the body must hold both taxon lines,
      // the horsetail searched as Hippochaete variegata showing as Equisetum variegatum with id
      // 12.
      Answer changes = WebAppServer.get("/private/distributionmap/changesSince/" + today, "text/csv",
               "erika@musterfrau.example", "Geheim-abc1");
      assertEquals(changes.body, 200, changes.status);
      List<String> lines = Arrays.asList(changes.body.split("\n"));
      assertTrue(changes.body, lines.containsAll(Arrays.asList("10845;Pinus sylvestris;Pflanze",
               "12;Equisetum variegatum;Planze")));
      // A date given as 1.1.2020 gets the body NA.
      assertEquals("NA", WebAppServer.get("/private/distributionmap/changesSince/1.1.2020", "text/csv",
               "erika@musterfrau.example", "Geheim-abc1").body);

      Answer occurrences = WebAppServer.get("/private/distributionmap/occurrences/12", "text/csv",
               "erika@musterfrau.example", "Geheim-abc1");
      // the occurrence of the synonym (meaning 12) in each survey at 13.4 E 54.1 N in EPSG:900913
      assertEquals(occurrences.body, "1491681,7189117,2020-06-01\n1491681,7189117,2020-06-01\n", occurrences.body);
      // Without credentials the same request gets status 401.
      assertEquals(401, WebAppServer.get("/private/distributionmap/occurrences/12", "text/csv").status);
   }
}
