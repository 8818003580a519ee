package de.ixrolix.botanik.renbebex.notification;

/**
 * Outcome of a {@link MessageSenderTask}: a success, or a failure holding its cause.
 */
public class MessageStatus {

    private final Exception cause;

    /**
     * Success.
     */
    public MessageStatus() {
        this(null);
    }

    /**
     * Failure with the given cause.
     */
    public MessageStatus(Exception cause) {
        this.cause = cause;
    }
}
