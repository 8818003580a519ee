package de.ixrolix.botanik.renbebex.types;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Plots (columns) by taxa (rows) with the occurrence found in each cell, reported for a set of
 * occurrence attributes.
 */
public class OccurrenceMatrix
{
    private final Collection<OccurrenceAttribute> occurrenceAttributes;
    private final List<PlotHeader> plotHeaders;
    private final Collection<RowHeader> rowHeaders;
    /**
     * Occurrence per plot and row; a missing entry means the taxon does not occur in the plot.
     */
    private final Map<PlotHeader, Map<RowHeader, Occurrence>> occurrences;


    public OccurrenceMatrix(final Collection<OccurrenceAttribute> occurrenceAttributes,
        final List<PlotHeader> plotHeaders, final Collection<RowHeader> rowHeaders,
        final Map<PlotHeader, Map<RowHeader, Occurrence>> occurrences)
    {
        this.occurrenceAttributes = occurrenceAttributes;
        this.plotHeaders = plotHeaders;
        this.rowHeaders = rowHeaders;
        this.occurrences = occurrences;
    }


    public Collection<OccurrenceAttribute> getOccurrenceAttributes()
    {
        return occurrenceAttributes;
    }


    /**
     * The plots in column order.
     */
    public List<PlotHeader> getPlotHeaders()
    {
        return plotHeaders;
    }


    public Collection<RowHeader> getRowHeaders()
    {
        return rowHeaders;
    }


    /**
     * Value of the attribute in the given cell, of the attribute's value type. PRESENTS is never
     * null; the coverage attributes are null for an empty cell.
     */
    public Object getAttributeValue(final PlotHeader plotHeader, final RowHeader rowHeader,
        final OccurrenceAttribute attribute)
    {
        Occurrence occurrence =
            occurrences.getOrDefault(plotHeader, Collections.emptyMap()).get(rowHeader);
        switch (attribute)
        {
            case PRESENTS:
                return Boolean.valueOf(occurrence != null);
            case COVERAGE_MEAN:
                return occurrence == null ? null : occurrence.getCoverage().getMean();
            case COVERAGE_CODE:
                return occurrence == null ? null : occurrence.getCoverage().getCode();
            default:
                throw new IllegalArgumentException(attribute + " is not supported");
        }
    }
}
