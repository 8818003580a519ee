package de.ixrolix.botanik.renbebex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.model.impl.PdfModelImpl;
import de.ixrolix.botanik.renbebex.model.mock.OccurrenceModelMock;
import de.ixrolix.botanik.renbebex.model.mock.UserGroupModelMock;
import de.ixrolix.botanik.renbebex.model.mock.UserServiceMock;
import de.ixrolix.botanik.renbebex.security.usertoken.UserToken;
import de.ixrolix.botanik.renbebex.trigger.NotificationTriggerListener;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.ClearingHeaderList;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.EmailMessage;
import de.ixrolix.botanik.renbebex.types.HerbaryDocType;
import de.ixrolix.botanik.renbebex.types.HerbarySheet;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.TurbovegAttribute;
import de.ixrolix.botanik.renbebex.types.notificaiton.EmailNotification;
import de.ixrolix.renbebex.WebAppServer;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSenderImpl;

/**
 * The notification jobs of the running application (profile mock, email.send on): mails are queued,
 * sent by the scheduled job to a GreenMail server on the configured host and port, and read back.
 */
public class NotificationJobsTest {

   /**
    * Fixed cart UUIDs that loadShoppingCart resolves in the mock data; the tests change the status
    * of their clearings.
    */
   private static final UUID CART = UUID.fromString("650e8400-e29b-11d4-a716-446655440000");
   private static final UUID PUBLISHED_CART = UUID.fromString("850e8400-e29b-11d4-a716-446655440000");
   /**
    * Setup creates the proposals and csv subfolders under this folder before any test runs.
    */
   private static final File TMP = new File(System.getProperty("java.io.tmpdir"), "renbebex");

   private static GreenMail greenMail;
   private static RenbebexFacade facade;
   private static RenbeBexContext erika;

   @BeforeClass
   public static void startMailServer() throws Exception {
      JavaMailSenderImpl sender = WebAppServer.bean("mailSender", JavaMailSenderImpl.class);
      greenMail = new GreenMail(new ServerSetup(sender.getPort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
      greenMail.start();
      new File(TMP, "proposals").mkdirs();
      new File(TMP, "csv").mkdirs();
      facade = WebAppServer.bean("renbebexFacadeImpl", RenbebexFacade.class);
      erika = new RenbeBexContext();
      erika.setLoggedIn(true);
      erika.setUser(UserServiceMock.getInstance().getUser(1));
      // The mock's groups for a null user become the context's groups. The context then carries
      // whatever rights those groups grant.
      erika.setUserGroups(new HashSet<>(new UserGroupModelMock().findUserGroups(null)));
   }

   @AfterClass
   public static void stopMailServer() {
      // Public, like startMailServer, so another test class can run and stop the same server
      // around its own tests.
      greenMail.stop();
   }

   /**
    * Matches on recipient and subject only, with no attachment check.
    */
   public static MimeMessage mail(String to, String subject) throws Exception {
      return mail(to, subject, null);
   }

   /**
    * Waits up to 30 s (the job runs every 10 s) for the mail to this address with this subject and, if
    * not null, this attachment.
    */
   private static MimeMessage mail(String to, String subject, String attachment) throws Exception {
      // 60 rounds of 500 ms give the 30 s limit. After that the test fails instead of returning
      // null.
      for (int i = 0; i < 60; i++) {
         // Every round rescans all messages received so far for the address. An earlier mail with
         // the same subject, even one from another test, satisfies the wait as well.
         for (MimeMessage message : greenMail.getReceivedMessagesForDomain(to)) {
            // attachments casts the content to Multipart, so it runs only when an attachment name
            // is asked for. Plain-text mails are never cast.
            if (message.getSubject().equals(subject) && (attachment == null || attachments(message).contains(attachment))) {
               return message;
            }
         }
         Thread.sleep(500);
      }
      fail("no mail to " + to + ": " + subject);
      // Never reached, because fail throws; the method still needs a return statement.
      return null;
   }

   private static String text(MimeMessage message) throws Exception {
      // The cast expects a single-part text mail; a multipart mail throws ClassCastException here.
      return (String) message.getContent();
   }

   /**
    * Collects file names in part order and skips parts without a file name, such as the text body.
    * Callers compare the exact list, so the order matters.
    */
   private static List<String> attachments(MimeMessage message) throws Exception {
      Multipart multipart = (Multipart) message.getContent();
      List<String> names = new ArrayList<>();
      for (int i = 0; i < multipart.getCount(); i++) {
         if (multipart.getBodyPart(i).getFileName() != null) {
            names.add(multipart.getBodyPart(i).getFileName());
         }
      }
      return names;
   }

   private static String pdfText(byte[] pdf) throws Exception {
      // try-with-resources closes the loaded document even if text extraction throws.
      try (PDDocument document = Loader.loadPDF(pdf)) {
         return new PDFTextStripper().getText(document);
      }
   }

   @Test
   public void requestedCartGetsItsMailProposalAndClearingMails() throws Exception {
      ShoppingCart cart = facade.loadShoppingCart(CART, erika, DataShareOption.NONE);
      // The proposal PDF is read right after requestData without any wait, so the file must
      // already exist when that call returns.
      facade.requestData(cart, erika, false);

      File proposal = new File(TMP, "proposals/proposal_" + CART + ".pdf");
      String text = pdfText(java.nio.file.Files.readAllBytes(proposal.toPath()));
      assertTrue(text, text.contains(CART.toString()));
      assertTrue(text, text.contains("Erika Musterfrau"));

      // The confirmation subject embeds the cart's name in quotes, and its body must link to the
      // cart by UUID.
      String body = text(mail("erika@musterfrau.example",
            "Ihre Datenanfrage \"" + cart.getName() + "\" ist eingegangen"));
      assertTrue(body, body.contains("/#!/warenkoerbe/" + CART));

      // The clearing mail is picked by its proposal attachment. The exact list then requires the
      // proposal first and one CSV for this cart's FREE plots second.
      MimeMessage clearing = mail("erika@musterfrau.example", "renbebex: Daten aus Ihren Projekten wurden angefordert",
            "proposal_" + CART + ".pdf");
      assertEquals(List.of("proposal_" + CART + ".pdf", "plots_" + CART + "_1_FREE.csv"), attachments(clearing));
   }

   /** A survey or plot with no owner asks nobody; the owner of the other survey gets his mail with his plot. */
   @Test
   public void requestedCartWithAPlotOfAnOwnerlessSurveyAsksTheOwnerOfTheOther() throws Exception {
      // Each get() throws if the mock data lacks such a plot: a FREE survey whose recorder is its
      // owner, or a survey with no owner.
      Sample ownersPlot = OccurrenceModelMock.getSamples().stream()
            .filter(plot -> plot.getSurvey().getAvailability() == SurveyHeader.Availability.FREE
                  && plot.getRecorder().equals(plot.getSurvey().getOwner()))
            .findFirst().get();
      Sample ownerlessPlot = OccurrenceModelMock.getSamples().stream()
            .filter(plot -> plot.getSurvey().getOwner() == null).findFirst().get();
      ShoppingCart cart = new ShoppingCart();
      cart.setUuid(UUID.randomUUID());
      cart.setName("Eigene und herrenlose Aufnahmen");
      cart.setOwner(erika.getUser().getPerson());
      cart.getSamples().add(new ShoppingCartSample(ownersPlot.getUuid(), ownersPlot.getRecorder(), ownersPlot.getSurvey()));
      // as collect does, a plot of a survey with no owner has no sample owner
      cart.getSamples().add(new ShoppingCartSample(ownerlessPlot.getUuid(), null, ownerlessPlot.getSurvey()));
      // Adds a known releve_nr value to a shared mock sample so the CSV row can be checked. The
      // finally block removes it again, because the mock's samples are static and other tests read
      // them.
      ownersPlot.getTurbovegAttributes().add(new TurbovegAttribute(1, "releve_nr", "17"));
      try {
         facade.save(cart, erika);
         facade.requestData(cart, erika, false);

         // The name is built from the cart UUID, the recorder's id and FREE. A recorder with id 1
         // would give plots_<cart>_1_FREE.csv.
         String csvName = "plots_" + cart.getUuid() + "_" + ownersPlot.getRecorder().getId() + "_FREE.csv";
         Multipart clearing = (Multipart) mail(ownersPlot.getRecorder().getEmail(),
               "renbebex: Daten aus Ihren Projekten wurden angefordert", csvName).getContent();
         // Part 1 is the proposal and part 2 the CSV; part 0 is not examined.
         assertEquals("proposal_" + cart.getUuid() + ".pdf", clearing.getBodyPart(1).getFileName());
         String csv = IOUtils.toString(clearing.getBodyPart(2).getInputStream(), StandardCharsets.UTF_8);
         // The CSV row holds survey title, plot UUID and the added value, separated by semicolons.
         assertTrue(csv, csv.contains(ownersPlot.getSurvey().getTitle() + ";" + ownersPlot.getUuid() + ";17"));
      } finally {
         ownersPlot.getTurbovegAttributes().removeIf(attribute -> attribute.getName().equals("releve_nr"));
      }
   }

   /** A clearing is decided once, so each decision is on a cart of its own. */
   @Test
   public void decidedClearingIsMailedToTheCartOwner() throws Exception {
      // Takes whichever clearing the iterator yields first from each fixed cart. It accepts one
      // and rejects the other, so each cart owner gets one decision mail.
      facade.updateClearing(facade.loadShoppingCart(CART, erika, DataShareOption.NONE).getClearings().iterator().next(),
            ClearingHeader.Status.ACCEPTED, erika);
      facade.updateClearing(facade.loadShoppingCart(PUBLISHED_CART, erika, DataShareOption.NONE).getClearings().iterator().next(),
            ClearingHeader.Status.REJECTED, erika);
      String accepted = text(mail("erika@musterfrau.example", "renbebex: Ihre Datenanfrage wurde freigegeben"));
      // The acceptance body must name the survey; for the rejection, only its arrival is checked.
      assertTrue(accepted, accepted.contains("Biotopkartierung"));
      mail("erika@musterfrau.example", "renbebex: Ihre Datenanfrage wurde abgelehnt");
   }

   @Test
   public void decisionsOnAPublishedCartGoAsOneBatchMailOtherSortingsAreRefused() throws Exception {
      // The listener is called directly, which lets the test set the sorting flags on the list
      // itself.
      NotificationTriggerListener listener = WebAppServer.bean("notificationTriggerListener", NotificationTriggerListener.class);
      Clearing clearing = facade.loadShoppingCart(PUBLISHED_CART, erika, DataShareOption.NONE).getClearings().iterator().next();
      // The status is changed only in memory; only the listener call below stores it.
      clearing.setStatus(ClearingHeader.Status.ACCEPTED);
      ClearingHeaderList list = new ClearingHeaderList();
      list.getList().add(clearing);
      list.setSortedForAcceptedRejected(true);
      try {
         // A list sorted only for accepted and rejected is refused with a validation error.
         listener.saveOrUpdate(list);
         fail("not sorted for the shopping cart");
      } catch (RenbebexException e) {
         assertEquals(RenbebexError.VALIDATION_ERROR, e.getError());
      }
      // The list now carries both flags. This call is accepted and produces the single batch mail
      // awaited below.
      list.setSortedForShoppingCart(true);
      listener.saveOrUpdate(list);
      mail("erika@musterfrau.example", "renbebex: Weitere Daten für Ihren Warenkorb freigegeben");
   }

   @Test
   public void tokenAndUploadMailsArrive() throws Exception {
      NotificationService service = WebAppServer.bean("notificationService", NotificationService.class);
      // newToken returns a future; its non-null result within 10 s shows the token mail was
      // handled.
      assertNotNull(service.newToken(new UserToken("lena@probe.example", "h4sh", UserToken.Type.PASSWORD_RESET))
            .get(10, TimeUnit.SECONDS));
      // The upload notification is not awaited here; the mail poll below covers it.
      service.newUpload("karl@beispiel.example", "/imports/42", UserServiceMock.getInstance().getUser(1));

      String token = text(mail("lena@probe.example", "Ihre Aktivierung/Passwortzurücksetzung"));
      // The body must contain the activation path followed by the token's hash.
      assertTrue(token, token.contains("http://localhost:8080/#!/aktivierung/h4sh"));
      String upload = text(mail("karl@beispiel.example", "lordarel: Neuer Import"));
      // The upload mail names the uploading user and the import path.
      assertTrue(upload, upload.contains("Erika Musterfrau") && upload.contains("/imports/42"));
   }

   @Test
   public void givenMessageIsSent() throws Exception {
      EmailMessage message = new EmailMessage();
      message.setTo("karl@beispiel.example");
      message.setSubject("Frage zum Projekt");
      message.setBody("Gibt es die Aufnahmen auch als Tabelle?");
      facade.sendEmailMessage(message);

      MimeMessage mail = mail("karl@beispiel.example", "Frage zum Projekt");
      // The sender is the application's configured address, because the message itself sets no
      // sender.
      assertEquals("renbebex@localhost", mail.getFrom()[0].toString());
      assertTrue(text(mail).contains("als Tabelle"));
   }

   /** The scheduled job records a notification as failed only if sending it throws. */
   @Test
   public void failedSendingReachesTheCaller() throws Exception {
      NotificationService service = WebAppServer.bean("notificationService", NotificationService.class);
      EmailNotification notification = new EmailNotification();
      // An address without a domain fails at sending, and the MailException reaches the caller.
      notification.setTo("karl@");
      notification.setSubject("Frage zum Projekt");
      notification.setBody("Gibt es die Aufnahmen auch als Tabelle?");
      try {
         service.sendEmail(notification);
         fail("address without domain");
      } catch (MailException e) {
         // reported
      }
      notification.setTo("karl@beispiel.example");
      // A valid address with an attachment path that is never written also fails with a
      // MailException.
      notification.setAttachmentPaths(new String[] { new File(TMP, "csv/missing.csv").getPath() });
      try {
         service.sendEmail(notification);
         fail("missing attachment");
      } catch (MailException e) {
         // reported
      }
   }

   @Test
   public void herbarySheetInEachLayout() throws Exception {
      PdfModelImpl pdfModel = WebAppServer.bean("pdfModelImpl", PdfModelImpl.class);
      for (HerbaryDocType type : HerbaryDocType.values()) {
         // An empty HerbarySheet is enough for every layout to render a PDF containing its title
         // word.
         String text = pdfText(pdfModel.createHerbaryPage(type, new HerbarySheet()).toByteArray());
         assertTrue(type + ": " + text, text.contains("Herbarbeleg"));
      }
   }
}
