/*
 * Collects optional criteria for an occurrence search: a recorder, survey ids, taxon meaning ids
 * to leave out, and a date span. The survey id set starts empty and is edited in place, while the
 * exclusion set has no default and stays null until it is set.
 */
package de.ixrolix.botanik.renbebex.types;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

/**
 * Restricts an occurrence search.
 */
public class OccurrenceFilter
{
    private Person recorder;
    /**
     * Initialised empty so that callers can add ids directly through the getter without calling a
     * setter first.
     */
    private Set<Integer> surveyIds = new HashSet<>();
    /**
     * Null by default, unlike surveyIds, so code reading it must handle null as "nothing
     * excluded".
     */
    private Set<Integer> excludeTaxonMeaningIds;
    private LocalDate fromDate;
    private LocalDate toDate;


    public Person getRecorder()
    {
        return recorder;
    }


    public void setRecorder(final Person recorder)
    {
        this.recorder = recorder;
    }


    /**
     * The live set; changes to it change the filter.
     */
    public Set<Integer> getSurveyIds()
    {
        return surveyIds;
    }


    public Set<Integer> getExcludeTaxonMeaningIds()
    {
        return excludeTaxonMeaningIds;
    }


    public void setExcludeTaxonMeaningIds(final Set<Integer> excludeTaxonMeaningIds)
    {
        // Keeps the caller's set itself, so later changes to that set change the filter.
        this.excludeTaxonMeaningIds = excludeTaxonMeaningIds;
    }


    public LocalDate getFromDate()
    {
        return fromDate;
    }


    public void setFromDate(final LocalDate fromDate)
    {
        this.fromDate = fromDate;
    }


    public LocalDate getToDate()
    {
        return toDate;
    }


    public void setToDate(final LocalDate toDate)
    {
        this.toDate = toDate;
    }
}
