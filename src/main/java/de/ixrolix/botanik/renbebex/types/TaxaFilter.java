package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;

/**
 * Filter for taxon searches by name. A null name matches all taxa.
 */
public class TaxaFilter implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * Whether the name must match the beginning of the taxon name rather than any part of it.
     */
    private boolean startsWith;


    public TaxaFilter()
    {
    }


    public TaxaFilter(String name)
    {
        this.name = name;
    }


    public String getName()
    {
        return name;
    }


    public boolean isStartsWith()
    {
        return startsWith;
    }
}
