/*
 * Every 30 seconds after the previous run ends, and only while statistic.updateSurveyStatistic is
 * true, drains pending survey update jobs from UpdateJobModel. Each job goes to a pool of 20
 * threads, which recomputes the survey's statistics and then its map. Each step writes a success
 * or failure entry through LogModel.
 */
package de.ixrolix.botanik.renbebex.trigger;

import de.ixrolix.botanik.renbebex.model.LogModel;
import de.ixrolix.botanik.renbebex.model.StatisticsModel;
import de.ixrolix.botanik.renbebex.model.UpdateJobModel;
import de.ixrolix.botanik.renbebex.trigger.types.Entity;
import de.ixrolix.botanik.renbebex.trigger.types.UpdateJob;
import de.ixrolix.botanik.renbebex.types.LogMessage;
import de.lordarel.maps.LordarelMapsCreator;

import java.time.LocalDateTime;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;

public class UpdateJobRunner {
	private static final Logger LOGGER = Logger.getLogger(UpdateJobRunner.class);

	@Value("${statistic.updateSurveyStatistic}")
	private boolean runStatistics = false;

	@Autowired
	private UpdateJobModel updateJobModel;
	@Autowired
	private StatisticsModel statisticsModel;
	@Autowired
	private LordarelMapsCreator lordarelMapsCreator;

	@Autowired
	private LogModel logModel;

	/**
	 * Because update only submits work, the polling loop does not wait for it; at most 20 surveys
	 * run at once and the rest queue.
	 */
	private ExecutorService statisticExecutor = Executors.newFixedThreadPool(20);


	/**
	 * fixedDelay is measured from the end of the previous call, so two polling runs of this method
	 * never overlap.
	 */
	@Scheduled(fixedDelay = 30000)
	public void performUpdates() {
		if (runStatistics){
			LOGGER.debug("Checking for new async update jobs.");
			UpdateJob updateJob = null;
			// Polls one job at a time, with a fresh current time, until the model returns null;
			// only SURVEY jobs are requested.
			while (null != (updateJob = updateJobModel.pollNextJob(Entity.SURVEY, LocalDateTime.now()))) {
				LOGGER.info("Running async update job: " + updateJob);
				try {
					switch (updateJob.getEntity()) {
					case SURVEY:
						update(updateJob.getId());
						break;
					default:
						throw new IllegalArgumentException("Can't handle updateJob for entity: " + updateJob.getEntity());
					}
				} catch (Exception e) {
					// A failing job is logged and the loop continues with the next one.
					LOGGER.error("Failure performing index update job:" + updateJob, e);
				}
			}
			LOGGER.debug("Finished doing async update jobs.");
		}
	}

	/**
	 * Creates map and statistics for the given survey asynchronously.
	 */
	private void update(int surveyid) {
		// Failures inside run are caught and logged there, because the Future returned by submit
		// is discarded and would otherwise keep the exception unseen.
		statisticExecutor.submit(new Runnable(){

			@Override
			public void run() {
				try {
					// If the statistics step throws, the map step is skipped for this survey.
					performSurveyStatisticUpdate(surveyid); // updates the statistics
					performSurveyMapUpdate(surveyid); // updates the map
				} catch (Exception e) {
					LOGGER.error("Error updating survey statistic:" + surveyid, e);
				}
			}

		});
	}

	private void performSurveyMapUpdate(int surveyId) throws Exception {
		try {
			lordarelMapsCreator.createMap(surveyId);
			logModel.log(LogMessage.success(LogMessage.Event.SURVEY_MAP, surveyId));
		} catch (Exception e) {
			logModel.log(LogMessage.failure(LogMessage.Event.SURVEY_MAP, surveyId, e));
			// Rethrown after logging so that run's catch handles it and the later steps are
			// skipped.
			throw e;
		}
	}

	private void performSurveyStatisticUpdate(int surveyId) throws Exception {
		try {
			statisticsModel.updateJpa(surveyId);
			logModel.log(LogMessage.success(LogMessage.Event.SURVEY_STATISTIC, surveyId));
		} catch (Exception e) {
			logModel.log(LogMessage.failure(LogMessage.Event.SURVEY_STATISTIC, surveyId, e));
			throw e;
		}
	}

	/**
	 * Stops the pool when the context closes; updates already submitted still run.
	 */
	public void shutDown() {
		statisticExecutor.shutdown();
	}

	public void setRunStatistics(boolean runStatistics) {
		this.runStatistics = runStatistics;
	}

	public void setUpdateJobModel(UpdateJobModel updateJobModel) {
		this.updateJobModel = updateJobModel;
	}

	public void setStatisticsModel(StatisticsModel statisticsModel) {
		this.statisticsModel = statisticsModel;
	}

	public void setLordarelMapsCreator(LordarelMapsCreator lordarelMapsCreator) {
		this.lordarelMapsCreator = lordarelMapsCreator;
	}

	public void setLogModel(LogModel logModel) {
		this.logModel = logModel;
	}

}
