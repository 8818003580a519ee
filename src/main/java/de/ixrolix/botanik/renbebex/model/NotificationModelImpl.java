/*
 * Holds the e-mail queue in three collections guarded by the instance lock, since every method is
 * synchronized. saveEmailMessage copies a message into a new notification at the end of waiting;
 * getEmailNotificationsToSend returns the oldest waiting ones, and they stay there until markSent
 * or error moves them out, so a batch not reported back is handed out again.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.EmailMessage;
import de.ixrolix.botanik.renbebex.types.notificaiton.EmailNotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Keeps the queued e-mails in memory, in the order they were saved, with their state: waiting,
 * sent, or failed with its reason. A sent or failed notification is not handed out again.
 */
public class NotificationModelImpl implements NotificationModel {

	private static final Logger LOGGER = Logger.getLogger(NotificationModelImpl.class);

	/**
	 * Ordered oldest first, as saveEmailMessage appends.
	 */
	private final List<EmailNotification> waiting = new ArrayList<>();
	private final List<EmailNotification> sent = new ArrayList<>();
	/**
	 * Failure reason per notification; the LinkedHashMap keeps failures in the order error was
	 * called.
	 */
	private final Map<EmailNotification, String> failed = new LinkedHashMap<>();

	@Override
	public synchronized void saveEmailMessage(EmailMessage emailMessage) {
		// Only recipient, sender, subject, body and attachment paths are copied; the message
		// itself is not kept.
		EmailNotification notification = new EmailNotification();
		notification.setTo(emailMessage.getTo());
		notification.setFrom(emailMessage.getFrom());
		notification.setSubject(emailMessage.getSubject());
		notification.setBody(emailMessage.getBody());
		notification.setAttachmentPaths(emailMessage.getAttachmentPaths());
		waiting.add(notification);
		LOGGER.info("Queued " + notification);
	}

	@Override
	public synchronized Collection<EmailNotification> getEmailNotificationsToSend(int max) {
		// A copy rather than the subList view, so the caller may call markSent or error while
		// walking the result; e.g. 5 waiting and max 3 gives the first 3, max 10 gives all 5. A
		// negative max makes subList throw IndexOutOfBoundsException.
		return new ArrayList<>(waiting.subList(0, Math.min(max, waiting.size())));
	}

	@Override
	public synchronized void markSent(EmailNotification emailNotification) {
		// If the notification is no longer waiting, remove does nothing and it is still added to
		// sent.
		waiting.remove(emailNotification);
		sent.add(emailNotification);
	}

	@Override
	public synchronized void error(EmailNotification emailNotification, String reason) {
		waiting.remove(emailNotification);
		failed.put(emailNotification, reason);
	}
}
