package de.ixrolix.botanik.renbebex.types;

/**
 * Attribute of an occurrence that a matrix or dump reports per plot and taxon.
 */
public enum OccurrenceAttribute
{
    /** Whether the taxon occurs in the plot at all. */
    PRESENTS(Boolean.class),
    /** Mean of the coverage range. */
    COVERAGE_MEAN(Float.class),
    /** Code of the coverage within its cover scale. */
    COVERAGE_CODE(String.class);

    private final Class<?> valueType;


    private OccurrenceAttribute(final Class<?> valueType)
    {
        this.valueType = valueType;
    }


    /**
     * Type of the values reported for this attribute.
     */
    public Class<?> getValueType()
    {
        return valueType;
    }
}
