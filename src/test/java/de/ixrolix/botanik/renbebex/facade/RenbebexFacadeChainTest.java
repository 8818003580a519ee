/*
 * Exercises the facade bean from WebAppServer the way a caller would: occurrence paging, loading
 * and saving samples, taxa and persons, surveys, shopping carts and their clearings, the async
 * facade and upload archiving. setUp fetches the bean and builds two logged-in contexts, for user
 * ids 1 and 2 from UserServiceMock. Both contexts hold the same groups, so any difference in what
 * they may do comes from the user. Cart and upload tests write through the bean, so they compare
 * against values read during the test, such as ids or a file count taken first, rather than
 * against fixed totals.
 */
package de.ixrolix.botanik.renbebex.facade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.error.RenbebexAccessRulesViolationException;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.error.RenbebexSurveyInUseException;
import de.ixrolix.botanik.renbebex.error.RenbebexValidationException;
import de.ixrolix.botanik.renbebex.model.OccurrenceModel;
import de.ixrolix.botanik.renbebex.model.mock.OccurrenceModelMock;
import de.ixrolix.botanik.renbebex.model.mock.UserGroupModelMock;
import de.ixrolix.botanik.renbebex.model.mock.UserServiceMock;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.OccurrenceFilter;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.TaxaFilter;
import de.ixrolix.renbebex.WebAppServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.calrolin.commons.pagination.impl.PageRequestImpl;
import org.junit.Before;
import org.junit.Test;

/**
 * The facade as the application assembles it (bean renbebexFacadeImpl, profile mock), called as
 * a caller would.
 */
public class RenbebexFacadeChainTest {

   /**
    * UUID of a draft cart that the tests load as a template; newCart and
    * aNewCartIsRefusedToWhoMayNotEditIt copy it and never save it back unchanged.
    */
   private static final UUID DRAFT_CART = UUID.fromString("550e8400-e29b-11d4-a716-446655440000");

   private RenbebexFacade facade;
   private RenbeBexContext erika;
   private RenbeBexContext karl;

   @Before
   public void setUp() throws Exception {
      facade = WebAppServer.bean("renbebexFacadeImpl", RenbebexFacade.class);
      erika = login(1);
      karl = login(2);
   }

   /**
    * Every group that UserGroupModelMock.findUserGroups(null) returns goes into the context, so
    * refusals between the two contexts come from ownership of surveys and carts, not from group
    * membership.
    */
   private static RenbeBexContext login(int userId) {
      RenbeBexContext context = new RenbeBexContext();
      context.setLoggedIn(true);
      context.setUser(UserServiceMock.getInstance().getUser(userId));
      context.setUserGroups(new HashSet<>(new UserGroupModelMock().findUserGroups(null)));
      return context;
   }

   @Test
   public void searchesOccurrencesPageWiseOnlyWhenLoggedIn() {
      // The page requested as (2, 5) must hold five occurrences for user 1.
      assertEquals(5, facade.getOccurrencePage(new OccurrenceFilter(), new PageRequestImpl(2, 5), erika,
            DataShareOption.NONE).getContent().size());
      try {
         // The same search with a fresh context that is not logged in must throw rather than
         // return an empty page.
         facade.getOccurrencePage(new OccurrenceFilter(), new PageRequestImpl(1, 5), new RenbeBexContext(),
               DataShareOption.NONE);
         fail("anonymous search");
      } catch (RenbebexAccessRulesViolationException e) {
         // refused
      }
   }

   @Test
   public void pagesTheOccurrencesOfARecorderUpToAnEmptyPageBeyondTheEnd() {
      OccurrenceFilter filter = new OccurrenceFilter();
      // Filters on the person behind user 2's own login.
      filter.setRecorder(karl.getUser().getPerson());
      assertEquals(5, facade.getOccurrencePage(filter, new PageRequestImpl(1, 5), karl, DataShareOption.NONE)
            .getContent().size());
      // Page 1000 lies beyond the last page; the facade answers with empty content instead of an
      // exception.
      assertTrue(facade.getOccurrencePage(filter, new PageRequestImpl(1000, 5), karl, DataShareOption.NONE)
            .getContent().isEmpty());
   }

   /** The mock tops the samples up to the plots asked for, each with an id of its own. */
   @Test
   public void givesAsManyVegetationPlotsAsAskedFor() throws Exception {
      OccurrenceModel occurrenceModel = WebAppServer.bean("occurrenceModel", OccurrenceModel.class);
      // Two plots more than the mock holds samples, which forces it to add samples of its own.
      int plots = OccurrenceModelMock.getSamples().size() + 2;
      // Samples are collected into a set; the two counts then require at least that many samples,
      // with pairwise different UUIDs and ids.
      Set<Sample> samples = occurrenceModel.getVegetationPlots(plots).stream().map(Occurrence::getSample)
            .collect(Collectors.toSet());
      assertEquals(plots, samples.stream().map(Sample::getUuid).distinct().count());
      assertEquals(plots, samples.stream().map(Sample::getId).distinct().count());
   }

   @Test
   public void savedSampleIsStampedAndAnInvalidOneRefused() {
      UUID uuid = OccurrenceModelMock.getValidSampleUUID();
      Sample sample = facade.loadSample(uuid, erika, DataShareOption.NONE);
      assertEquals(uuid, sample.getUuid());
      // Clearing createdBy shows that saveOrUpdate sets it from the saving context's user instead
      // of keeping a value.
      sample.setCreatedBy(null);
      facade.saveOrUpdate(sample, erika);
      assertEquals(erika.getUser(), sample.getCreatedBy());
      assertEquals(erika.getUser(), sample.getModifiedBy());

      // Without a date the sample fails validation and saveOrUpdate throws
      // RenbebexValidationException.
      sample.setDate(null);
      try {
         facade.saveOrUpdate(sample, erika);
         fail("sample without date");
      } catch (RenbebexValidationException e) {
         // refused
      }
   }

   @Test
   public void loadsTaxaAndPersons() {
      assertEquals(5, facade.findTaxa(new TaxaFilter(), 0, 5).size());
      assertEquals("Musterfrau", facade.loadPerson(1).getLastName());
   }

   /** The mock gives every survey the child surveys 1, 2, 3, 5 and 6; carts hold samples of survey 1. */
   @Test
   public void ownerSavesASurveyNobodyDeletesItWhileCartsHoldItsChildSurveys() {
      // The overload without a context is used, with person 1 as owner; an id above zero shows one
      // was assigned on save.
      Survey survey = facade.saveOrUpdate(new Survey(0, "Neu", SurveyHeader.Availability.FREE, facade.loadPerson(1)));
      assertTrue(survey.getId() > 0);
      try {
         // User 2 does not own the survey and gets the access exception.
         facade.delete(survey, karl);
         fail("not the owner");
      } catch (RenbebexAccessRulesViolationException e) {
         // refused
      }
      try {
         // The owner passes the access check but is refused with the in-use exception; the catch
         // confirms the survey header is still listed for user 1.
         facade.delete(survey, erika);
         fail("in use");
      } catch (RenbebexSurveyInUseException e) {
         assertTrue(facade.findAllSurveyHeaders(erika).stream().anyMatch(header -> header.getId() == survey.getId()));
      }
   }

   /** A new draft cart of Erika's with the samples of the mock's draft cart, without clearings. */
   private ShoppingCart newCart() {
      // The template cart is loaded, not modified in place in storage.
      ShoppingCart cart = facade.loadShoppingCart(DRAFT_CART, erika, DataShareOption.NONE);
      // Id 0 and a random UUID detach the copy from the template, so save returns a separate cart;
      // its clearings are emptied before saving.
      cart.setId(0);
      cart.setUuid(UUID.randomUUID());
      cart.getClearings().clear();
      return facade.save(cart, erika);
   }

   @Test
   public void savesAndNumbersCartsAfterAnEarlierCartIsDeleted() {
      // The first new cart is deleted; the second is reloaded by UUID so the rename starts from
      // what was stored.
      ShoppingCart deleted = newCart();
      ShoppingCart kept = facade.loadShoppingCart(newCart().getUuid(), erika, DataShareOption.NONE);
      facade.delete(deleted, erika);
      kept.setName("Umbenannt");
      facade.save(kept, erika);
      assertEquals("Umbenannt", facade.loadShoppingCart(kept.getUuid(), erika, DataShareOption.NONE).getName());
      // Ids rise in creation order (deleted, then kept, then this one), so the id of the deleted
      // cart is not handed out again.
      assertTrue(newCart().getId() > kept.getId());
   }

   @Test
   public void aNewCartIsRefusedToWhoMayNotEditIt() {
      ShoppingCart cart = facade.loadShoppingCart(DRAFT_CART, erika, DataShareOption.NONE);
      cart.setId(0);
      cart.setUuid(UUID.randomUUID());
      try {
         // User 2 may not save a new cart copied from user 1's template.
         facade.save(cart, karl);
         fail("not the owner of the cart");
      } catch (RenbebexAccessRulesViolationException e) {
         // refused
      }
   }

   @Test
   public void requestsDataAsynchronously() throws Exception {
      RenbebexAsyncFacade async = WebAppServer.bean("renbebexAsyncFacade", RenbebexAsyncFacade.class);
      ShoppingCart cart = newCart();
      // requestData returns a Future; its result must arrive within ten seconds and already carry
      // the REQUESTING status.
      Future<ShoppingCart> requested = async.requestData(cart, erika);
      assertEquals(ShoppingCart.Status.REQUESTING, requested.get(10, TimeUnit.SECONDS).getStatus());
      try {
         // For user 2 the refusal does not come from requestData itself but from get, as an
         // ExecutionException whose cause is the access exception.
         async.requestData(cart, karl).get(10, TimeUnit.SECONDS);
         fail("not the owner of the cart");
      } catch (ExecutionException e) {
         assertTrue(e.getCause() instanceof RenbebexAccessRulesViolationException);
      }
   }

   @Test
   public void requestsDataAndDecidesClearingsByTheRules() {
      ShoppingCart cart = newCart();
      try {
         // The synchronous variant throws the access exception directly.
         facade.requestData(cart, karl, false);
         fail("not the owner of the cart");
      } catch (RenbebexAccessRulesViolationException e) {
         // refused
      }
      ShoppingCart requested = facade.requestData(cart, erika, false);
      assertEquals(ShoppingCart.Status.REQUESTING, requested.getStatus());

      // newCart removed all clearings, so next() only succeeds because requesting data added at
      // least one.
      Clearing clearing = requested.getClearings().iterator().next();
      try {
         // Deciding a clearing needs the survey's owner; user 2 is refused.
         facade.updateClearing(clearing, ClearingHeader.Status.ACCEPTED, karl);
         fail("not the owner of the survey");
      } catch (RenbebexAccessRulesViolationException e) {
         // refused
      }
      try {
         // OPEN is refused even for the owner and is caught as the general RenbebexException;
         // ACCEPTED then goes through.
         facade.updateClearing(clearing, ClearingHeader.Status.OPEN, erika);
         fail("OPEN is no decision");
      } catch (RenbebexException e) {
         // refused
      }
      assertEquals(ClearingHeader.Status.ACCEPTED,
            facade.updateClearing(clearing, ClearingHeader.Status.ACCEPTED, erika).getStatus());
   }

   @Test
   public void keepsAnUploadInTheArchiveOfItsUserAndListsTheLocationCodes() throws Exception {
      File upload = File.createTempFile("upload", ".zip");
      Files.write(upload.toPath(), new byte[] { 1, 2, 3 });
      Person person = erika.getUser().getPerson();
      // The expected archive folder lies under the temp directory in renbebex/archive and is named
      // from the person's mail and id joined by a hyphen.
      File archive = new File(System.getProperty("java.io.tmpdir"), "renbebex/archive/" + person.getEmail() + "-"
            + person.getId());
      // Entries are counted first because the folder may already hold files; a folder that does
      // not exist counts as zero.
      int before = archive.exists() ? archive.list().length : 0;
      facade.saveUploadFile(upload, "plots.zip", erika);
      // Archived files keep the upload name after an underscore; the listing is taken after the
      // save.
      File[] archived = archive.listFiles((dir, name) -> name.endsWith("_plots.zip"));
      assertEquals(before + 1, archive.list().length);
      // After sorting by path, the last matching file must hold the three bytes written.
      Arrays.sort(archived);
      assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(archived[archived.length - 1].toPath()));
      // getLocationCodes takes no context and must contain at least these three codes.
      assertTrue(facade.getLocationCodes().containsAll(Arrays.asList("DE", "DE-BB", "DE-SN")));
   }
}
