/*
 * Carries one sample record: the survey it belongs to, who recorded it, its occurrences, position,
 * vague date, plot area and cover scale, plus Turboveg attributes, comments, media and links to a
 * parent and child samples. Validation annotations mark the survey, position and date as required
 * and cascade checks into each occurrence. The list fields start as empty lists, so their getters
 * return a live list rather than null until a setter replaces it. Equality and hash code both use
 * only the numeric id and the UUID.
 */
package de.ixrolix.botanik.renbebex.types;

import de.ixrolix.botanik.renbebex.types.media.MediaEnabledType;
import de.ixrolix.botanik.renbebex.types.media.Medium;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.torvovan.vaguedate.VagueDate;

/**
 * A sample (plot): where, when and by whom the occurrences were recorded. Samples are equal when
 * id and UUID are.
 */
public class Sample extends AbstractBaseType implements CommentedType, MediaEnabledType<Sample>
{
    private static final long serialVersionUID = 1L;

    /**
     * Compared together with the id in equals and hashCode; null is allowed, and two null UUIDs
     * match.
     */
    private UUID uuid;

    @NotNull
    private Survey survey;

    private Person recorder;

    @Valid
    private List<Occurrence> occurrences = new ArrayList<>();

    @NotNull
    private Position position;

    @NotNull
    private VagueDate date;

    private int precision;

    private String locationComment;

    /**
     * Boxed Float, so null can stand for an area that is not given.
     */
    private Float area;

    private Float areaMin;

    private Float areaMax;

    private CoverScale coverScale;

    private List<TurbovegAttribute> turbovegAttributes = new ArrayList<>();

    private List<Comment> comments = new ArrayList<>();

    private List<Medium<Sample>> media = new ArrayList<>();

    /**
     * parentSample and childSamples are independent fields; nothing here keeps one side in step
     * when the other is changed.
     */
    private Sample parentSample;

    private Collection<Sample> childSamples = new ArrayList<>();

    private LocalDate letterDate;


    public Sample()
    {
    }


    public Sample(int id)
    {
        setId(id);
    }


    public UUID getUuid()
    {
        return uuid;
    }


    public void setUuid(UUID uuid)
    {
        this.uuid = uuid;
    }


    public Survey getSurvey()
    {
        return survey;
    }


    public void setSurvey(Survey survey)
    {
        this.survey = survey;
    }


    public Person getRecorder()
    {
        return recorder;
    }


    public void setRecorder(Person recorder)
    {
        this.recorder = recorder;
    }


    public List<Occurrence> getOccurrences()
    {
        return occurrences;
    }


    public void setOccurrences(List<Occurrence> occurrences)
    {
        this.occurrences = occurrences;
    }


    public Position getPosition()
    {
        return position;
    }


    public void setPosition(Position position)
    {
        this.position = position;
    }


    public VagueDate getDate()
    {
        return date;
    }


    public void setDate(VagueDate date)
    {
        this.date = date;
    }


    public int getPrecision()
    {
        return precision;
    }


    public void setPrecision(int precision)
    {
        this.precision = precision;
    }


    public String getLocationComment()
    {
        return locationComment;
    }


    public void setLocationComment(String locationComment)
    {
        this.locationComment = locationComment;
    }


    public Float getArea()
    {
        return area;
    }


    public Float getAreaMin()
    {
        return areaMin;
    }


    public Float getAreaMax()
    {
        return areaMax;
    }


    public CoverScale getCoverScale()
    {
        return coverScale;
    }


    public List<TurbovegAttribute> getTurbovegAttributes()
    {
        return turbovegAttributes;
    }


    public List<Comment> getComments()
    {
        return comments;
    }


    @Override
    public List<Medium<Sample>> getMedia()
    {
        return media;
    }


    public Sample getParentSample()
    {
        return parentSample;
    }


    public Collection<Sample> getChildSamples()
    {
        return childSamples;
    }


    public LocalDate getLetterDate()
    {
        return letterDate;
    }


    @Override
    public int hashCode()
    {
        // Uses the same two fields as equals, so equal samples hash alike; changing the id or UUID
        // while the sample sits in a hash-based collection leaves it under its old hash.
        return Objects.hash(getId(), uuid);
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Sample))
            return false;
        Sample other = (Sample) obj;
        // Example: two samples built with new Sample(7) and no UUID are equal, whatever their
        // survey, date or occurrences.
        return getId() == other.getId() && Objects.equals(uuid, other.uuid);
    }
}
