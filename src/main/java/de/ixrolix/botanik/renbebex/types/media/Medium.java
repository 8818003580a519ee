package de.ixrolix.botanik.renbebex.types.media;

import de.ixrolix.botanik.renbebex.types.BaseType;

/**
 * Medium attached to an entity.
 *
 * @param <T> type of the owning entity
 */
public abstract class Medium<T> extends BaseType
{
    private String title;
    private ExternalMediaReference mediaReference;
    private Class<?> entityType;


    public String getTitle()
    {
        return title;
    }


    public void setTitle(final String title)
    {
        this.title = title;
    }


    /**
     * Where the medium is stored; null while it is not uploaded.
     */
    public ExternalMediaReference getMediaReference()
    {
        return mediaReference;
    }


    public void setMediaReference(final ExternalMediaReference mediaReference)
    {
        this.mediaReference = mediaReference;
    }


    /**
     * Class of the owning entity.
     */
    public Class<?> getEntityType()
    {
        return entityType;
    }


    public void setEntityType(final Class<?> entityType)
    {
        this.entityType = entityType;
    }
}
