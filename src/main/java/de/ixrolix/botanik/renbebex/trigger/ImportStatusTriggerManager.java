/*
 * Passes import progress events on to every registered import status listener. Each notification
 * method walks the listener collection and forwards the same arguments. It catches and logs any
 * exception per listener, so one failing listener neither stops the others nor reaches the
 * importing caller. Listeners come from Spring injection or from addListener.
 */
package de.ixrolix.botanik.renbebex.trigger;

import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.User;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class ImportStatusTriggerManager {
	
	final private static Logger LOGGER = Logger.getLogger(ImportStatusTriggerManager.class);
	
	/**
	 * The injection is optional. When no listener beans exist, the field keeps its empty HashSet
	 * and every notification does nothing instead of failing on null.
	 */
	@Autowired(required = false)
	private Collection<ImportStatusListener> listeners = new HashSet<>();
	
	 public void importStarted(UUID importId, LocalDateTime startTime, int numberOfSamples, User starter, String surveyName) {
		 // The try sits inside the lambda so failures are handled per listener. A try around the
		 // whole forEach would stop delivery to the remaining listeners at the first exception.
		 listeners.forEach(triggerListener -> {
					try {
						triggerListener.importStarted(importId, startTime, numberOfSamples, starter, surveyName);
					} catch (Exception e) {
						LOGGER.error("Failure performing trigger.", e);
					}
				});
	 }
	 
	 public void importedSample(UUID importId) {
		 listeners.forEach(triggerListener -> {
					try {
						triggerListener.importedSample(importId);
					} catch (Exception e) {
						LOGGER.error("Failure performing trigger.", e);
					}
				});
	 }
	 public void importSampleFailed(UUID importId, Exception cause) {
		 listeners.forEach(triggerListener -> {
					try {
						triggerListener.importSampleFailed(importId, cause);
					} catch (Exception e) {
						LOGGER.error("Failure performing trigger.", e);
					}
				});
	 }
	public void importFinished(UUID importId) {
		listeners.forEach(triggerListener -> {
			try {
				triggerListener.importFinished(importId);
			} catch (Exception e) {
				LOGGER.error("Failure performing trigger.", e);
			}
		});
	}

	public void skippedExistingSample(UUID importJobId, UUID sampleUuid, Survey survey) {
		listeners.forEach(triggerListener -> {
			try {
				triggerListener.skippedExistingSample(importJobId, sampleUuid, survey);
			} catch (Exception e) {
				LOGGER.error("Failure performing trigger.", e);
			}
		});
	}
	 
	/**
	 * Adds to whatever collection the field currently holds, including an injected one. With the
	 * default HashSet, adding the same listener twice keeps one entry.
	 */
	public void addListener(ImportStatusListener listener) {
		this.listeners.add(listener);
	}

}
