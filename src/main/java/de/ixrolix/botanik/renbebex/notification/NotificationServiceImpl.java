/*
 * Turns token and upload events into NotificationJobs that MessageSenderTask runs asynchronously
 * on an executor, and sends stored email notifications synchronously through EmailFacade. newToken
 * hands back the task's Future so a caller can wait for the MessageStatus; newUpload discards it.
 * EmailCreator, EmailFacade, activationUrl and the executor are set through injection or setters.
 */
package de.ixrolix.botanik.renbebex.notification;

import de.ixrolix.botanik.renbebex.notification.email.EmailFacade;
import de.ixrolix.botanik.renbebex.security.usertoken.UserToken;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.notificaiton.EmailNotification;

import freemarker.template.Configuration;
import freemarker.template.TemplateExceptionHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Service that creates notifications and sends emails.
 */
public class NotificationServiceImpl implements NotificationService {

    private ExecutorService executor;
    @Autowired
    private EmailFacade emailFacade;

    @Autowired
    private EmailCreator emailCreator;

    private String activationUrl;

    private Configuration freeMarkerConfig = new Configuration(Configuration.VERSION_2_3_23);

    /**
     * Constructor. Uses {@link Executors#newCachedThreadPool()} by default.
     */
    public NotificationServiceImpl() {
        // A cached pool creates threads on demand and reuses idle ones, so many notifications at
        // once start many threads; setExecutor can swap it.
        executor = Executors.newCachedThreadPool();
        freeMarkerConfig.setClassForTemplateLoading(getClass(), "/templates/mail");
        freeMarkerConfig.setDefaultEncoding("UTF-8");
        freeMarkerConfig.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
    }

    @Override
    public Future<MessageStatus> newToken(UserToken activateUserToken) {
        // activationUrl is later placed directly before the token hash in the email body.
        UserTokenNotificationJob userTokenJob = new UserTokenNotificationJob(activateUserToken, activationUrl);
        MessageSenderTask task = new MessageSenderTask(userTokenJob, emailCreator);
        return executor.submit(task);
    }

    @Override
    public void newUpload(String receiver, String tempDir, User user) {

        ImportNotificationJob job = new ImportNotificationJob();
        job.setDirectory(tempDir);
        job.setReceiver(receiver);
        job.setUser(user);

        MessageSenderTask task = new MessageSenderTask(job, emailCreator);
        // With the Future dropped, a failed upload notice shows only in the task's log output.
        executor.submit(task);

    }

    @Override
    public void sendEmail(EmailNotification notification) {
        // A null or empty attachment array picks the four-argument send; otherwise the paths go
        // along as attachments. Exceptions from EmailFacade propagate to the caller.
        if (notification.getAttachmentPaths() == null || notification.getAttachmentPaths().length == 0) {
            emailFacade.send(notification.getTo(), notification.getFrom(), notification.getSubject(),
                    notification.getBody());
        } else {
            emailFacade.send(notification.getTo(), notification.getFrom(), notification.getSubject(), notification.getBody(),
                    notification.getAttachmentPaths());
        }

    }

    public void setEmailFacade(EmailFacade emailFacade) {
        this.emailFacade = emailFacade;
    }

    public void setEmailCreator(EmailCreator emailCreator) {
        this.emailCreator = emailCreator;
    }

    /**
     * Tasks submitted after this call run on the given executor.
     */
    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void setActivationUrl(String activationUrl) {
        this.activationUrl = activationUrl;
    }

}
