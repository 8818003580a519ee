/*
 * Pairs a survey header with its statistic in one serializable value, both fixed at construction.
 */
package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;

/**
 * A survey header together with its statistic.
 */
public class SurveyWithStatistic implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final SurveyStatistic surveyStatistic;

    private final SurveyHeader survey;


    /**
     * Mind the argument order: the statistic comes first, then the survey header.
     */
    public SurveyWithStatistic(SurveyStatistic surveyStatistic, SurveyHeader survey)
    {
        this.surveyStatistic = surveyStatistic;
        this.survey = survey;
    }


    public SurveyHeader getSurvey()
    {
        return survey;
    }


    public SurveyStatistic getSurveyStatistic()
    {
        return surveyStatistic;
    }
}
