/*
 * Base survey type holding title, description, parent id and owner as plain mutable properties;
 * SurveyHeader and Survey extend it.
 */
package de.ixrolix.botanik.renbebex.types;

/**
 * The few survey fields needed for access checks and listings. A parent id of 0 marks a root
 * survey.
 */
public class SurveyHeaderMin extends AbstractBaseType
{
    private static final long serialVersionUID = 1L;

    private String title;

    private String description;

    /**
     * A plain int, so an unset parent reads as 0, the same value as a root survey.
     */
    private int parentId;

    /**
     * Nullable; no setter here validates its argument.
     */
    private Person owner;


    public String getTitle()
    {
        return title;
    }


    public void setTitle(String title)
    {
        this.title = title;
    }


    public String getDescription()
    {
        return description;
    }


    public void setDescription(String description)
    {
        this.description = description;
    }


    public int getParentId()
    {
        return parentId;
    }


    public void setParentId(int parentId)
    {
        this.parentId = parentId;
    }


    public Person getOwner()
    {
        return owner;
    }


    public void setOwner(Person owner)
    {
        this.owner = owner;
    }
}
