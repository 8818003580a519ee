/*
 * Names a vegetation layer and carries its abbreviation. withName sets the name and returns the
 * same instance, so creating and naming fit in one expression.
 */
package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;

/**
 * A vegetation layer (e.g. tree, shrub, herb layer).
 */
public class Layer implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;

    private String abbreviation;


    /**
     * Changes this object rather than returning a copy.
     */
    public Layer withName(String name)
    {
        this.name = name;
        return this;
    }


    public String getName()
    {
        return name;
    }


    public String getAbbreviation()
    {
        return abbreviation;
    }
}
