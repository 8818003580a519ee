/*
 * Queues e-mail messages and hands them out in batches of at most max; the sender reports each one
 * back through markSent or error with a reason.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.EmailMessage;
import de.ixrolix.botanik.renbebex.types.notificaiton.EmailNotification;

import java.util.Collection;

public interface NotificationModel {

    public void saveEmailMessage(EmailMessage emailMessage);

    public Collection<EmailNotification> getEmailNotificationsToSend(int max);

    public void markSent(EmailNotification emailNotification);

    public void error(EmailNotification emailNotification, String reason);
}
