/*
 * Exercises the occurrence side of the facade with the person of one account, Olga, logged into a
 * shared context built in login. The helpers save a FREE survey owned by Olga and a sample at a
 * fixed place and date with one occurrence of cover 5-15 % per taxon id; load reads a sample back
 * by UUID, and covers turns occurrences into comparable strings. The tests then change, page,
 * search, export and delete what they saved. The static facade, context and person are shared by
 * all tests, and survey ids added to the context stay there for later tests.
 */
package de.ixrolix.botanik.renbebex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.types.Coverage;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.OccurrenceFilter;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.UserInfoImpl;
import de.ixrolix.renbebex.WebAppServer;

import java.io.File;
import java.io.FileInputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.calrolin.commons.pagination.SortOrder;
import org.calrolin.commons.pagination.impl.PageRequestImpl;
import org.junit.BeforeClass;
import org.junit.Test;
import org.torvovan.position.PositionFactory;
import org.torvovan.vaguedate.VagueDateFactory;

/**
 * The OccurrenceModel of the default profile: samples saved through the facade into the warehouse
 * stand-in are read back, updated, searched, exported and checked.
 */
public class OccurrenceModelImplTest {

   /**
    * Email of the account whose person records every sample and owns every survey of these tests.
    */
   private static final String OLGA = "olga@kiefer.example";

   private static RenbebexFacade facade;

   private static RenbeBexContext context;

   private static Person olga;

   /**
    * Adds the account without password or activation: the tests call the facade with the context
    * built here, not over HTTP.
    */
   @BeforeClass
   public static void login() throws Exception {
      facade = WebAppServer.bean("renbebexFacadeImpl", RenbebexFacade.class);
      WebAppServer.bean("userGroupModel", UserGroupModel.class).addUser(new UserInfoImpl(0, OLGA, "Olga", "Kiefer"));
      UserService userService = WebAppServer.bean("userService", UserService.class);
      context = new RenbeBexContext();
      context.setLoggedIn(true);
      // The empty map plus name and email resolve the user id; the context is marked logged in and
      // gets that user.
      context.setUser(userService.getUser(userService.getUserId(Collections.emptyMap(), "Olga", "Kiefer", OLGA)));
      olga = context.getUser().getPerson();
   }

   private static Survey survey(String title) {
      // Saves a FREE survey owned by Olga through the facade, which returns the saved copy with
      // its id.
      return facade.saveOrUpdate(new Survey(0, title, SurveyHeader.Availability.FREE, olga));
   }

   /** An occurrence of the taxon (taxa_taxon_list id) with cover 5-15 % (code "2a") in the sample. */
   private static Occurrence occurrence(Sample sample, int taxonId) {
      // Not added to the sample here; the sample goes into the constructor, and saving the sample
      // later stores these occurrences, so the tests rely on that link.
      Occurrence occurrence = new Occurrence(null, null, null, null, 0, sample,
               new Taxon(null, null, null, null, null, 0, taxonId, null), null, null,
               Occurrence.RecordStatus.COMPLETE, null, null, null, null, null, null, null, null);
      occurrence.setCoverage(new Coverage(5f, 15f, null, null, "2a", null, null));
      return occurrence;
   }

   /** A sample of Olga's at 13.4 E 54.1 N of 2020-06-01, saved through the facade. */
   private static Sample sample(Survey survey, int... taxa) throws Exception {
      Sample sample = new Sample();
      sample.setSurvey(survey);
      sample.setRecorder(olga);
      sample.setPosition(WebAppServer.bean("positionFactory", PositionFactory.class).create(13.4, 54.1, 4326));
      sample.setDate(VagueDateFactory.fromDate(LocalDate.of(2020, 6, 1)));
      // The returned occurrences are dropped; each is reached through the sample.
      Arrays.stream(taxa).forEach(taxonId -> occurrence(sample, taxonId));
      // Callers then read the UUID of the sample and of its occurrences, so they count on this
      // save filling them in on this object.
      facade.saveOrUpdate(sample, context);
      return sample;
   }

   private static Sample load(Sample sample) {
      // Returns null once the sample is deleted, which the first test checks.
      return facade.loadSample(sample.getUuid(), context, DataShareOption.NONE);
   }

   private static Set<String> covers(Sample sample) {
      // Each string is taxon name, min-max and code, e.g. "Pinus sylvestris 5.0-15.0 2a" for the
      // helper's default cover; a set makes the comparison ignore order.
      return sample.getOccurrences().stream().map(o -> o.getTaxon().getName() + " " + o.getCoverage().getMin() + "-"
               + o.getCoverage().getMax() + " " + o.getCoverage().getCode()).collect(Collectors.toSet());
   }

   @Test
   public void sampleLoadedByUuidChangedSavedAgainAndDeleted() throws Exception {
      Sample sample = sample(survey("Pine plots"), 10845, 9102);
      Sample loaded = load(sample);
      assertEquals(sample.getDate(), loaded.getDate());
      assertEquals(13.4, loaded.getPosition().getPosCenter()[0], 1e-6);
      assertEquals(54.1, loaded.getPosition().getPosCenter()[1], 1e-6);
      assertEquals(Set.of("Pinus sylvestris 5.0-15.0 2a", "Betula pendula 5.0-15.0 2a"), covers(loaded));

      // Taxon id 10845 picks the pine occurrence.
      Occurrence pine = loaded.getOccurrences().stream().filter(o -> o.getTaxon().getId() == 10845).findFirst().get();
      pine.setCoverage(new Coverage(25f, 50f, null, null, "3", null, null));
      // Adds an occurrence of 9136 to the loaded sample, so one save both updates and inserts.
      occurrence(loaded, 9136);
      facade.saveOrUpdate(loaded, context);
      Sample changed = load(sample);
      assertEquals(Set.of("Pinus sylvestris 25.0-50.0 3", "Betula pendula 5.0-15.0 2a", "Quercus robur 5.0-15.0 2a"),
               covers(changed));
      // Matched by id after the save, the pine keeps the UUID it had when loaded.
      assertEquals(pine.getUuid(), changed.getOccurrences().stream().filter(o -> o.getId() == pine.getId()).findFirst()
               .get().getUuid());

      // Deleting one occurrence leaves the other two; deleting the sample then makes load return
      // null.
      facade.delete(changed.getOccurrences().stream().filter(o -> o.getTaxon().getId() == 9102).findFirst().get());
      assertEquals(Set.of("Pinus sylvestris 25.0-50.0 3", "Quercus robur 5.0-15.0 2a"), covers(load(sample)));
      facade.delete(changed);
      assertNull(load(sample));
   }

   @Test
   public void occurrencesSearchedBySurveyAndTaxonInPages() throws Exception {
      Survey survey = survey("Mixed forest plots");
      // Five occurrences in the searched survey; the pine of the third sample belongs to another
      // survey and must not count.
      sample(survey, 10845, 9102);
      sample(survey, 10845, 9136, 9176);
      sample(survey("Other plots"), 10845);
      // The survey id goes into the shared context and stays there for later tests.
      context.getSurveyIds().add(survey.getId());
      OccurrenceFilter filter = new OccurrenceFilter();
      filter.setRecorder(olga);
      filter.getSurveyIds().add(survey.getId());
      assertEquals(5, facade.countOccurrences(filter));
      List<String> paged = new ArrayList<>();
      // Pages 1 to 3 of size 2 give 2, 2 and 1 occurrences, so page numbers start at 1 here; only
      // the sorted names over all pages are compared, not their order.
      for (int page = 1; page <= 3; page++) {
         List<Occurrence> content = facade.getOccurrencePage(filter, new PageRequestImpl(page, 2), context,
                  DataShareOption.NONE).getContent();
         assertEquals(page < 3 ? 2 : 1, content.size());
         content.forEach(o -> paged.add(o.getTaxon().getName()));
      }
      List<String> byName = Arrays.asList("Betula pendula", "Pinus sylvestris", "Pinus sylvestris", "Quercus robur",
               "Urtica dioica");
      assertEquals(byName, paged.stream().sorted().collect(Collectors.toList()));
      // Offset 2 and count 2, sorted ascending by taxon name, give the third and fourth names:
      // Pinus sylvestris and Quercus robur.
      assertEquals(byName.subList(2, 4), facade.findOccurrences(filter, 2, 2, OccurrenceModel.SortField.TAXON_NAME,
               SortOrder.ASC, null, null, context, DataShareOption.NONE).stream().map(o -> o.getTaxon().getName())
               .collect(Collectors.toList()));

      // Excluding meanings 9102, 9136 and 9176 leaves the two pines; page 2 of size 1 holds one of
      // them.
      filter.setExcludeTaxonMeaningIds(Set.of(9102, 9136, 9176));
      assertEquals(2, facade.countOccurrences(filter));
      assertEquals(1, facade.getOccurrencePage(filter, new PageRequestImpl(2, 1), context, DataShareOption.NONE)
               .getContent().stream().filter(o -> o.getTaxon().getId() == 10845).count());
   }

   @Test
   public void requestedCartExportsHoldTheSamplesOccurrences() throws Exception {
      Survey survey = survey("Exported plots");
      List<Sample> samples = Arrays.asList(sample(survey, 10845, 9102), sample(survey, 9136));
      ShoppingCart cart = new ShoppingCart();
      cart.setUuid(UUID.randomUUID());
      cart.setName("Pine and oak");
      cart.setOwner(olga);
      samples.forEach(s -> cart.getSamples().add(new ShoppingCartSample(s.getUuid(), olga, survey)));
      facade.save(cart, context);
      // The request writes the exports checked below into the temp exports folder, with file names
      // taken from the cart UUID.
      facade.requestData(cart, context, false);

      File exports = new File(System.getProperty("java.io.tmpdir"), "renbebex/exports");
      String presents = null;
      try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(exports, cart.getUuid() + "_matrix.zip")))) {
         // Reads entries until PRESENTS.csv comes up; IOUtils.toString then reads only that entry,
         // because a ZipInputStream stops at the end of the current entry.
         for (ZipEntry entry = zip.getNextEntry(); presents == null; entry = zip.getNextEntry()) {
            presents = "PRESENTS.csv".equals(entry.getName()) ? IOUtils.toString(zip, "UTF-8") : null;
         }
      }
      // The CSV must name all three taxa and both sample UUIDs.
      for (String expected : Arrays.asList("Pinus sylvestris", "Betula pendula", "Quercus robur",
               samples.get(0).getUuid().toString(), samples.get(1).getUuid().toString())) {
         assertTrue(presents, presents.contains(expected));
      }
      // The TV2 XML export is imported again, and its occurrence UUIDs must be exactly those of
      // the two saved samples.
      List<Sample> read = facade.loadSamplesFromFile(new File(exports, cart.getUuid() + "_tv2.xml"), "cart_tv2.xml",
               context).getSamples();
      assertEquals(samples.stream().flatMap(s -> s.getOccurrences().stream()).map(Occurrence::getUuid)
               .collect(Collectors.toSet()), read.stream().flatMap(s -> s.getOccurrences().stream())
               .map(Occurrence::getUuid).collect(Collectors.toSet()));
   }

   @Test
   public void existenceIdAndOwnershipOfASavedSample() throws Exception {
      Survey survey = survey("Owned plots");
      Sample sample = sample(survey, 9176);
      // The sample ids of the survey set hold just this one sample.
      assertEquals(Set.of(sample.getId()), WebAppServer.bean("occurrenceModel", OccurrenceModel.class)
               .findSampleIds(Set.of(survey.getId())));
      assertTrue(facade.isSampleExisting(sample.getUuid()));
      assertFalse(facade.isSampleExisting(UUID.randomUUID()));
      assertEquals(sample.getId(), facade.loadSampleId(sample.getUuid(), context));
      // Ownership follows the survey's owner: true for Olga, false for a newly saved person.
      assertTrue(facade.sampleSurveyBelongsToPerson(sample.getUuid(), olga));
      Person other = WebAppServer.bean("personModel", PersonModel.class).saveOrUpdate(new Person(0, "Otto", "Fremd"));
      assertFalse(facade.sampleSurveyBelongsToPerson(sample.getUuid(), other));
   }
}
