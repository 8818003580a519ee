// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a survey
// submitted with its media and attribute values.
package org.jalvoNix.types;

import java.util.Map;
import java.util.Set;

public class SurveySubmissionContrainer {

	private final Survey survey;

	private final Set<SurveyMedium> media;

	private final Map<String, Object> attributes;

	public SurveySubmissionContrainer(Survey survey, Set<SurveyMedium> media, Map<String, Object> attributes) {
		this.survey = survey;
		this.media = media;
		this.attributes = attributes;
	}

	public Survey getSurvey() {
		return survey;
	}

	public Set<SurveyMedium> getMedia() {
		return media;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}
}
