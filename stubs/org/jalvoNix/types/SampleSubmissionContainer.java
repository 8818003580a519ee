// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a sample
// submitted with its attribute values, comments, occurrences and media in one go.
package org.jalvoNix.types;

import java.util.Map;
import java.util.Set;

public class SampleSubmissionContainer {

	private final Sample sample;

	private final Map<String, Object> attributes;

	private final Set<SampleComment> comments;

	private final Set<OccurrenceSubmissionContainer> occurrences;

	private final Set<SampleMedium> media;

	public SampleSubmissionContainer(Sample sample, Map<String, Object> attributes, Set<SampleComment> comments,
			Set<OccurrenceSubmissionContainer> occurrences, Set<SampleMedium> media) {
		this.sample = sample;
		this.attributes = attributes;
		this.comments = comments;
		this.occurrences = occurrences;
		this.media = media;
	}

	public Sample getSample() {
		return sample;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public Set<SampleComment> getComments() {
		return comments;
	}

	public Set<OccurrenceSubmissionContainer> getOccurrences() {
		return occurrences;
	}

	public Set<SampleMedium> getMedia() {
		return media;
	}
}
