/*
 * On a fixed delay, when the email.send property is true, fetches a batch of pending email
 * notifications from NotificationModel (the call passes 10) and hands each one to
 * NotificationService.sendEmail. Each notification is then marked sent, or on failure stored with
 * the exception's stack trace.
 */
package de.ixrolix.botanik.renbebex.notification;

import de.ixrolix.botanik.renbebex.model.NotificationModel;
import de.ixrolix.botanik.renbebex.types.notificaiton.EmailNotification;

import java.util.Collection;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;

public class AsyncNotificationCreator {

    private static final Logger LOGGER = Logger.getLogger(AsyncNotificationCreator.class);

    @Autowired
    private NotificationModel notificationModel;
    @Autowired
    private NotificationService notificationService;

    @Value("${email.send}")
    private boolean sendEmail;

    /**
     * fixedDelay counts 10000 ms from the end of one run to the start of the next, so runs never
     * overlap however long a batch takes.
     */
    @Scheduled(fixedDelay = 10000)
    public void processEverySecond() {
        // When false, the database is not queried at all.
        if (sendEmail) {
            try {
                Collection<EmailNotification> notifications = notificationModel.getEmailNotificationsToSend(10);
                notifications.forEach(notification -> processEmail(notification));
            } catch (Exception e) {
                // processEmail catches its own errors, so this mostly reports a failed fetch; the
                // next scheduled run fetches again.
                LOGGER.error("Failure getting notifications from database.", e);
            }
        }
    }

    /**
     * A failure on one notification is recorded through error() and does not stop the rest of the
     * batch. markSent() is reached only when sendEmail returned normally.
     */
    private void processEmail(EmailNotification notification) {
        try {
            notificationService.sendEmail(notification);
            notificationModel.markSent(notification);
        } catch (Exception e) {
            LOGGER.error("Failure sending notification: " + notification, e);
            notificationModel.error(notification, ExceptionUtils.getStackTrace(e));
        }
    }

}
