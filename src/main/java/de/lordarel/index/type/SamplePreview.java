/*
 * Holds a sample's survey name, availability and taxon names, filled through chained with-methods
 * that each set one field and return the same object.
 */
package de.lordarel.index.type;

import de.ixrolix.botanik.renbebex.types.SurveyHeader;

import java.util.Set;

/**
 * Short view of a sample found in the index.
 */
public class SamplePreview {

    /**
     * Keys the facets of the page that SampleIndex.search returns.
     */
    public enum FacetField {
        AVAILABILITY, SAMPLES_PER_DECADE
    }

    private String surveyName;

    private SurveyHeader.Availability availability;

    private Set<String> taxonNames;

    public SamplePreview withSurveyName(String surveyName) {
        this.surveyName = surveyName;
        return this;
    }

    public SamplePreview withAvailability(SurveyHeader.Availability availability) {
        this.availability = availability;
        return this;
    }

    /**
     * Keeps a reference to the given set, not a copy, so later changes to it show here.
     */
    public SamplePreview withTaxonNames(Set<String> taxonNames) {
        this.taxonNames = taxonNames;
        return this;
    }
}
