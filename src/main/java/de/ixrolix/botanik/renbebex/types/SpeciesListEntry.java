package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * A taxon of a species list of a position, with the date it was last recorded there.
 */
public class SpeciesListEntry implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Taxon taxon;

    private final LocalDate date;

    private final boolean flag;


    public SpeciesListEntry(Taxon taxon, LocalDate date, boolean flag)
    {
        this.taxon = taxon;
        this.date = date;
        this.flag = flag;
    }
}
