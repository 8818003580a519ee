package de.ixrolix.botanik.renbebex.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Shopping cart with its samples and the clearings requested from the data owners.
 */
public class ShoppingCart extends ShoppingCartHeader
{
    /**
     * Life cycle of a cart.
     */
    public enum Status
    {
        DRAFT, REQUESTING, COLLECT_SAMPLES, PUBLISHED
    }

    private List<ShoppingCartSample> samples = new ArrayList<>();
    private Collection<Clearing> clearings = new ArrayList<>();


    /**
     * The live list.
     */
    public List<ShoppingCartSample> getSamples()
    {
        return samples;
    }


    /**
     * The live collection.
     */
    public Collection<Clearing> getClearings()
    {
        return clearings;
    }


    public boolean isSameOwner(final ShoppingCart other)
    {
        return Objects.equals(getOwner(), other.getOwner());
    }


    /**
     * True if both carts agree in everything compared by {@link #equalsExceptNameAndOwner} and in
     * the name; the owners may differ.
     */
    public boolean equalsExceptOwner(final ShoppingCart other)
    {
        return Objects.equals(getName(), other.getName()) && equalsExceptNameAndOwner(other);
    }


    /**
     * True if both carts agree in everything compared by {@link #equalsExceptNameAndOwner} and in
     * the owner; the names may differ.
     */
    public boolean equalsExceptNameAndOrLinks(final ShoppingCart other)
    {
        return isSameOwner(other) && equalsExceptNameAndOwner(other);
    }


    /**
     * Compares UUID, status, the proposal texts and the set of sample UUIDs.
     */
    private boolean equalsExceptNameAndOwner(final ShoppingCart other)
    {
        return Objects.equals(getUuid(), other.getUuid()) && getStatus() == other.getStatus()
            && Objects.equals(getProposal(), other.getProposal())
            && Objects.equals(getProposalQuidProQuo(), other.getProposalQuidProQuo())
            && Objects.equals(getProposalResults(), other.getProposalResults())
            && Objects.equals(getProposalTitel(), other.getProposalTitel())
            && Objects.equals(getProposalVegetationTypes(), other.getProposalVegetationTypes())
            && sampleUUIDs().equals(other.sampleUUIDs());
    }


    private Set<UUID> sampleUUIDs()
    {
        return samples.stream().map(ShoppingCartSample::getSampleUUID).collect(Collectors.toSet());
    }
}
