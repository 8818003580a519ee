package org.renbebex.jpa.entity;

import de.ixrolix.botanik.renbebex.types.SurveyStatistic;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * The stored statistic of one survey, kept whole (serialized) under the survey id.
 */
@Entity
public class StatisticEntity {
	@Id
	private int surveyId;

	@Lob
	private SurveyStatistic statistic;

	protected StatisticEntity() {
	}

	public StatisticEntity(SurveyStatistic statistic) {
		this.surveyId = statistic.getSurveyId();
		this.statistic = statistic;
	}

	public SurveyStatistic getStatistic() {
		return statistic;
	}
}
