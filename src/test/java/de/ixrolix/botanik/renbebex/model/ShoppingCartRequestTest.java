/*
 * Tests the data request of a cart whose samples lie in restricted surveys of two data owners.
 * requestTheCart runs once. It starts a mail server and logs in a requester and two owners, then
 * saves three restricted surveys with one sample each, adding a cart entry per sample. Last, it
 * saves the cart and requests the data. The tests check the mails each owner receives, how
 * clearing decisions set a clearing's status and mail the requester, and that a survey held by a
 * cart cannot be deleted. Both tests share the one static cart: the first decides olaf's clearing,
 * the second anna's two.
 */
package de.ixrolix.botanik.renbebex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.error.RenbebexSurveyInUseException;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.notification.NotificationJobsTest;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.ClearingHeaderList;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.UserInfoImpl;
import de.ixrolix.renbebex.WebAppServer;

import jakarta.mail.Multipart;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.calrolin.commons.pagination.impl.OffsetRequestImpl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A cart of samples saved in the warehouse stand-in (default profile), requested from the
 * restricted surveys of two data owners: Anna's "Heide" and "Kiefern", Olaf's "Moor".
 */
public class ShoppingCartRequestTest {

   private static final String PASSWORD = "Geheim-abc1";

   private static RenbebexFacade facade;
   private static RenbeBexContext rita;
   private static RenbeBexContext anna;
   private static RenbeBexContext olaf;
   /**
    * Created at class load so survey(...) can add entries before the cart gets its UUID and is
    * saved.
    */
   private static ShoppingCart cart = new ShoppingCart();

   /** A user with an activated account and the person behind it. */
   static RenbeBexContext login(String firstName, String lastName) throws Exception {
      String email = (firstName + "@" + lastName + ".example").toLowerCase();
      UserGroupModel users = WebAppServer.bean("userGroupModel", UserGroupModel.class);
      String hash = users.addUser(new UserInfoImpl(0, email, firstName, lastName)).getHash();
      users.setPassword(users.getUserInfo(email), PASSWORD);
      users.activateByHash(hash);
      UserService userService = WebAppServer.bean("userService", UserService.class);
      RenbeBexContext context = new RenbeBexContext();
      context.setLoggedIn(true);
      context.setUser(userService.getUser(userService.getUserId(Collections.emptyMap(), firstName, lastName, email)));
      return context;
   }

   /** The owner's restricted survey with a sample of Pinus sylvestris, which goes into the cart. */
   private static void survey(RenbeBexContext owner, String title) throws Exception {
      // Saved once inside SurveyStatisticsTest.survey and again here with its owner. The cart
      // entry records that owner, which the first test compares with each owner's person to decide
      // which UUIDs that owner's CSV must hold.
      Survey survey = SurveyStatisticsTest.survey(title, SurveyHeader.Availability.RESTRICTED);
      survey.setOwner(owner.getUser().getPerson());
      survey = WebAppServer.bean("surveyModel", SurveyModel.class).saveOrUpdate(survey);
      Sample sample = SurveyStatisticsTest.sample(survey, LocalDate.of(2020, 6, 1), 13.4, 54.1, 10845);
      cart.getSamples().add(new ShoppingCartSample(sample.getUuid(), survey.getOwner(), survey));
   }

   /** The clearings of the cart as loaded by its owner, by survey title. */
   private static Map<String, ClearingHeader.Status> clearings() {
      // Collectors.toMap throws IllegalStateException on a repeated key, so each survey title must
      // occur once among the cart's clearings. The cart is loaded with rita's context, as its
      // owner sees it.
      return facade.loadShoppingCart(cart.getUuid(), rita, DataShareOption.NONE).getClearings().stream()
            .collect(Collectors.toMap(clearing -> clearing.getSurvey().getTitle(), Clearing::getStatus));
   }

   @BeforeClass
   public static void requestTheCart() throws Exception {
      // Started before requestData so the mails sent then have a server to reach; stopMailServer
      // shuts it down after the class.
      NotificationJobsTest.startMailServer();
      facade = WebAppServer.bean("renbebexFacadeImpl", RenbebexFacade.class);
      rita = login("Rita", "Frage");
      anna = login("Anna", "Eigner");
      olaf = login("Olaf", "Halter");
      cart.setUuid(UUID.randomUUID());
      cart.setName("Kiefernwaelder");
      cart.setOwner(rita.getUser().getPerson());
      survey(anna, "Heide");
      survey(anna, "Kiefern");
      survey(olaf, "Moor");
      facade.save(cart, rita);
      facade.requestData(cart, rita, false);
   }

   @AfterClass
   public static void stopMailServer() {
      NotificationJobsTest.stopMailServer();
   }

   @Test
   public void eachOwnerGetsProposalAndHisPlotsAnAcceptanceGoesToTheRequester() throws Exception {
      // The requester's own carts, fetched with her credentials, must include this cart with the
      // JSON string REQUESTING.
      WebAppServer.Answer mine = WebAppServer.get("/v1/shoppingCarts/mine", "application/json", "rita@frage.example",
            PASSWORD);
      assertTrue(mine.body, mine.body.contains(cart.getUuid().toString()) && mine.body.contains("\"REQUESTING\""));
      for (RenbeBexContext owner : List.of(anna, olaf)) {
         Person person = owner.getUser().getPerson();
         // Each owner's request mail carries the proposal PDF as body part 1 and, as part 2, a CSV
         // named with the cart UUID, the owner's person id and RESTRICTED.
         Multipart mail = (Multipart) NotificationJobsTest.mail(person.getEmail(), "renbebex: Bitte um Freigabe von Daten")
               .getContent();
         assertEquals("proposal_" + cart.getUuid() + ".pdf", mail.getBodyPart(1).getFileName());
         assertEquals("plots_" + cart.getUuid() + "_" + person.getId() + "_RESTRICTED.csv", mail.getBodyPart(2).getFileName());
         String csv = IOUtils.toString(mail.getBodyPart(2).getInputStream(), StandardCharsets.UTF_8);
         for (ShoppingCartSample sample : cart.getSamples()) {
            // A cart sample's UUID must be in the CSV exactly when that sample's owner is this
            // person: for anna the Heide and Kiefern samples, for olaf only Moor.
            assertEquals(csv, sample.getSampleOwner().equals(person), csv.contains(sample.getSampleUUID().toString()));
         }
      }

      // The Moor clearing is picked by title from the requester's view of the cart and decided by
      // olaf. The requester's mail is then read as plain String content and must name Moor.
      facade.updateClearing(facade.loadShoppingCart(cart.getUuid(), rita, DataShareOption.NONE).getClearings().stream()
            .filter(clearing -> clearing.getSurvey().getTitle().equals("Moor")).findFirst().get(),
            ClearingHeader.Status.ACCEPTED, olaf);
      String accepted = (String) NotificationJobsTest.mail("rita@frage.example", "renbebex: Ihre Datenanfrage wurde freigegeben")
            .getContent();
      assertTrue(accepted, accepted.contains("Moor"));
      assertEquals(ClearingHeader.Status.ACCEPTED, clearings().get("Moor"));
   }

   @Test
   public void aDataOwnerDecidesHisClearingsAtOnceAndCannotDeleteASurveyACartHolds() throws Exception {
      Person owner = anna.getUser().getPerson();
      // A null status with anna's person id asks for her carts; the first page is 20 long from
      // offset 0. The size equals the count only while she has at most 20 carts.
      List<?> awaiting = facade.findShoppingCartsByDataOwnerAndStatus(null, owner.getId(), new OffsetRequestImpl(0, 20));
      assertTrue(awaiting.contains(cart));
      assertEquals(awaiting.size(), facade.countShoppingCartsByDataOwnerAndStatus(null, owner.getId()));
      ClearingHeaderList decisions = new ClearingHeaderList();
      decisions.setList(facade.findClearingHeaders(cart.getId(), owner));
      decisions.setSortedForAcceptedRejected(true);
      decisions.setSortedForShoppingCart(true);
      decisions.setSortedForDataOwner(true);
      // anna owns two of the cart's three surveys, so she gets two clearing headers, and one call
      // rejects both.
      assertEquals(2, decisions.getList().size());
      facade.updateClearingHeaders(decisions, ClearingHeader.Status.REJECTED, anna);
      assertEquals(ClearingHeader.Status.REJECTED, clearings().get("Heide"));
      assertEquals(ClearingHeader.Status.REJECTED, clearings().get("Kiefern"));
      // Only the arrival of the rejection mail matters here; its content is not inspected.
      NotificationJobsTest.mail("rita@frage.example", "renbebex: Ihre Datenanfrage wurde abgelehnt");

      try {
         // The first cart entry was added for the Heide survey, which anna owns. Rejecting her
         // clearings does not take it out of the cart. delete must throw
         // RenbebexSurveyInUseException naming the cart's UUID; fail is reached only if delete
         // returns normally.
         facade.delete((Survey) cart.getSamples().get(0).getSampleSurvey(), anna);
         fail("a cart holds it");
      } catch (RenbebexSurveyInUseException e) {
         assertTrue(e.getMessage(), e.getMessage().contains(cart.getUuid().toString()));
      }
   }
}
