package de.ixrolix.botanik.renbebex.types;

/**
 * Row of an occurrence matrix: a taxon, optionally within a layer.
 */
public class RowHeader
{
    private final Taxon taxon;
    private final Layer layer;


    public RowHeader(final Taxon taxon, final Layer layer)
    {
        this.taxon = taxon;
        this.layer = layer;
    }


    public Taxon getTaxon()
    {
        return taxon;
    }


    /**
     * Null when the row is not split by layer.
     */
    public Layer getLayer()
    {
        return layer;
    }
}
