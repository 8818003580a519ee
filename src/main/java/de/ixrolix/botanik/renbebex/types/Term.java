/*
 * Immutable pair of a numeric id and its text, forming one entry of a term list.
 */
package de.ixrolix.botanik.renbebex.types;

/**
 * Entry of a term list.
 */
public class Term
{
    private final int id;
    private final String term;


    public Term(final int id, final String term)
    {
        this.id = id;
        this.term = term;
    }


    public int getId()
    {
        return id;
    }


    public String getTerm()
    {
        return term;
    }
}
