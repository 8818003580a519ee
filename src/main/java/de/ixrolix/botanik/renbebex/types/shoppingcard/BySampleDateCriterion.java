package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;

import java.time.LocalDate;

/**
 * Matches samples dated within the given bounds; a null bound is open.
 */
public class BySampleDateCriterion extends SelectionCriterion
{
    private final LocalDate after;
    private final LocalDate before;


    public BySampleDateCriterion(final LocalDate after, final LocalDate before)
    {
        this.after = after;
        this.before = before;
    }


    public LocalDate getAfter()
    {
        return after;
    }


    public LocalDate getBefore()
    {
        return before;
    }
}
