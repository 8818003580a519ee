/*
 * Holds the scalar data of a shopping cart: UUID, name, owner, status, plot count, the proposal
 * texts and the live collection of selection criteria. Identity rests solely on the UUID, since
 * equals and hashCode both switch on whether it is null. The instanceof check lets a header and a
 * full ShoppingCart with the same UUID compare equal.
 */
package de.ixrolix.botanik.renbebex.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Shopping cart without its samples and clearings. Carts are identified by their UUID.
 */
public class ShoppingCartHeader extends BaseType
{
    private UUID uuid;
    private String name;
    private Person owner;
    /**
     * A new cart starts in DRAFT status.
     */
    private ShoppingCart.Status status = ShoppingCart.Status.DRAFT;
    /**
     * Stored as a plain count, independent of any sample list; nothing here derives it from
     * samples.
     */
    private long numberOfPlots;
    private String proposal;
    private String proposalQuidProQuo;
    private String proposalResults;
    private String proposalTitel;
    private String proposalVegetationTypes;
    private Collection<SelectionCriterion> selectionCriteria = new ArrayList<>();


    public UUID getUuid()
    {
        return uuid;
    }


    public void setUuid(final UUID uuid)
    {
        this.uuid = uuid;
    }


    public String getName()
    {
        return name;
    }


    public void setName(final String name)
    {
        this.name = name;
    }


    public Person getOwner()
    {
        return owner;
    }


    public void setOwner(final Person owner)
    {
        this.owner = owner;
    }


    public ShoppingCart.Status getStatus()
    {
        return status;
    }


    public void setStatus(final ShoppingCart.Status status)
    {
        this.status = status;
    }


    public long getNumberOfPlots()
    {
        return numberOfPlots;
    }


    public void setNumberOfPlots(final long numberOfPlots)
    {
        this.numberOfPlots = numberOfPlots;
    }


    public String getProposal()
    {
        return proposal;
    }


    public void setProposal(final String proposal)
    {
        this.proposal = proposal;
    }


    public String getProposalQuidProQuo()
    {
        return proposalQuidProQuo;
    }


    public void setProposalQuidProQuo(final String proposalQuidProQuo)
    {
        this.proposalQuidProQuo = proposalQuidProQuo;
    }


    public String getProposalResults()
    {
        return proposalResults;
    }


    public void setProposalResults(final String proposalResults)
    {
        this.proposalResults = proposalResults;
    }


    public String getProposalTitel()
    {
        return proposalTitel;
    }


    public void setProposalTitel(final String proposalTitel)
    {
        this.proposalTitel = proposalTitel;
    }


    public String getProposalVegetationTypes()
    {
        return proposalVegetationTypes;
    }


    public void setProposalVegetationTypes(final String proposalVegetationTypes)
    {
        this.proposalVegetationTypes = proposalVegetationTypes;
    }


    /**
     * The live collection; criteria are added to it directly.
     */
    public Collection<SelectionCriterion> getSelectionCriteria()
    {
        return selectionCriteria;
    }


    /**
     * Equal when both carts have the same UUID; carts without a UUID are only equal to themselves.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
            return true;
        // The null check on this side alone is enough, because a non-null UUID's equals returns
        // false for a null argument, so a cart with a UUID never matches one without.
        if (!(obj instanceof ShoppingCartHeader) || uuid == null)
            return false;
        return uuid.equals(((ShoppingCartHeader) obj).uuid);
    }


    @Override
    public int hashCode()
    {
        // Falls back to the identity hash while the UUID is null, matching the identity-based
        // equals. Once a UUID is set the hash changes, so set it before putting the header into a
        // HashSet or HashMap.
        return uuid == null ? System.identityHashCode(this) : uuid.hashCode();
    }


    @Override
    public String toString()
    {
        // Uses the runtime class name, so a ShoppingCart prints as "ShoppingCart [...]" rather
        // than "ShoppingCartHeader [...]".
        return getClass().getSimpleName() + " [id=" + getId() + ", uuid=" + uuid + ", name=" + name
            + ", status=" + status + "]";
    }
}
