package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.Taxon;

import java.util.Collection;

/**
 * Matches samples in which at least minMatch of the taxa occur; 0 means all of them.
 */
public class ByTaxonSelectionCriterion extends SelectionCriterion
{
    private final Collection<Taxon> taxa;
    private final int minMatch;


    public ByTaxonSelectionCriterion(final Collection<Taxon> taxa, final int minMatch)
    {
        this.taxa = taxa;
        this.minMatch = minMatch;
    }


    public Collection<Taxon> getTaxa()
    {
        return taxa;
    }


    public int getMinMatch()
    {
        return minMatch;
    }
}
