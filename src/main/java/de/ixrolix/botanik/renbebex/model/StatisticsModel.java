package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.SurveyStatistic;

import java.util.List;

public interface StatisticsModel {

    /**
     * Gives null when no statistic is stored for the survey.
     */
    public SurveyStatistic loadSurveyStatistic(int surveyId);

    /**
     * Recalculates the survey's statistic and stores it.
     */
    public void updateJpa(int surveyId);

    public List<SurveyStatistic> findAll(List<Integer> surveyIds);
}
