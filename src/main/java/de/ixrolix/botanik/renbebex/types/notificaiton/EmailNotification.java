package de.ixrolix.botanik.renbebex.types.notificaiton;

import de.ixrolix.botanik.renbebex.types.EmailMessage;

import java.util.Arrays;

/**
 * Queued email waiting to be sent.
 */
public class EmailNotification extends EmailMessage
{
    /**
     * Leaves out the body.
     */
    @Override
    public String toString()
    {
        return "EmailNotification [to=" + getTo() + ", from=" + getFrom() + ", subject=" + getSubject()
            + ", attachmentPaths=" + Arrays.toString(getAttachmentPaths()) + "]";
    }
}
