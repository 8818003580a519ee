package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;

/**
 * A literature reference (first author, year, title), identified by its cite id.
 */
public class Publication implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String firstName;

    private final String lastName;

    private final int year;

    private final String title;

    private final String citeId;


    public Publication(String firstName, String lastName, int year, String title, String citeId)
    {
        this.firstName = firstName;
        this.lastName = lastName;
        this.year = year;
        this.title = title;
        this.citeId = citeId;
    }


    public String getCiteId()
    {
        return citeId;
    }


    /**
     * Citation form, e.g. "Braun, J. (1915): Title".
     */
    @Override
    public String toString()
    {
        return lastName + ", " + firstName + " (" + year + "): " + title;
    }
}
