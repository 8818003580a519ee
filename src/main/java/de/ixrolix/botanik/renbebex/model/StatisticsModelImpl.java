/*
 * Builds and stores the statistics for one survey. updateJpa runs a dynamic survey-statistics
 * report and maps its first record. writeStatistics then adds most-used taxa, samples per decade,
 * coverage and sample distributions from ReportApi and SurveyModel, and saves the result through
 * StatisticsController. The statistic is saved twice: first with empty coverage and distributions,
 * then with the fetched ones, so the counts are already stored if a later fetch fails. Loading and
 * listing pass straight through to the controller.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.configuration.IndiciaConfiguration;
import de.ixrolix.botanik.renbebex.dynreports.ReportFactory;
import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.types.Range;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader.Availability;
import de.ixrolix.botanik.renbebex.types.SurveyStatistic;
import de.ixrolix.botanik.renbebex.types.SurveyStatistic.MostUsedTaxa;
import de.lordarel.indicia.ReportType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedMap;
import java.util.TreeMap;

import org.renbebex.jpa.controller.StatisticsController;
import org.jalvoNix.reports.Report;
import org.jalvoNix.reports.ReportApi;
import org.jalvoNix.reports.ReportApiImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.mtbhelper.MTB;

public class StatisticsModelImpl implements StatisticsModel {
	private static final Logger LOGGER = LoggerFactory
	        .getLogger(StatisticsModelImpl.class);

	private boolean updateSurveyStatistic = true;

	@Autowired
	private ReportApi reportApi;
	@Autowired
	private StatisticsController statisticsController;
	@Autowired
	private SurveyModel surveyModel;
	@Autowired
	private IndiciaConfiguration indiciaConfiguration;

	@Override
	public SurveyStatistic loadSurveyStatistic(int surveyId) {
		return statisticsController.load(surveyId);
	}

	@Override
	public void updateJpa(int surveyId) {
		// The report gets the survey id together with the configured id of the additional survey
		// attribute named "survey.availability".
		ReportType report = ReportFactory.createSurveyStatsReport(surveyId,
		        indiciaConfiguration.getAdditionalSurveyAttributeId(
		                "survey.availability"));
		Report dynamicReport = reportApi.getDynamicReport(report, null, null,
		        null, 0, 0);
		// Only the first report record is mapped. A mapping failure is rethrown as an unchecked
		// RenbebexException whose message holds both the failing record and the whole report.
		Optional<org.jalvoNix.reports.types.SurveyStatistic> liveStat = dynamicReport
		        .getRecords().stream().map(record -> {
			        try {
				        return ReportApiImpl.mapSurveyStatistic(record);
			        } catch (Exception e) {
				        throw new RenbebexException(RenbebexError.UNKNOWN,
				                "Failure mapping report record: " + record
				                        + "\nReport was: " + dynamicReport,
				                e);
			        }
		        }).findFirst();

		// If the report returned no records, the Optional is empty and get() throws
		// NoSuchElementException, so nothing is written.
		writeStatistics(liveStat.get());
	}

	/**
	 * Writes in two passes with the same taxa and decade data. The first save uses empty coverage
	 * and distribution collections, and the second save uses whatever the SurveyModel calls
	 * returned.
	 */
	protected void writeStatistics(
	        org.jalvoNix.reports.types.SurveyStatistic liveStat) {
		// Save first part of survey statistic
		Map<Integer, Integer> mostUsedTaxonMeaningIds = reportApi
		        .findMostUsedTaxonMeaningIds(liveStat.getSurveyId(), 10);
		SortedMap<Integer, Integer> samplesPerDecade = reportApi
		        .getSamplesPerDecade(liveStat.getSurveyId());
		// Empty placeholders so the first pass can be saved before the slower coverage and
		// distribution queries run; they are reassigned below.
		Map<MTB, Integer> coverage = new HashMap<>();
		SortedMap<Integer, Integer> samplesPerCoverage = new TreeMap<>();
		List<Range> samplesPerPrecision = new ArrayList<>();
		List<Range> samplesPerElevation = new ArrayList<>();
		SurveyStatistic statisticToSave = map(liveStat,
		        mostUsedTaxonMeaningIds, coverage, samplesPerDecade,
		        samplesPerCoverage, samplesPerPrecision, samplesPerElevation);
		statisticsController.saveOrUpdate(statisticToSave);
		LOGGER.info("Wrote first part of statistic for survey ".concat(
		        Integer.toString(liveStat.getSurveyId())));
		// save coverage and sample distributions
		coverage = surveyModel.getCoverage(
		        new Survey(liveStat.getSurveyId(), "", Availability.FREE));
		// Coverage is fetched outside any try block, so a failure there propagates after the first
		// pass has been saved. Each of the three distributions is fetched in its own try block; on
		// failure it is logged and keeps the empty collection created above, and the second save
		// still runs.
		try {
			samplesPerCoverage = surveyModel
			        .getSamplesPerCoverage(liveStat.getSurveyId());
		} catch (Exception e) {
			LOGGER.error("Failure fetching samplesPerCoverage for survey: {}",
			        liveStat.getSurveyId(), e);
		}
		try {
			samplesPerPrecision = surveyModel
			        .getSamplesPerPrecision(liveStat.getSurveyId());
		} catch (Exception e) {
			LOGGER.error("Failure fetching samplesPerPrecision for survey: {}",
			        liveStat.getSurveyId(), e);
		}
		try {
			samplesPerElevation = surveyModel
			        .getSamplesPerElevation(liveStat.getSurveyId());
		} catch (Exception e) {
			LOGGER.error("Failure fetching samplesPerElevation for survey: {}",
			        liveStat.getSurveyId(), e);
		}
		// Second saveOrUpdate for the same survey id, now carrying the fetched coverage and any
		// distributions that loaded.
		statisticsController.saveOrUpdate(map(liveStat, mostUsedTaxonMeaningIds,
		        coverage, samplesPerDecade, samplesPerCoverage,
		        samplesPerPrecision, samplesPerElevation));
		LOGGER.info("Wrote coverage for survey ".concat(
		        Integer.toString(liveStat.getSurveyId())));
		LOGGER.info("Updated statistics for survey ".concat(
		        Integer.toString(liveStat.getSurveyId())));
	}

	/**
	 * Combines the report-side statistic with the separately fetched collections. The maps and
	 * lists are passed on as given; only the taxon map and the availability counts are converted.
	 */
	private SurveyStatistic map(
	        org.jalvoNix.reports.types.SurveyStatistic liveStat,
	        Map<Integer, Integer> mostUsedTaxonMeaningIds,
	        Map<MTB, Integer> coveredMTBs,
	        SortedMap<Integer, Integer> samplesPerDecade,
	        SortedMap<Integer, Integer> samplesPerCoverage,
	        List<Range> samplesPerPrecision, List<Range> samplesPerElevation) {

		List<MostUsedTaxa> mostUsedTaxonMeanings = new ArrayList<>();
		// Each map key becomes the second MostUsedTaxa constructor argument and its value the
		// first. The list follows the iteration order of the map it was given.
		for (int taxonMeaningId : mostUsedTaxonMeaningIds.keySet()) {
			mostUsedTaxonMeanings
			        .add(new MostUsedTaxa(mostUsedTaxonMeaningIds
			                .get(taxonMeaningId), taxonMeaningId));
		}

		return new SurveyStatistic(liveStat.getSurveyId(),
		        liveStat.getSampleCount(), liveStat.getOccurrenceCount(),
		        liveStat.getDistinctTaxa(), liveStat.getEarliestSample(),
		        liveStat.getLatestSample(), liveStat.getUpdatedOn(),
		        mostUsedTaxonMeanings, coveredMTBs, samplesPerDecade,
		        mapSamplesPerAvailability(liveStat), samplesPerCoverage,
		        samplesPerPrecision, samplesPerElevation);
	}

	private Map<Availability, Integer> mapSamplesPerAvailability(
	        org.jalvoNix.reports.types.SurveyStatistic liveStat) {
		// EnumMap iterates in the enum's declaration order. It always holds exactly these three
		// entries, each taken directly from the report record.
		Map<Availability, Integer> samplesPerAvailability = new EnumMap<>(
		        Availability.class);
		samplesPerAvailability.put(Availability.FREE,
		        liveStat.getFreeSampleCount());
		samplesPerAvailability.put(Availability.EMBARGO,
		        liveStat.getEmbargoSampleCount());
		samplesPerAvailability.put(Availability.RESTRICTED,
		        liveStat.getRestrictedSampleCount());
		return samplesPerAvailability;
	}

	public void setUpdateSurveyStatistic(boolean updateSurveyStatistic) {
		this.updateSurveyStatistic = updateSurveyStatistic;
	}

	@Override
	public List<SurveyStatistic> findAll(List<Integer> surveyIds) {
		return statisticsController.findAll(surveyIds);
	}

}
