/*
 * Stands in for the notification model. It saves no email messages and ignores sent and error
 * marks, and it reports no notifications to send.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.NotificationModel;
import de.ixrolix.botanik.renbebex.types.EmailMessage;
import de.ixrolix.botanik.renbebex.types.notificaiton.EmailNotification;

import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Logger;

public class NotificationModelMock implements NotificationModel {

  private static Logger LOGGER = Logger.getLogger(NotificationModelMock.class);

  @Override
  public void saveEmailMessage(EmailMessage emailMessage) {
  }

  @Override
  public Collection<EmailNotification> getEmailNotificationsToSend(int max) {
    // An empty list, not null, whatever max is, so a caller's send loop runs zero times.
    return Collections.emptyList();
  }

  @Override
  public void markSent(EmailNotification emailNotification) {
  }

  @Override
  public void error(EmailNotification emailNotification, String reason) {
  }

}
