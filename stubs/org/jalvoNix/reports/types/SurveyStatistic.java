// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the
// figures of one survey as its statistics report gives them.
package org.jalvoNix.reports.types;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class SurveyStatistic {

	private final int surveyId;
	private final int sampleCount;
	private final int occurrenceCount;
	private final int distinctTaxa;
	private final LocalDate earliestSample;
	private final LocalDate latestSample;
	private final LocalDateTime updatedOn;
	private final int freeSampleCount;
	private final int embargoSampleCount;
	private final int restrictedSampleCount;

	public SurveyStatistic(int surveyId, int sampleCount, int occurrenceCount, int distinctTaxa,
			LocalDate earliestSample, LocalDate latestSample, LocalDateTime updatedOn, int freeSampleCount,
			int embargoSampleCount, int restrictedSampleCount) {
		this.surveyId = surveyId;
		this.sampleCount = sampleCount;
		this.occurrenceCount = occurrenceCount;
		this.distinctTaxa = distinctTaxa;
		this.earliestSample = earliestSample;
		this.latestSample = latestSample;
		this.updatedOn = updatedOn;
		this.freeSampleCount = freeSampleCount;
		this.embargoSampleCount = embargoSampleCount;
		this.restrictedSampleCount = restrictedSampleCount;
	}

	public int getSurveyId() {
		return surveyId;
	}

	public int getSampleCount() {
		return sampleCount;
	}

	public int getOccurrenceCount() {
		return occurrenceCount;
	}

	public int getDistinctTaxa() {
		return distinctTaxa;
	}

	public LocalDate getEarliestSample() {
		return earliestSample;
	}

	public LocalDate getLatestSample() {
		return latestSample;
	}

	public LocalDateTime getUpdatedOn() {
		return updatedOn;
	}

	public int getFreeSampleCount() {
		return freeSampleCount;
	}

	public int getEmbargoSampleCount() {
		return embargoSampleCount;
	}

	public int getRestrictedSampleCount() {
		return restrictedSampleCount;
	}
}
