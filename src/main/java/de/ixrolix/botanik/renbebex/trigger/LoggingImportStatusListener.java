/*
 * Keeps success and failure counts for each import and logs them as samples are processed.
 * importStarted creates a counter keyed by import id in a concurrent map. importedSample and
 * importSampleFailed look that counter up, raise one count and log the status with its progress,
 * and importFinished removes the entry. Calls for one id must therefore come in that order.
 * Skipped samples are only logged, not counted.
 */
package de.ixrolix.botanik.renbebex.trigger;

import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.User;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Logging status of an import
 * 
 *
 *
 */
public class LoggingImportStatusListener implements ImportStatusListener {

	/**
	 * Counter for one import. numberOfSamples is the expected total given at start, and success
	 * plus failure is the number of samples processed so far.
	 */
	class ImportStatus {
		private final UUID jobId;
		private final int numberOfSamples;
		private int success;
		private int failure;

		public ImportStatus(final UUID jobId, final int numberOfSamples) {
			this.jobId = jobId;
			this.numberOfSamples = numberOfSamples;
		}

		/**
		 * The cast before dividing keeps the fraction. With 10 samples, 3 successes and 1 failure,
		 * the result is 4 / 10.0 = 0.4, not the integer 0. With numberOfSamples 0 the double
		 * division gives NaN or Infinity instead of throwing.
		 */
		public double getProgress() {
			return (double) (failure + success) / numberOfSamples;
		}

		public void success() {
			this.success += 1;
		}

		public void failure() {
			this.failure += 1;
		}

		@Override
		public String toString() {
			final StringBuilder builder = new StringBuilder();
			builder.append("ImportStatus [");
			// A null job id is left out of the text rather than printed as null.
			if (jobId != null) {
				builder.append("jobId=");
				builder.append(jobId);
				builder.append(", ");
			}
			builder.append("numberOfSamples=");
			builder.append(numberOfSamples);
			builder.append(", success=");
			builder.append(success);
			builder.append(", failure=");
			builder.append(failure);
			builder.append(", getProgress()=");
			builder.append(getProgress());
			builder.append("]");
			return builder.toString();
		}

	}

	final private static Logger LOGGER = Logger.getLogger(LoggingImportStatusListener.class);

	/**
	 * A concurrent map lets imports with different ids be started, updated and finished from
	 * separate threads.
	 */
	private Map<UUID, ImportStatus> importStatus = new ConcurrentHashMap<>();

	@Override
	public void importStarted(final UUID importId, final LocalDateTime startTime, final int numberOfSamples,
			final User starter, final String surveyName) {
		final ImportStatus status = new ImportStatus(importId, numberOfSamples);
		importStatus.put(importId, status);
		LOGGER.info(new StringBuilder().append("Started import: ").append(importId).toString());
	}

	@Override
	public void importedSample(final UUID importId) {
		// importStarted must have run for this id first. Otherwise get returns null and the
		// success call throws, which the trigger manager catches and logs.
		final ImportStatus status = importStatus.get(importId);
		status.success();
		LOGGER.info(status);
	}

	@Override
	public void importSampleFailed(final UUID importId, final Exception cause) {
		final ImportStatus status = importStatus.get(importId);
		status.failure();
		LOGGER.info(status);
	}

	@Override
	public void importFinished(final UUID importId) {
		// Removing the entry stops the map from growing across imports. Any later event for this
		// id finds no status.
		importStatus.remove(importId);
		LOGGER.info(new StringBuilder().append("Import finished: ").append(importId).toString());
	}

	@Override
	public void skippedExistingSample(UUID importJobId, UUID sampleUuid, Survey survey) {
		// The survey must not be null, because its id and title are read for the message.
		LOGGER.info(new StringBuilder().append("Skipping sample with UUID: ").append(sampleUuid).append(" form import: ").append(importJobId)
				.append(" because it exists in survey: ").append(survey.getId()).append(" - ").append(survey.getTitle()).toString());

	}
}
