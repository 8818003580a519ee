/*
 * Holds precomputed figures of one survey, all set once through the constructor and stored as
 * passed, without copying. Counts are ints, the sample time span and update time are java.time
 * values, and the distributions are maps or lists of ranges. NO_STATS fills every collection with
 * an empty immutable instance, so a caller can iterate its distributions without null checks,
 * while its dates stay null.
 */
package de.ixrolix.botanik.renbebex.types;

import de.ixrolix.botanik.renbebex.types.SurveyHeader.Availability;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.torvovan.mtbhelper.MTB;

/**
 * Figures of one survey: counts, time span, most used taxa, covered MTBs and the distributions of
 * its samples. {@link #NO_STATS} stands for a survey without statistic.
 */
public class SurveyStatistic implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Survey id and counts are 0 and the three dates are null; getCoveredMTBs() on it returns an
     * empty set.
     */
    public static final SurveyStatistic NO_STATS = new SurveyStatistic(0, 0, 0, 0, null, null,
        null, Collections.emptyList(), Collections.emptyMap(), Collections.emptySortedMap(),
        Collections.emptyMap(), Collections.emptySortedMap(), Collections.emptyList(),
        Collections.emptyList());

    /**
     * How often a taxon meaning occurs in the survey.
     */
    public static class MostUsedTaxa implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private final int count;

        private final int taxonMeaningId;


        /**
         * Takes the count first and the taxon meaning id second; both are ints, so swapped
         * arguments still compile.
         */
        public MostUsedTaxa(int count, int taxonMeaningId)
        {
            this.count = count;
            this.taxonMeaningId = taxonMeaningId;
        }
    }

    private final int surveyId;

    private final int sampleCount;

    private final int occurrenceCount;

    private final int distinctTaxa;

    /**
     * Null in NO_STATS, as are latestSample and updatedOn.
     */
    private final LocalDate earliestSample;

    private final LocalDate latestSample;

    private final LocalDateTime updatedOn;

    private final List<MostUsedTaxa> mostUsedTaxa;

    /**
     * Number of samples per MTB.
     */
    private final Map<MTB, Integer> coveredMTBs;

    /**
     * A SortedMap, so iterating yields keys in ascending order.
     */
    private final SortedMap<Integer, Integer> samplesPerDecade;

    private final Map<Availability, Integer> samplesPerAvailability;

    /**
     * Also a SortedMap, ordered by ascending key.
     */
    private final SortedMap<Integer, Integer> samplesPerCoverage;

    /**
     * Lists of Range entries, kept in the order supplied.
     */
    private final List<Range> samplesPerPrecision;

    private final List<Range> samplesPerElevation;


    public SurveyStatistic(int surveyId, int sampleCount, int occurrenceCount, int distinctTaxa,
        LocalDate earliestSample, LocalDate latestSample, LocalDateTime updatedOn,
        List<MostUsedTaxa> mostUsedTaxa, Map<MTB, Integer> coveredMTBs,
        SortedMap<Integer, Integer> samplesPerDecade,
        Map<Availability, Integer> samplesPerAvailability,
        SortedMap<Integer, Integer> samplesPerCoverage, List<Range> samplesPerPrecision,
        List<Range> samplesPerElevation)
    {
        // Every argument is assigned as is, with no null or range checks. A caller must therefore
        // pass an empty map rather than null for coveredMTBs, or getCoveredMTBs() fails.
        this.surveyId = surveyId;
        this.sampleCount = sampleCount;
        this.occurrenceCount = occurrenceCount;
        this.distinctTaxa = distinctTaxa;
        this.earliestSample = earliestSample;
        this.latestSample = latestSample;
        this.updatedOn = updatedOn;
        this.mostUsedTaxa = mostUsedTaxa;
        this.coveredMTBs = coveredMTBs;
        this.samplesPerDecade = samplesPerDecade;
        this.samplesPerAvailability = samplesPerAvailability;
        this.samplesPerCoverage = samplesPerCoverage;
        this.samplesPerPrecision = samplesPerPrecision;
        this.samplesPerElevation = samplesPerElevation;
    }


    public int getSurveyId()
    {
        return surveyId;
    }


    public int getSampleCount()
    {
        return sampleCount;
    }


    public int getDistinctTaxa()
    {
        return distinctTaxa;
    }


    public LocalDate getEarliestSample()
    {
        return earliestSample;
    }


    public LocalDate getLatestSample()
    {
        return latestSample;
    }


    public LocalDateTime getUpdatedOn()
    {
        return updatedOn;
    }


    /**
     * The MTBs with at least one sample (a view of the covered MTB counts).
     */
    public Set<MTB> getCoveredMTBs()
    {
        // Returns the map's live key set, so the per-MTB counts stay hidden. For a mutable map,
        // removing a key from the set removes its count too.
        return coveredMTBs.keySet();
    }
}
