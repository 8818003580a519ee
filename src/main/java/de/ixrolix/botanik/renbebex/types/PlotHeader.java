/*
 * Immutable column header for an occurrence matrix. It identifies a plot by its sample UUID and
 * carries the title, survey, spatial reference as entered, plot size, vague date and named extra
 * attributes, all set once in the constructor. It does not override equals or hashCode, so the
 * PlotHeader-keyed maps in OccurrenceMatrix match only the very same instance.
 */
package de.ixrolix.botanik.renbebex.types;

import java.util.Map;
import java.util.UUID;

import org.torvovan.vaguedate.VagueDate;

/**
 * Column of an occurrence matrix: one plot (sample) with its header data.
 */
public class PlotHeader
{
    private final UUID sampleUUID;
    private final String title;
    private final Survey survey;
    /**
     * The system and the reference are kept as plain text exactly as given; nothing is parsed or
     * converted here.
     */
    private final String enteredSrefSystem;
    private final String enteredSref;
    private final Float plotSize;
    private final VagueDate date;
    /**
     * The map is stored as passed, not copied, so the caller's later changes show through despite
     * the final field.
     */
    private final Map<String, TurbovegAttribute> turboVegAttributes;


    public PlotHeader(final UUID sampleUUID, final String title, final Survey survey,
        final String enteredSrefSystem, final String enteredSref, final Float plotSize,
        final VagueDate date, final Map<String, TurbovegAttribute> turboVegAttributes)
    {
        this.sampleUUID = sampleUUID;
        this.title = title;
        this.survey = survey;
        this.enteredSrefSystem = enteredSrefSystem;
        this.enteredSref = enteredSref;
        this.plotSize = plotSize;
        this.date = date;
        this.turboVegAttributes = turboVegAttributes;
    }


    public UUID getSampleUUID()
    {
        return sampleUUID;
    }


    public String getTitle()
    {
        return title;
    }


    public Survey getSurvey()
    {
        return survey;
    }


    public String getEnteredSrefSystem()
    {
        return enteredSrefSystem;
    }


    public String getEnteredSref()
    {
        return enteredSref;
    }


    public Float getPlotSize()
    {
        return plotSize;
    }


    public VagueDate getDate()
    {
        return date;
    }


    /**
     * Turboveg attributes of the plot by attribute name.
     */
    public Map<String, TurbovegAttribute> getTurboVegAttributes()
    {
        return turboVegAttributes;
    }
}
