/*
 * Every 30 seconds after the previous run, and only while statistic.updateSurveyStatistic is true,
 * takes pending sample update jobs in batches of up to 50. It loads each job's sample and indexes
 * the batch in SampleIndex, then fetches again until a fetch returns an empty set.
 */
package de.ixrolix.botanik.renbebex.trigger;

import de.ixrolix.botanik.renbebex.model.OccurrenceModel;
import de.ixrolix.botanik.renbebex.model.UpdateJobModel;
import de.ixrolix.botanik.renbebex.trigger.types.Entity;
import de.ixrolix.botanik.renbebex.trigger.types.UpdateJob;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.lordarel.index.SampleIndex;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;

public class UpdateSampleIndexJobRunner {
	private static final Logger LOGGER = LoggerFactory.getLogger(UpdateSampleIndexJobRunner.class);

	@Value("${statistic.updateSurveyStatistic}")
	private boolean runStatistics = false;

	@Autowired
	private UpdateJobModel updateJobModel;
	@Autowired
	private SampleIndex sampleIndex;

	@Autowired
	private OccurrenceModel occurrenceModel;

	@Scheduled(fixedDelay = 30000)
	public void performUpdates() {
		if (runStatistics) {
			try {
				LOGGER.info("Checking for samples to index.");
				Set<UpdateJob> updateJobs = fetchJobs();
				while (!updateJobs.isEmpty()) {
					LOGGER.info("Running async update job: {}", updateJobs);
					Set<Sample> samples = new HashSet<>();
					// Samples are loaded with DataShareOption.NONE; the Set keeps one copy of
					// samples that compare equal.
					updateJobs.forEach(job -> samples.add(occurrenceModel.loadSample(job.getId(), DataShareOption.NONE)));
					sampleIndex.index(samples);
					updateJobs = fetchJobs();
				}
				LOGGER.info("No more samples to index.");
			} catch (Exception e) {
				// Any exception ends the whole loop for this run, including later batches; polling
				// starts again at the next scheduled call.
				LOGGER.error("Failure doing sample update", e);
			}
		}
	}

	/**
	 * Each call passes the current time; the method is protected, so a subclass can supply batches
	 * from elsewhere.
	 */
	protected Set<UpdateJob> fetchJobs() {
		return updateJobModel.pollUpdateJobs(Entity.SAMPLE, 50, LocalDateTime.now());
	}

}
