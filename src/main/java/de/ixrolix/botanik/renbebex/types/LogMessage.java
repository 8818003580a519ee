package de.ixrolix.botanik.renbebex.types;

import java.time.LocalDateTime;

/**
 * Outcome of a background job run for one entity.
 */
public class LogMessage
{
    /**
     * Kind of job.
     */
    public enum Event
    {
        SURVEY_MAP, SURVEY_STATISTIC
    }

    /**
     * Outcome of the job.
     */
    public enum Status
    {
        SUCCESS, FAILURE
    }

    private final int id;
    private final LocalDateTime timestamp;
    private final Status status;
    private final Event event;
    private final int entityId;
    /**
     * Description of the exception of a failed run, null on success.
     */
    private final String cause;


    public LogMessage(final int id, final LocalDateTime timestamp, final Status status,
        final Event event, final int entityId, final String cause)
    {
        this.id = id;
        this.timestamp = timestamp;
        this.status = status;
        this.event = event;
        this.entityId = entityId;
        this.cause = cause;
    }


    /**
     * A successful run, logged now. The id is assigned when the message is stored.
     */
    public static LogMessage success(final Event event, final int entityId)
    {
        return new LogMessage(0, LocalDateTime.now(), Status.SUCCESS, event, entityId, null);
    }


    /**
     * A failed run, logged now, keeping the exception's class and message as cause.
     */
    public static LogMessage failure(final Event event, final int entityId, final Exception cause)
    {
        return new LogMessage(0, LocalDateTime.now(), Status.FAILURE, event, entityId,
            cause.toString());
    }


    public int getId()
    {
        return id;
    }


    public LocalDateTime getTimestamp()
    {
        return timestamp;
    }


    public Status getStatus()
    {
        return status;
    }


    public Event getEvent()
    {
        return event;
    }


    public int getEntityId()
    {
        return entityId;
    }


    public String getCause()
    {
        return cause;
    }


    @Override
    public String toString()
    {
        return "LogMessage [id=" + id + ", timestamp=" + timestamp + ", status=" + status + ", event="
            + event + ", entityId=" + entityId + ", cause=" + cause + "]";
    }
}
