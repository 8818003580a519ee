/*
 * Callbacks for the stages of an import, from its start with the expected sample count through
 * each sample that is imported, fails or is skipped, to its finish; every callback carries the
 * import's UUID.
 */
package de.ixrolix.botanik.renbebex.trigger;

import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.User;

import java.time.LocalDateTime;
import java.util.UUID;

/**
 * Listener for the progress of an import, called by the {@link ImportStatusTriggerManager}.
 */
public interface ImportStatusListener {

	void importStarted(UUID importId, LocalDateTime startTime, int numberOfSamples, User starter, String surveyName);

	void importedSample(UUID importId);

	void importSampleFailed(UUID importId, Exception cause);

	void importFinished(UUID importId);

	void skippedExistingSample(UUID importJobId, UUID sampleUuid, Survey survey);
}
