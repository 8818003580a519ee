/*
 * Mutable holder for one outgoing mail: recipient, sender, subject, body and attachment paths,
 * filled through setters before it is queued. Nothing is checked or defaulted, so each field stays
 * null until it is set.
 */
package de.ixrolix.botanik.renbebex.types;

/**
 * Email to be queued for sending.
 */
public class EmailMessage
{
    private String to;
    private String from;
    private String subject;
    private String body;
    /**
     * The array is stored and returned as the same object, so later changes to the caller's array
     * show up here.
     */
    private String[] attachmentPaths;


    public String getTo()
    {
        return to;
    }


    public void setTo(final String to)
    {
        this.to = to;
    }


    public String getFrom()
    {
        return from;
    }


    public void setFrom(final String from)
    {
        this.from = from;
    }


    public String getSubject()
    {
        return subject;
    }


    public void setSubject(final String subject)
    {
        this.subject = subject;
    }


    public String getBody()
    {
        return body;
    }


    public void setBody(final String body)
    {
        this.body = body;
    }


    /**
     * Paths of the files to attach; null when there are none.
     */
    public String[] getAttachmentPaths()
    {
        return attachmentPaths;
    }


    public void setAttachmentPaths(final String[] attachmentPaths)
    {
        this.attachmentPaths = attachmentPaths;
    }
}
