package de.ixrolix.botanik.renbebex.notification;

/**
 * This interface represents a notification which is being send via e-Mail asynchronously through the
 * {@link NotificationService}.
 */
public interface NotificationJob {

}
