/*
 * Tests how a cart is filled from its selection criteria, and which taxa are listed as used in
 * surveys. saveSamples runs once before all tests. It logs in a requester and a data owner through
 * ShoppingCartRequestTest.login and saves three surveys: a FREE parent, a RESTRICTED child linked
 * by parentId, and a second FREE survey. It then saves five samples with set dates, points, taxa
 * and, for two of them, a precision. Each test builds its own cart through collect, and all tests
 * read the same static samples.
 */
package de.ixrolix.botanik.renbebex.model;

import static org.junit.Assert.assertEquals;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.shoppingcard.AndSelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByGeographicPrecisionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySampleDateCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveyAvailabilityCriteria;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveySelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByTaxonSelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByWKTCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.OrSelectionCriterion;
import de.ixrolix.renbebex.WebAppServer;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Carts filled from their searches, and the taxa used in surveys, on samples saved in the warehouse
 * stand-in (default profile): Anna's FREE "Heide" with its RESTRICTED child "Heide Nord", and her
 * "Moor".
 */
public class ShoppingCartCollectTest {

   private static RenbebexFacade facade;
   private static RenbeBexContext rita;
   private static TaxonModel taxonModel;
   private static Survey heide;
   private static Survey moor;
   private static Sample heide2010;
   private static Sample heideNord2015;
   private static Sample moor2020;
   private static Sample moor2005;

   /**
    * The survey is saved twice: SurveyStatisticsTest.survey saves it with title and availability,
    * then owner and parentId are set and it is saved again. The returned object is the one the
    * tests keep. The two top-level surveys get parentId 0.
    */
   private static Survey survey(RenbeBexContext owner, String title, SurveyHeader.Availability availability, int parentId)
         throws Exception {
      Survey survey = SurveyStatisticsTest.survey(title, availability);
      survey.setOwner(owner.getUser().getPerson());
      survey.setParentId(parentId);
      return WebAppServer.bean("surveyModel", SurveyModel.class).saveOrUpdate(survey);
   }

   @BeforeClass
   public static void saveSamples() throws Exception {
      facade = WebAppServer.bean("renbebexFacadeImpl", RenbebexFacade.class);
      taxonModel = WebAppServer.bean("taxonModel", TaxonModel.class);
      // rita is kept static because collect makes her the owner of every cart and the last test
      // asks for the used taxa with her context; anna is needed only as the survey owner.
      rita = ShoppingCartRequestTest.login("Rita", "Frage");
      RenbeBexContext anna = ShoppingCartRequestTest.login("Anna", "Eigner");
      heide = survey(anna, "Heide", SurveyHeader.Availability.FREE, 0);
      Survey heideNord = survey(anna, "Heide Nord", SurveyHeader.Availability.RESTRICTED, heide.getId());
      moor = survey(anna, "Moor", SurveyHeader.Availability.FREE, 0);
      // sample(...) saves at once; the ints after the coordinates are taxon ids, so moor2020 has
      // occurrences of taxa 13 and 9176.
      heide2010 = SurveyStatisticsTest.sample(heide, LocalDate.of(2010, 6, 1), 13.4, 54.1, 10845);
      heideNord2015 = SurveyStatisticsTest.sample(heideNord, LocalDate.of(2015, 6, 1), 12.0, 51.0, 9102);
      moor2020 = SurveyStatisticsTest.sample(moor, LocalDate.of(2020, 6, 1), 10.0, 53.5, 13, 9176);
      // moor2005 and moor2001 are built unsaved so their precision can be set before the loop
      // saves them with the shared creator. Their precisions of 10 and 500 lie on either side of
      // the precision criterion of 50 used below.
      moor2005 = SurveyStatisticsTest.newSample(moor, LocalDate.of(2005, 6, 1), 11.0, 50.0, 13);
      moor2005.setPrecision(10);
      Sample moor2001 = SurveyStatisticsTest.newSample(moor, LocalDate.of(2001, 6, 1), 11.0, 50.0, 13);
      moor2001.setPrecision(500);
      for (Sample sample : List.of(moor2005, moor2001)) {
         WebAppServer.bean("sampleModel", SampleModel.class).saveOrUpdateSample(sample, SurveyStatisticsTest.CREATOR);
      }
   }

   /** Rita's cart with the searches, collected, as she loads it. */
   private static ShoppingCart collect(SelectionCriterion... searches) {
      // A fresh random UUID keeps carts from different tests apart. The cart is saved before its
      // criteria are added and collected. It is then loaded again by UUID with rita's context, so
      // the tests assert on what was stored, not on the object built here.
      ShoppingCart cart = new ShoppingCart();
      cart.setUuid(UUID.randomUUID());
      cart.setName("Sammlung");
      cart.setOwner(rita.getUser().getPerson());
      facade.save(cart, rita);
      for (SelectionCriterion search : searches) {
         facade.addCriterion(cart, search);
      }
      facade.collect(cart);
      return facade.loadShoppingCart(cart.getUuid(), rita, DataShareOption.NONE);
   }

   /**
    * Collected into a set, so order and repeated names do not affect the comparisons.
    */
   private static Set<String> names(List<Taxon> taxa) {
      return taxa.stream().map(Taxon::getName).collect(Collectors.toSet());
   }

   @Test
   public void aCartGetsEachSampleItsSearchesFindOnceWithOwnerAndSurvey() {
      // With inclusiveChildSurveys the heide search also covers samples of its child survey.
      // Traced over the samples: heide2010 and heideNord2015 match through the survey. moor2020
      // has taxon 13 and a date after 2008, so it matches the AND. moor2005 and moor2001 also have
      // taxon 13 but fail the date.
      BySurveySelectionCriterion heideWithChild = new BySurveySelectionCriterion(heide);
      heideWithChild.setInclusiveChildSurveys(true);
      AndSelectionCriterion taxaSince2008 = new AndSelectionCriterion();
      taxaSince2008.getSubCriteria().add(new ByTaxonSelectionCriterion(
            List.of(taxonModel.loadTaxon(13), taxonModel.loadTaxon(10845)), 1));
      // A null end date leaves the range open after its start.
      taxaSince2008.getSubCriteria().add(new BySampleDateCriterion(LocalDate.of(2008, 1, 1), null));

      ShoppingCart cart = collect(heideWithChild, taxaSince2008);

      assertEquals(Set.of(heide2010.getUuid(), heideNord2015.getUuid(), moor2020.getUuid()),
            cart.getSamples().stream().map(ShoppingCartSample::getSampleUUID).collect(Collectors.toSet()));
      // heide2010 matches both searches, so a size of 3 shows that a sample found twice is kept
      // only once.
      assertEquals(3, cart.getSamples().size());
      assertEquals(3, cart.getNumberOfPlots());
      ShoppingCartSample moorSample = cart.getSamples().stream()
            .filter(sample -> sample.getSampleUUID().equals(moor2020.getUuid())).findFirst().get();
      assertEquals("Moor", moorSample.getSampleSurvey().getTitle());
      assertEquals(moor.getOwner(), moorSample.getSampleOwner());
   }

   @Test
   public void anAvailabilityOrAnEarlierDateWithAPrecision() {
      AndSelectionCriterion precise = new AndSelectionCriterion();
      // Here the start is null and the end is 2006, so only moor2005 and moor2001 pass the date.
      // The expected set keeps moor2005 (precision 10) and leaves out moor2001 (precision 500).
      // heideNord2015 comes in through the OR as the only sample of a RESTRICTED survey.
      precise.getSubCriteria().add(new BySampleDateCriterion(null, LocalDate.of(2006, 1, 1)));
      precise.getSubCriteria().add(new ByGeographicPrecisionCriterion(50));
      OrSelectionCriterion search = new OrSelectionCriterion();
      search.getSubCriteria().add(new BySurveyAvailabilityCriteria(List.of(SurveyHeader.Availability.RESTRICTED)));
      search.getSubCriteria().add(precise);

      assertEquals(Set.of(heideNord2015.getUuid(), moor2005.getUuid()), collect(search).getSamples().stream()
            .map(ShoppingCartSample::getSampleUUID).collect(Collectors.toSet()));
   }

   @Test
   public void aPolygonFindsTheSampleInsideItAndACartWithoutSearchesStaysEmpty() {
      // The ring closes on its first point and spans x 11.9 to 12.1 and y 50.9 to 51.1 in SRID
      // 4326. Only heideNord2015 at (12.0, 51.0) lies inside; every other sample has x 10.0, 11.0
      // or 13.4.
      ShoppingCart aroundHeideNord = collect(new ByWKTCriterion(
            "POLYGON ((11.9 50.9, 12.1 50.9, 12.1 51.1, 11.9 51.1, 11.9 50.9))", 4326));
      assertEquals(List.of(heideNord2015.getUuid()),
            aroundHeideNord.getSamples().stream().map(ShoppingCartSample::getSampleUUID).collect(Collectors.toList()));

      // With no arguments collect adds no criterion, and the cart is expected to come back with no
      // samples and no plots.
      ShoppingCart empty = collect();
      assertEquals(0, empty.getSamples().size());
      assertEquals(0, empty.getNumberOfPlots());
   }

   @Test
   public void theUsedTaxaOfTheContextsSurveysAndTheirPreferredTaxa() {
      // A fresh context holding only moor's id limits the result to moor's samples, whose taxa are
      // 13, 9176 and 13 again. The two expected sets differ in one name, the one
      // findUsedPreferredTaxa lists in its preferred form.
      RenbeBexContext moorOnly = new RenbeBexContext();
      moorOnly.getSurveyIds().add(moor.getId());
      assertEquals(Set.of("Hippochaete variegata", "Urtica dioica"), names(facade.findUsedTaxa(moorOnly)));
      assertEquals(Set.of("Equisetum variegatum", "Urtica dioica"), names(facade.findUsedPreferredTaxa(moorOnly)));
      // For rita's context the expected set holds four names, covering the taxa of both the heide
      // and the moor samples.
      assertEquals(Set.of("Pinus sylvestris", "Betula pendula", "Hippochaete variegata", "Urtica dioica"),
            names(facade.findUsedTaxa(rita)));
   }
}
