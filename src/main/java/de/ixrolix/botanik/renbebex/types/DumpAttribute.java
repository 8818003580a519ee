package de.ixrolix.botanik.renbebex.types;

/**
 * Key/value pair of a custom sample attribute within a dump header.
 */
public class DumpAttribute
{
    private final String key;
    private final String value;


    public DumpAttribute(final String key, final String value)
    {
        this.key = key;
        this.value = value;
    }


    public String getKey()
    {
        return key;
    }


    public String getValue()
    {
        return value;
    }
}
