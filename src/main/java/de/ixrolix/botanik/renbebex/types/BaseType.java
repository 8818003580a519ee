/*
 * Holds an entity's id, who created and last changed it, and when. All five fields are plain
 * mutable properties without checks, and nothing here sets the stamps on its own.
 */
package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Common supertype of all renbebex entities: id and the creation and modification stamps. An id
 * of 0 marks an entity that is not yet persisted.
 */
public abstract class BaseType implements Serializable
{
    /**
     * Kept for Java serialization; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int id;

    private User createdBy;

    private User modifiedBy;

    /**
     * Both stamps use LocalDateTime, which carries no time zone.
     */
    private LocalDateTime creationDate;

    private LocalDateTime modificationDate;


    public int getId()
    {
        return id;
    }


    /**
     * The value is not checked, so 0 or a negative id is accepted.
     */
    public void setId(int id)
    {
        this.id = id;
    }


    public User getCreatedBy()
    {
        return createdBy;
    }


    public void setCreatedBy(User createdBy)
    {
        this.createdBy = createdBy;
    }


    public User getModifiedBy()
    {
        return modifiedBy;
    }


    public void setModifiedBy(User modifiedBy)
    {
        this.modifiedBy = modifiedBy;
    }


    public LocalDateTime getCreationDate()
    {
        return creationDate;
    }


    public void setCreationDate(LocalDateTime creationDate)
    {
        this.creationDate = creationDate;
    }


    public LocalDateTime getModificationDate()
    {
        return modificationDate;
    }


    public void setModificationDate(LocalDateTime modificationDate)
    {
        this.modificationDate = modificationDate;
    }
}
