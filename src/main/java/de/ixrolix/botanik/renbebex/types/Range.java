package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;

/**
 * A counter for the values in the half-open interval [from, to). The unknown range has no bounds,
 * contains no value and sorts after all others; the others sort by their lower bound.
 */
public class Range implements Comparable<Range>, Serializable
{
    private static final long serialVersionUID = 1L;

    private final Float from;

    private final Float to;

    private int count;


    public Range(Float from, Float to)
    {
        this.from = from;
        this.to = to;
    }


    /**
     * A new range for the values that fall into no other range.
     */
    public static Range getUnknownRange()
    {
        return new Range(null, null);
    }


    public boolean contains(Integer value)
    {
        return value != null && from != null && to != null && from <= value && value < to;
    }


    public void increment()
    {
        count++;
    }


    /**
     * Adds delta, which may be negative.
     */
    public void increment(int delta)
    {
        count += delta;
    }


    public int getCount()
    {
        return count;
    }


    @Override
    public int compareTo(Range other)
    {
        if (from == null)
            return other.from == null ? 0 : 1;
        if (other.from == null)
            return -1;
        return from.compareTo(other.from);
    }
}
