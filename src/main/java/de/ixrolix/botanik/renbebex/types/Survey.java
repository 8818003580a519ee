/*
 * Extends the survey header with a publication and a list of media. The constructors chain, so the
 * four-argument form adds an owner on top of id, title and availability. Equality and hashing use
 * only id and title, ignoring availability, owner, publication and media.
 */
package de.ixrolix.botanik.renbebex.types;

import de.ixrolix.botanik.renbebex.types.media.MediaEnabledType;
import de.ixrolix.botanik.renbebex.types.media.Medium;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A survey (project) with its publication and media. Surveys are equal when id and title are, so
 * separately loaded or imported copies of one survey match.
 */
public class Survey extends SurveyHeader implements MediaEnabledType<Survey>
{
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to the NO_PUBLICATION constant rather than null.
     */
    private SurveyPublication publication = SurveyPublication.NO_PUBLICATION;

    private List<Medium<Survey>> media = new ArrayList<>();


    public Survey()
    {
    }


    public Survey(int id, String title, Availability availability)
    {
        setId(id);
        setTitle(title);
        setAvailability(availability);
    }


    public Survey(int id, String title, Availability availability, Person owner)
    {
        this(id, title, availability);
        setOwner(owner);
    }


    public SurveyPublication getPublication()
    {
        return publication;
    }


    public void setPublication(SurveyPublication publication)
    {
        this.publication = publication;
    }


    @Override
    public List<Medium<Survey>> getMedia()
    {
        return media;
    }


    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares.
        return Objects.hash(getId(), getTitle());
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Survey))
            return false;
        Survey other = (Survey) obj;
        // Example: new Survey(4, "Heath", FREE) equals new Survey(4, "Heath", RESTRICTED), while a
        // plain SurveyHeader with the same id and title fails the instanceof test.
        return getId() == other.getId() && Objects.equals(getTitle(), other.getTitle());
    }


    @Override
    public String toString()
    {
        return "Survey [id=" + getId() + ", title=" + getTitle() + "]";
    }
}
