/*
 * Builds outgoing email messages for contact requests, account tokens, uploads, clearing requests
 * and collected data, and stores each through NotificationModel.saveEmailMessage instead of
 * sending it. The clearing and data messages fill a key/value map and render a FreeMarker template
 * from /templates/mail via processTemplate, whose first output line becomes the subject and the
 * rest the body. Each public send method pairs with a protected create method that only builds the
 * message. The template-based send methods catch IOException and TemplateException and log them;
 * the contact, token and import paths catch nothing.
 */
package de.ixrolix.botanik.renbebex.notification;

import de.ixrolix.botanik.renbebex.formatter.PersonFormatter;
import de.ixrolix.botanik.renbebex.model.NotificationModel;
import de.ixrolix.botanik.renbebex.model.UserGroupModel;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.EmailMessage;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.UserInfo;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Serves for creating emails and saving them.
 */
public class EmailCreator {
    /**
     * Every message built here is stored through this model's saveEmailMessage.
     */
    @Autowired
    private NotificationModel notificationModel;
    /**
     * Used only to look up the recipient's name for token emails.
     */
    @Autowired
    private UserGroupModel userGroupModel;

    /**
     * Configuration for email templates.
     */
    private Configuration freeMarkerConfig = new Configuration(Configuration.VERSION_2_3_23);

    private static final Logger LOGGER = Logger.getLogger(EmailCreator.class);

    /**
     * ChangeURL.
     */
    private String emailUrl;
    /**
     * From address of every message except contact emails, which keep the caller's sender.
     */
    private String sender;
    /**
     * Passed to the clearing and data-collected templates as homeURL.
     */
    private String homeUrl;
    /**
     * Passed to the clearing templates under the homeName key.
     */
    private String homeName;

    /**
     * Directories put in front of the proposal PDF and plots CSV attachment paths of mapped
     * clearing emails.
     */
    private String lordarelProposalsDir;
    private String lordarelCsvDir;

    /**
     * Days added to a clearing's creation date to get the due date shown in clearing emails; zero
     * shows the creation day itself.
     */
    private int waitingTimeDays;

    private static final String HOME_NAME = "homeName";
    /**
     * Two-digit day and month and four-digit year, separated by dots.
     */
    private final String DATE_PATTERN = "dd.MM.yyyy";
    private final String DUEDATE = "dueDate";

    /**
     * Templates load from the classpath under /templates/mail, and RETHROW_HANDLER makes any
     * template error throw TemplateException instead of being written into the output, so the send
     * methods' catch blocks see it.
     */
    public EmailCreator() {
        freeMarkerConfig.setClassForTemplateLoading(getClass(), "/templates/mail");
        freeMarkerConfig.setDefaultEncoding("UTF-8");
        freeMarkerConfig.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
    }

    /**
     * Sends Contact-Email @notificationModel.
     */
    public void sendContactEmail(EmailMessage emailMessage) {
        // No exception handling here: a failure while saving reaches the caller.
        EmailMessage emailMessageNew = createContactEmail(emailMessage);
        notificationModel.saveEmailMessage(emailMessageNew);
    }

    /**
     * Builds a new message and leaves the argument unchanged: recipient and sender are copied, a
     * fixed suffix is appended to the subject and a fixed line is put before the body.
     */
    protected EmailMessage createContactEmail(EmailMessage emailMessage) {

        EmailMessage emailMessageNew = new EmailMessage();

        emailMessageNew.setTo(emailMessage.getTo());
        emailMessageNew.setFrom(emailMessage.getFrom());
        emailMessageNew.setSubject(emailMessage.getSubject() + " , über lordarel");
        emailMessageNew.setBody("Dies ist eine Nachricht bezüglich Ihrer Anfrage auf lordarel.\n"
                + emailMessage.getBody());
        return emailMessageNew;
    }

    /**
     * Sends Token-Email.
     */
    public MessageStatus sendTokenEmail(UserTokenNotificationJob userTokenNotificationJob) {
        // The UserInfo is looked up by the token's email and must exist, since createTokenEmail
        // reads its first and last name.
        UserInfo userInfo = userGroupModel.getUserInfo(userTokenNotificationJob.getUserToken().getEmail());
        EmailMessage emailMessage = createTokenEmail(userTokenNotificationJob, userInfo);
        notificationModel.saveEmailMessage(emailMessage);
        // A new no-argument MessageStatus is returned once the message is stored.
        return new MessageStatus();
    }

    protected EmailMessage createTokenEmail(UserTokenNotificationJob userTokenNotificationJob, UserInfo userInfo) {

        EmailMessage emailMessage = new EmailMessage();

        // The recipient is the token's email, the same address used for the UserInfo lookup.
        String to = userTokenNotificationJob.getUserToken().getEmail();

        emailMessage.setTo(to);
        emailMessage.setFrom(sender);
        emailMessage.setSubject("Ihre Aktivierung/Passwortzurücksetzung");

        // The link is the job URL followed directly by the token hash with no separator, so a URL
        // ending in '=' with hash 'ab12' gives '...=ab12'.
        emailMessage.setBody("Hallo " + userInfo.getFirstName() + " " + userInfo.getLastName() +

                "\n\nUm Ihr Passwort zu setzen, klicken Sie bitte auf den folgenden Link:\n " +
                userTokenNotificationJob.getUrl() + userTokenNotificationJob.getUserToken().getHash());

        return emailMessage;

    }

    /**
     * Sends Import-Email.
     */
    public MessageStatus sendImportEmail(ImportNotificationJob job) {

        EmailMessage emailMessage = createImportEmail(job);

        notificationModel.saveEmailMessage(emailMessage);

        return new MessageStatus();
    }

    protected EmailMessage createImportEmail(ImportNotificationJob job) {
        EmailMessage emailMessage = new EmailMessage();

        // The receiver is given by the job, not taken from the uploading user.
        String to = job.getReceiver();
        emailMessage.setTo(to);
        emailMessage.setFrom(sender);
        emailMessage.setSubject("lordarel: Neuer Import");
        // The body names the uploading user from job.getUser().getPerson() and the upload
        // directory.
        emailMessage.setBody("Eine neue Import-Datei wurde durch einen Nutzer hochgeladen.\n Benutzer: " +
                job.getUser().getPerson().getFirstName() + " " + job.getUser().getPerson().getLastName() +
                " \n Verzeichnis:" + job.getDirectory());
        return emailMessage;
    }

    /**
     * Builds one message per person in the map. A template failure for one person is logged and
     * the loop moves on; other runtime exceptions leave the method and stop the remaining entries.
     */
    public void sendMappedClearingEmails(Map<Person, List<Clearing>> map,
            SurveyHeader.Availability availability) {
        for (Map.Entry<Person, List<Clearing>> entry : map.entrySet()) {
            try {
                EmailMessage emailMessage = createMappedClearingEmail(entry, availability);
                notificationModel.saveEmailMessage(emailMessage);
            } catch (IOException | TemplateException e) {
                LOGGER.error("Failure sending MappedClearingEmail: ", e);
            }
        }
    }

    /**
     * The recipient is the map key; cart owner, title, uuid and due date come from the first
     * clearing only, so every clearing in the list is expected to share one cart, and the list
     * must not be empty.
     */
    protected EmailMessage createMappedClearingEmail(Map.Entry<Person, List<Clearing>> entry,
            SurveyHeader.Availability availability) throws IOException, TemplateException {
        Map<String, Object> input = new HashMap<>();
        EmailMessage emailMessage = new EmailMessage();
        emailMessage.setTo(entry.getKey().getEmail());
        emailMessage.setFrom(sender);

        List<Clearing> clearings = entry.getValue();
        Clearing firstClearing = clearings.get(0);
        // Plots are summed over all clearings, e.g. clearings with 3 and 5 plots give 8.
        int numberOfPlots = 0;
        for (Clearing clearing : clearings) {
            numberOfPlots += clearing.getNumberOfPlots();
        }

        input.put("cartOwner", PersonFormatter.format(firstClearing.getCart().getOwner()));
        input.put("cartTitle", firstClearing.getCart().getName());
        // The due date is the first clearing's creation date plus waitingTimeDays, formatted with
        // DATE_PATTERN.
        input.put(DUEDATE, firstClearing.getCreationDate().plusDays(
                waitingTimeDays).format(DateTimeFormatter.ofPattern(DATE_PATTERN)));
        input.put("surveyOwner", PersonFormatter.format(entry.getKey()));
        input.put("homeURL", homeUrl);
        input.put(HOME_NAME, homeName);
        input.put("cartURL", emailUrl);
        input.put("uuid", firstClearing.getCart().getUuid());
        input.put("plots", numberOfPlots);
        // Survey titles are joined with a comma and a space, e.g. 'A' and 'B' give 'A, B'.
        StringJoiner projects = new StringJoiner(", ");
        for (Clearing clearing : clearings) {
            projects.add(clearing.getSurvey().getTitle());
        }
        input.put("project", projects);
        String templateName = null;
        // FREE selects the info template, RESTRICTED the open one, and any other availability the
        // embargo one.
        if (availability == SurveyHeader.Availability.FREE) {
            templateName = "clearingRequestINFO.ftl";
        } else if (availability == SurveyHeader.Availability.RESTRICTED) {
            templateName = "clearingRequestOPEN.ftl";
        } else {
            templateName = "clearingRequestOPENembargo.ftl";
        }
        String[] subjectAndText = processTemplate(templateName, input);
        emailMessage.setSubject(subjectAndText[0]);
        emailMessage.setBody(subjectAndText[1]);
        // Two attachments are built from the cart uuid: with uuid u, person id 7 and an
        // availability whose string form is FREE, the paths are <proposalsDir>/proposal_u.pdf and
        // <csvDir>/plots_u_7_FREE.csv.
        String[] attachmentPaths = new String[2];
        attachmentPaths[0] = lordarelProposalsDir + "/proposal_" + firstClearing.getCart().getUuid() + ".pdf";
        attachmentPaths[1] = lordarelCsvDir + "/plots_" + firstClearing.getCart().getUuid() + "_" +
                entry.getKey().getId() + "_" + availability.toString() + ".csv";
        emailMessage.setAttachmentPaths(attachmentPaths);
        return emailMessage;
    }

    /**
     * Sends one email about a batch of clearings to the cart's owner.
     * @param clearings
     */
    public void sendClearingHeadersBatchEmail(Collection<? extends ClearingHeader> clearings) {
        // A rendering failure is logged and nothing is stored for this batch.
        try {
            EmailMessage emailMessage = createClearingHeadersBatchEmail(clearings);
            notificationModel.saveEmailMessage(emailMessage);
        } catch (IOException | TemplateException e) {
            LOGGER.error("Failure sending ClearingBatchEmail: ", e);
        }
    }

    protected EmailMessage createClearingHeadersBatchEmail(Collection<? extends ClearingHeader> clearings)
            throws IOException, TemplateException {
        Map<String, Object> input = new HashMap<>();

        // assumes that all clearingHeaders are created for the same cart
        // -> one batch mail per cart
        Iterator<? extends ClearingHeader> iterator = clearings.iterator();
        // next() on an empty collection throws NoSuchElementException, so at least one header is
        // required; this first header supplies all cart and survey values.
        ClearingHeader clearing = iterator.next();
        ShoppingCartHeader cart = clearing.getCart();
        String cartOwner = cart.getOwner().getEmail();

        EmailMessage emailMessage = new EmailMessage();
        emailMessage.setFrom(sender);
        emailMessage.setTo(cartOwner);
        StringJoiner projects = new StringJoiner(", ");

        // Unlike the single values below, titles are gathered from every header in the batch.
        for (ClearingHeader c : clearings) {
            projects.add(c.getSurvey().getTitle());
        }
        input.put("project", projects);
        input.put("cartOwner", PersonFormatter.format(clearing.getCart().getOwner()));
        input.put("cartTitle", clearing.getCart().getName());
        input.put(DUEDATE, clearing.getCreationDate().plusDays(
                waitingTimeDays).format(DateTimeFormatter.ofPattern(DATE_PATTERN)));
        // surveyOwner names the first header's survey owner even when the batch spans several
        // surveys.
        input.put("surveyOwner", PersonFormatter.format(clearing.getSurvey().getOwner()));
        input.put("homeURL", homeUrl);
        input.put(HOME_NAME, homeName);
        input.put("cartURL", emailUrl);
        input.put("uuid", clearing.getCart().getUuid());
        String templateName;
        // The template name joins the clearing status with a suffix: a status whose string form is
        // OPEN gives clearingRequestOPEN.ftl for a REQUESTING cart and
        // clearingRequestOPENpublished.ftl otherwise.
        if (cart.getStatus() == ShoppingCart.Status.REQUESTING) {
            // clearing is not published yet, warn about that
            templateName = "clearingRequest" + clearing.getStatus() + ".ftl";
        } else {
            templateName = "clearingRequest" + clearing.getStatus() + "published" + ".ftl";
        }
        String[] subjectAndText = processTemplate(templateName, input);

        emailMessage.setSubject(subjectAndText[0]);
        emailMessage.setBody(subjectAndText[1]);

        return emailMessage;
    }

    /**
     * Sends email about clearing.
     * @param clearing
     */
    public void sendClearingEmail(Clearing clearing) {
        // A rendering failure is logged and the clearing gets no stored email.
        try {
            EmailMessage emailMessage = createClearingEmail(clearing);
            notificationModel.saveEmailMessage(emailMessage);
        } catch (IOException | TemplateException e) {
            LOGGER.error("Failure sending ClearingEmail: ", e);
        }
    }

    protected EmailMessage createClearingEmail(Clearing clearing) throws IOException, TemplateException {
        Map<String, Object> input = new HashMap<>();
        String surveyOwner = clearing.getSurvey().getOwner().getEmail();
        String cartOwner = clearing.getCart().getOwner().getEmail();
        EmailMessage emailMessage = new EmailMessage();
        emailMessage.setFrom(sender);
        // set recipient by clearing-status
        switch (clearing.getStatus()) {
            // OPEN goes to the survey owner; ACCEPTED and REJECTED go to the cart owner.
            case OPEN:
                emailMessage.setTo(surveyOwner);
                break;
            case ACCEPTED:
            case REJECTED:
                emailMessage.setTo(cartOwner);
                break;
            default:
                // For any other status only an error is logged; the message is still rendered and
                // returned without a recipient.
                LOGGER.error("Failure creating ClearingEmail, valid Status missing: "); // error logging
        }
        input.put("cartOwner", PersonFormatter.format(clearing.getCart().getOwner()));
        input.put("cartTitle", clearing.getCart().getName());
        input.put(DUEDATE, clearing.getCreationDate().plusDays(
                waitingTimeDays).format(DateTimeFormatter.ofPattern(DATE_PATTERN)));
        input.put("surveyOwner", PersonFormatter.format(clearing.getSurvey().getOwner()));
        input.put("homeURL", homeUrl);
        input.put(HOME_NAME, homeName);
        input.put("cartURL", emailUrl);
        input.put("project", clearing.getSurvey().getTitle());
        input.put("uuid", clearing.getCart().getUuid());
        // The template is chosen by status alone, e.g. ACCEPTED gives clearingRequestACCEPTED.ftl
        // when the status prints as its name.
        String templateName = "clearingRequest" + clearing.getStatus() + ".ftl";
        String[] subjectAndText = processTemplate(templateName, input);
        emailMessage.setSubject(subjectAndText[0]);
        emailMessage.setBody(subjectAndText[1]);

        return emailMessage;
    }

    /**
     * Sends email about the collected data of the shopping cart.
     * @param shoppingCart
     */
    public void sendDataCollectedEmail(ShoppingCart shoppingCart) {
        // A rendering failure is logged and leaves no stored message.
        try {
            EmailMessage message = createDataCollectedEmail(shoppingCart);
            notificationModel.saveEmailMessage(message);
        } catch (IOException | TemplateException e) {
            LOGGER.error("Failure sending DataCollectedEmail: ", e);
        }
    }

    /**
     * Uses a smaller map than the clearing emails: the cart uuid goes in under cartId rather than
     * uuid, and no due date or survey values are set.
     */
    protected EmailMessage createDataCollectedEmail(ShoppingCart shoppingCart)
            throws IOException, TemplateException {
        Map<String, Object> input = new HashMap<>();
        input.put("cartOwner", PersonFormatter.format(shoppingCart.getOwner()));
        input.put("cartTitle", shoppingCart.getName());
        input.put("homeURL", homeUrl);
        input.put("cartId", shoppingCart.getUuid());
        String templateName = "dataCollected.ftl";
        EmailMessage emailMessage = new EmailMessage();
        emailMessage.setFrom(sender);
        emailMessage.setTo(shoppingCart.getOwner().getEmail());
        String[] subjectAndText = processTemplate(templateName, input);
        emailMessage.setSubject(subjectAndText[0]);
        emailMessage.setBody(subjectAndText[1]);

        return emailMessage;
    }

    /**
     * Loads the named template from freeMarkerConfig, renders it with the input map into a string
     * and splits it once at the first newline.
     */
    protected String[] processTemplate(String templateName, Map<String, Object> input) throws IOException,
            TemplateException {
        Template template = freeMarkerConfig.getTemplate(templateName);
        Writer writer = new StringWriter();
        template.process(input, writer);
        String text = writer.toString();
        return text.split("\n", 2); // first line is subject, all following lines are text
    }

    public void setEmailUrl(String emailUrl) {
        this.emailUrl = emailUrl;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public void setNotificationModel(NotificationModel notificationModel) {
        this.notificationModel = notificationModel;
    }

    public void setUserGroupModel(UserGroupModel userGroupModel) {
        this.userGroupModel = userGroupModel;
    }

    public String getLordarelProposalsDir() {
        return lordarelProposalsDir;
    }

    public void setLordarelProposalsDir(String lordarelProposalsDir) {
        this.lordarelProposalsDir = lordarelProposalsDir;
    }

    public void setLordarelCsvDir(String lordarelCsvDir) {
        this.lordarelCsvDir = lordarelCsvDir;
    }

    /**
     * Read each time a due date is computed, so a change affects only messages built afterwards.
     */
    public void setWaitingTimeDays(int waitingTimeDays) {
        this.waitingTimeDays = waitingTimeDays;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }
}
