package de.ixrolix.botanik.renbebex.types;

/**
 * Base of the editable entities. Carries the website the entity belongs to and the flags the
 * facades set: whether the current user may edit it and whether it was changed.
 */
public abstract class AbstractBaseType extends BaseType
{
    private static final long serialVersionUID = 1L;

    private int websiteId;

    private boolean allowEdit;

    private boolean changed;


    public int getWebsiteId()
    {
        return websiteId;
    }


    public void setWebsiteId(int websiteId)
    {
        this.websiteId = websiteId;
    }


    public boolean isAllowEdit()
    {
        return allowEdit;
    }


    public void setAllowEdit(boolean allowEdit)
    {
        this.allowEdit = allowEdit;
    }


    public boolean isChanged()
    {
        return changed;
    }


    public void setChanged(boolean changed)
    {
        this.changed = changed;
    }
}
