/*
 * Runs the scheduler's hourly job with a waiting time of 0 days, so every requested cart is
 * already due. Open clearings are then decided: 102 becomes ACCEPTED and 101 REJECTED. A clearing
 * decided beforehand keeps its status, and the cart owner gets both notification mails. The class
 * starts and stops the mail server of NotificationJobsTest around its tests and uses that class's
 * mail poll.
 */
package de.ixrolix.botanik.renbebex.trigger;

import static org.junit.Assert.assertEquals;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.model.mock.OccurrenceModelMock;
import de.ixrolix.botanik.renbebex.model.mock.PersonModelMock;
import de.ixrolix.botanik.renbebex.model.mock.SurveyModelMock;
import de.ixrolix.botanik.renbebex.model.mock.UserServiceMock;
import de.ixrolix.botanik.renbebex.notification.NotificationJobsTest;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.renbebex.WebAppServer;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The context's hourly job with a waiting time of 0 days, on carts Erika requested through the
 * facade (profile mock) from her restricted survey 102 and her embargoed survey 101.
 */
public class WaitingTimeSchedulerTest {

   private static RenbebexFacade facade;
   /**
    * Filled once in setup, with no user groups set.
    */
   private static RenbeBexContext erika = new RenbeBexContext();

   @BeforeClass
   public static void startMailServer() throws Exception {
      NotificationJobsTest.startMailServer();
      facade = WebAppServer.bean("renbebexFacadeImpl", RenbebexFacade.class);
      erika.setLoggedIn(true);
      erika.setUser(UserServiceMock.getInstance().getUser(1));
   }

   @AfterClass
   public static void stopMailServer() {
      NotificationJobsTest.stopMailServer();
   }

   /** A requested cart of one sample (of Max Mustermann's, one that every export writes) from each survey. */
   private static ShoppingCart request(int... surveyIds) {
      // Keeps samples whose every occurrence has a numeric taxon key and a layer. The i-th survey
      // id takes the i-th such sample through the current cart size, so the samples differ, and
      // there must be at least as many eligible samples as ids. Every cart sample is assigned to
      // person 4, whatever the sample's recorder.
      List<UUID> samples = OccurrenceModelMock.getSamples().stream().filter(sample -> sample.getOccurrences().stream()
            .allMatch(o -> StringUtils.isNumeric(o.getTaxon().getExternalKey()) && o.getLayer() != null))
            .map(Sample::getUuid).collect(Collectors.toList());
      ShoppingCart cart = new ShoppingCart();
      cart.setUuid(UUID.randomUUID());
      cart.setName("Wartezeit");
      cart.setOwner(erika.getUser().getPerson());
      for (int surveyId : surveyIds) {
         cart.getSamples().add(new ShoppingCartSample(samples.get(cart.getSamples().size()),
               PersonModelMock.getInstance().loadPerson(4), SurveyModelMock.getInstance().loadSurvey(surveyId, null)));
      }
      facade.save(cart, erika);
      // Returns the cart as requestData gives it back, whose clearings the test decides.
      return facade.requestData(cart, erika, false);
   }

   private static Map<Integer, ClearingHeader.Status> clearings(ShoppingCart cart) {
      // Keyed by survey id. toMap would throw if a cart held two clearings for the same survey.
      return facade.loadShoppingCart(cart.getUuid(), erika, DataShareOption.NONE).getClearings().stream()
            .collect(Collectors.toMap(clearing -> clearing.getSurvey().getId(), Clearing::getStatus));
   }

   @Test
   public void publishesRequestedCartsAndDecidesOpenClearingsOnly() throws Exception {
      ShoppingCart cart = request(102, 101);
      ShoppingCart decided = request(101);
      // This clearing is decided before the scheduler runs, so the run must leave it as it is.
      facade.updateClearing(decided.getClearings().iterator().next(), ClearingHeader.Status.ACCEPTED, erika);

      WaitingTimeScheduler scheduler = WebAppServer.bean("waitingTimeScheduler", WaitingTimeScheduler.class);
      // The scheduler bean is shared, so the waiting time is set back to 14 in finally, even if
      // the run throws.
      scheduler.setWaitingTimeDays(0);
      try {
         scheduler.processEveryHour();
      } finally {
         scheduler.setWaitingTimeDays(14);
      }

      assertEquals(ShoppingCart.Status.PUBLISHED,
            facade.loadShoppingCart(cart.getUuid(), erika, DataShareOption.NONE).getStatus());
      assertEquals(Map.of(102, ClearingHeader.Status.ACCEPTED, 101, ClearingHeader.Status.REJECTED), clearings(cart));
      assertEquals(Map.of(101, ClearingHeader.Status.ACCEPTED), clearings(decided));
      // The mail poll also accepts earlier mails with the same subject, so these checks show only
      // that such mails arrived at some point.
      NotificationJobsTest.mail("erika@musterfrau.example", "renbebex: Weitere Daten für Ihren Warenkorb freigegeben");
      NotificationJobsTest.mail("erika@musterfrau.example", "renbebex: Datenanfrage abgelehnt");
   }
}
