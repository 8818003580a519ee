/*
 * Filters, groups and joins survey data: it picks out container headers, buckets samples by
 * survey, and pairs survey headers with their statistics by id.
 */
package de.ixrolix.botanik.renbebex.util;

import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.SurveyStatistic;
import de.ixrolix.botanik.renbebex.types.SurveyWithStatistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveyUtils {

	private SurveyUtils() {
	}

	public static List<SurveyHeader> getContainers(List<SurveyHeader> surveys) {
		List<SurveyHeader> containers = new ArrayList<SurveyHeader>();
		for (SurveyHeader survey : surveys) {
			if (survey.isContainer())
				containers.add(survey);
		}
		return containers;
	}

	public static Map<Survey, List<Sample>> groupSamplesBySurvey(
			List<Sample> samples) {
		Map<Survey, List<Sample>> samplesBySurvey = new HashMap<Survey, List<Sample>>();
		for (Sample sample : samples) {
			// The survey object itself is the map key, so grouping depends on Survey's equals and
			// hashCode; the first sample of each survey creates that survey's list.
			if (!samplesBySurvey.containsKey(sample.getSurvey())) {
				samplesBySurvey
						.put(sample.getSurvey(), new ArrayList<Sample>());
			}
			samplesBySurvey.get(sample.getSurvey()).add(sample);
		}
		return samplesBySurvey;
	}

	public static List<SurveyWithStatistic> mergeSurveyWithStats(List<SurveyHeader> surveys,
			List<SurveyStatistic> surveyStatistics) {
		// The output keeps the order and size of the surveys list, and a survey without a matching
		// statistic still gets a row.
		List<SurveyWithStatistic> surveyWithStatistics = new ArrayList<SurveyWithStatistic>(surveys.size());
		surveys.forEach((survey) -> {
			SurveyStatistic stat = getStatistic(surveyStatistics, survey.getId());
			SurveyWithStatistic row = new SurveyWithStatistic(stat, survey);
			surveyWithStatistics.add(row);
		});
		return surveyWithStatistics;
	}

	private static SurveyStatistic getStatistic(List<SurveyStatistic> stats, int id) {
		// This is a linear scan per lookup, so merging n surveys with m statistics costs up to n
		// times m comparisons; the first match wins, and an unknown id yields
		// SurveyStatistic.NO_STATS.
		return stats.stream()
				.filter((SurveyStatistic stat) -> {
			return (stat.getSurveyId() == id);
		}).findFirst().orElse(SurveyStatistic.NO_STATS);
	}
}
