/*
 * A Callable run on NotificationServiceImpl's executor that dispatches a NotificationJob by its
 * runtime type to the matching EmailCreator method. Failures are returned as a MessageStatus
 * holding the exception rather than thrown, so a Future's get() yields them as a status.
 */
package de.ixrolix.botanik.renbebex.notification;

import java.util.concurrent.Callable;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * This task sends a email
 */
public class MessageSenderTask implements Callable<MessageStatus> {

    private EmailCreator emailCreator;
    private static final Logger LOGGER = Logger.getLogger(MessageSenderTask.class);
    private final NotificationJob notificationJob;

    /**
     * Full constructor.
     */
    public MessageSenderTask(NotificationJob notificationJob, EmailCreator emailCreator) {
        // Validate.notNull throws IllegalArgumentException here, so a task never holds a null job.
        Validate.notNull(notificationJob, "The notification job may not be null!");
        this.notificationJob = notificationJob;
        this.emailCreator = emailCreator;
    }

    @Override
    public MessageStatus call() throws Exception {
        try {
            LOGGER.info("Notification job: " + notificationJob);

            if (notificationJob instanceof UserTokenNotificationJob) {
                return emailCreator.sendTokenEmail((UserTokenNotificationJob) notificationJob);

            } else if (notificationJob instanceof ImportNotificationJob) {
                return emailCreator.sendImportEmail((ImportNotificationJob) notificationJob);
            }
        } catch (Exception e) {
            LOGGER.error("Failure on notification job: " + notificationJob, e);
            return new MessageStatus(e);
        }

        // Reached only when the job is neither a token job nor an import job; the error becomes a
        // status instead of an exception.
        String message = "Unknown implementation of NotificationJob: " + notificationJob.getClass();
        LOGGER.error(message);
        return new MessageStatus(new IllegalStateException(message));
    }

}
