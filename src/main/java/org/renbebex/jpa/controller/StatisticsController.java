package org.renbebex.jpa.controller;

import de.ixrolix.botanik.renbebex.types.SurveyStatistic;

import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.renbebex.jpa.entity.StatisticEntity;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps the survey statistics in the local JPA store, one per survey.
 */
@Transactional
public class StatisticsController {
	@PersistenceContext
	private EntityManager entityManager;

	/**
	 * Gives null when no statistic is stored for the survey.
	 */
	@Transactional(readOnly = true)
	public SurveyStatistic load(int surveyId) {
		StatisticEntity entity = entityManager.find(StatisticEntity.class, surveyId);
		return entity == null ? null : entity.getStatistic();
	}

	/**
	 * Replaces the survey's stored statistic.
	 */
	public void saveOrUpdate(SurveyStatistic statistic) {
		entityManager.merge(new StatisticEntity(statistic));
	}

	/**
	 * The stored statistics of those of the surveys that have one.
	 */
	@Transactional(readOnly = true)
	public List<SurveyStatistic> findAll(List<Integer> surveyIds) {
		return entityManager
				.createQuery("SELECT e FROM StatisticEntity e WHERE e.surveyId IN :ids", StatisticEntity.class)
				.setParameter("ids", surveyIds).getResultList().stream()
				.map(StatisticEntity::getStatistic).collect(Collectors.toList());
	}
}
