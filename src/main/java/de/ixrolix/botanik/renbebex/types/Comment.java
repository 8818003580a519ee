/*
 * Holds one free-text note and inherits its id from AbstractBaseType. The text is set only by the
 * constructor, since this class has no setter for it.
 */
package de.ixrolix.botanik.renbebex.types;

/**
 * A text comment on a sample or an occurrence.
 */
public class Comment extends AbstractBaseType
{
    private static final long serialVersionUID = 1L;

    private String comment;


    /**
     * Stores the text as given, with no null or length check.
     */
    public Comment(String comment)
    {
        this.comment = comment;
    }


    public String getComment()
    {
        return comment;
    }


    @Override
    public String toString()
    {
        return "Comment [id=" + getId() + ", comment=" + comment + "]";
    }
}
