/*
 * Selection criterion holding a set of survey availability values; the visitor reaches it through
 * visitSurveyAvailabilitySelect.
 */
package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;

import java.util.Collection;

/**
 * Matches samples of surveys having one of the availabilities.
 */
public class BySurveyAvailabilityCriteria extends SelectionCriterion
{
    /**
     * Kept as passed in, without copying, and null or empty is stored unchanged.
     */
    private final Collection<SurveyHeader.Availability> surveyAvailabilities;


    public BySurveyAvailabilityCriteria(final Collection<SurveyHeader.Availability> surveyAvailabilities)
    {
        this.surveyAvailabilities = surveyAvailabilities;
    }


    public Collection<SurveyHeader.Availability> getSurveyAvailabilities()
    {
        return surveyAvailabilities;
    }
}
