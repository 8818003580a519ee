/*
 * Selection criterion naming one survey by its header, reached through visitSurveySelect. The
 * survey is fixed at construction, while including child surveys is a separate flag that can be
 * changed.
 */
package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;

/**
 * Matches the samples of a survey, optionally including its child surveys.
 */
public class BySurveySelectionCriterion extends SelectionCriterion
{
    private final SurveyHeader surveyHeader;
    /**
     * Defaults to false, so only the named survey matches until setInclusiveChildSurveys(true) is
     * called.
     */
    private boolean inclusiveChildSurveys;


    public BySurveySelectionCriterion(final SurveyHeader surveyHeader)
    {
        this.surveyHeader = surveyHeader;
    }


    public SurveyHeader getSurveyHeader()
    {
        return surveyHeader;
    }


    public boolean isInclusiveChildSurveys()
    {
        return inclusiveChildSurveys;
    }


    public void setInclusiveChildSurveys(final boolean inclusiveChildSurveys)
    {
        this.inclusiveChildSurveys = inclusiveChildSurveys;
    }
}
