/*
 * Models one recorded taxon within a sample, along with who determined it, its record and presence
 * status, reference, cover, layer, comments and media. The full constructor sets the audit fields
 * and id through the inherited setters. It then adds the new object to its sample's occurrence
 * list, so the sample and the occurrence point at each other. Equality and hash rest only on id
 * and UUID, so changing any other field leaves an occurrence's place in a hash set unchanged,
 * while changing id or UUID moves it.
 */
package de.ixrolix.botanik.renbebex.types;

import de.ixrolix.botanik.renbebex.types.media.MediaEnabledType;
import de.ixrolix.botanik.renbebex.types.media.Medium;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.validation.constraints.NotNull;

/**
 * One taxon recorded in a sample. Occurrences are equal when id and UUID are.
 */
public class Occurrence extends AbstractBaseType
    implements CommentedType, MediaEnabledType<Occurrence>
{
    private static final long serialVersionUID = 1L;

    public enum RecordStatus
    {
        COMPLETE, IN_PROGRESS
    }

    public enum Amount
    {
        A_LOT, FEW, ONE, SOME
    }

    public enum Status
    {
        WILD, RESETTELD, PLANTED
    }

    /**
     * Part of the identity used by equals and hashCode, together with the id.
     */
    private UUID uuid;

    private Sample sample;

    /**
     * Marked as required for bean validation, but the constructors and setTaxon accept null, so
     * the rule is enforced only where validation runs.
     */
    @NotNull
    private Taxon taxon;

    private Person determiner;

    private String externalKey;

    private RecordStatus recordStatus;

    private String fileCardNumber;

    private Publication reference;

    private String referenceComment;

    private Amount amount;

    private Status status;

    private LocalDate extinctionDate;

    private String comment;

    /**
     * Never null: an occurrence without cover values has an empty coverage.
     */
    private Coverage coverage = new Coverage();

    private Layer layer;

    /**
     * Starts empty, and the getter returns the live list, so comments are added by changing the
     * list directly.
     */
    private List<Comment> comments = new ArrayList<>();

    /**
     * Starts empty, and getMedia returns the live list, so media are added in place.
     */
    private List<Medium<Occurrence>> media = new ArrayList<>();


    /**
     * Leaves everything null except coverage, comments and media, which keep their empty defaults;
     * the id keeps the base type's default.
     */
    public Occurrence()
    {
    }


    /**
     * Creates the occurrence and adds it to the occurrences of its sample.
     */
    public Occurrence(LocalDateTime creationDate, User createdBy, LocalDateTime modificationDate,
        User modifiedBy, int id, Sample sample, Taxon taxon, Person determiner, String externalKey,
        RecordStatus recordStatus, String fileCardNumber, Publication reference,
        String referenceComment, Amount amount, Status status, LocalDate extinctionDate,
        String comment, UUID uuid)
    {
        // The audit fields and the id belong to the base type, so they are set through its setters
        // rather than assigned directly.
        setCreationDate(creationDate);
        setCreatedBy(createdBy);
        setModificationDate(modificationDate);
        setModifiedBy(modifiedBy);
        setId(id);
        this.sample = sample;
        this.taxon = taxon;
        this.determiner = determiner;
        this.externalKey = externalKey;
        this.recordStatus = recordStatus;
        this.fileCardNumber = fileCardNumber;
        this.reference = reference;
        this.referenceComment = referenceComment;
        this.amount = amount;
        this.status = status;
        this.extinctionDate = extinctionDate;
        this.comment = comment;
        this.uuid = uuid;
        // Registration comes after every field is assigned, so the sample's list receives a fully
        // filled occurrence; a null sample skips the step.
        if (sample != null)
            sample.getOccurrences().add(this);
    }


    public UUID getUuid()
    {
        return uuid;
    }


    public void setUuid(UUID uuid)
    {
        this.uuid = uuid;
    }


    public Sample getSample()
    {
        return sample;
    }


    public void setSample(Sample sample)
    {
        // Updates only this side of the link; neither the old nor the new sample's occurrence list
        // is touched.
        this.sample = sample;
    }


    public Taxon getTaxon()
    {
        return taxon;
    }


    public void setTaxon(Taxon taxon)
    {
        this.taxon = taxon;
    }


    public Person getDeterminer()
    {
        return determiner;
    }


    public void setDeterminer(Person determiner)
    {
        this.determiner = determiner;
    }


    public String getExternalKey()
    {
        return externalKey;
    }


    public void setExternalKey(String externalKey)
    {
        this.externalKey = externalKey;
    }


    public RecordStatus getRecordStatus()
    {
        return recordStatus;
    }


    public void setRecordStatus(RecordStatus recordStatus)
    {
        this.recordStatus = recordStatus;
    }


    public String getFileCardNumber()
    {
        return fileCardNumber;
    }


    public Publication getReference()
    {
        return reference;
    }


    public String getReferenceComment()
    {
        return referenceComment;
    }


    public Amount getAmount()
    {
        return amount;
    }


    public Status getStatus()
    {
        return status;
    }


    public LocalDate getExtinctionDate()
    {
        return extinctionDate;
    }


    public String getComment()
    {
        return comment;
    }


    public Coverage getCoverage()
    {
        return coverage;
    }


    /**
     * The caller must pass a non-null coverage to keep the field's never-null rule, because this
     * setter does not check and OccurrenceMatrix.getAttributeValue dereferences the coverage
     * directly.
     */
    public void setCoverage(Coverage coverage)
    {
        this.coverage = coverage;
    }


    public Layer getLayer()
    {
        return layer;
    }


    public void setLayer(Layer layer)
    {
        this.layer = layer;
    }


    public List<Comment> getComments()
    {
        return comments;
    }


    @Override
    public List<Medium<Occurrence>> getMedia()
    {
        return media;
    }


    @Override
    public int hashCode()
    {
        // Uses the same two values as equals, which keeps equal occurrences in the same hash
        // bucket.
        return Objects.hash(getId(), uuid);
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // Uses instanceof, so a subclass instance can equal an Occurrence that has the same id and
        // UUID.
        if (!(obj instanceof Occurrence))
            return false;
        Occurrence other = (Occurrence) obj;
        // Two unsaved occurrences with id 0 and a null UUID are equal, because Objects.equals
        // treats two nulls as equal; for example, new Occurrence() equals new Occurrence().
        return getId() == other.getId() && Objects.equals(uuid, other.uuid);
    }
}
