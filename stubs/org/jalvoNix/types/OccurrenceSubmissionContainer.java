// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: an
// occurrence submitted with its attribute values, comments and media.
package org.jalvoNix.types;

import java.util.Map;
import java.util.Set;

public class OccurrenceSubmissionContainer {

	private final Occurrence occurrence;

	private final Map<String, Object> attributes;

	private final Set<OccurrenceComment> comments;

	private final Set<OccurrenceMedium> media;

	public OccurrenceSubmissionContainer(Occurrence occurrence, Map<String, Object> attributes,
			Set<OccurrenceComment> comments, Set<OccurrenceMedium> media) {
		this.occurrence = occurrence;
		this.attributes = attributes;
		this.comments = comments;
		this.media = media;
	}

	public Occurrence getOccurrence() {
		return occurrence;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public Set<OccurrenceComment> getComments() {
		return comments;
	}

	public Set<OccurrenceMedium> getMedia() {
		return media;
	}
}
