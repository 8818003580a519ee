// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a row of
// the survey report (the survey, the requested attribute values, the number of its child surveys).
package org.jalvoNix.reports.types;

import java.time.LocalDateTime;
import java.util.Set;

import org.jalvoNix.types.AdditionalAttribute;
import org.jalvoNix.types.Survey;

public class ReportSurvey {

	private final Survey survey;

	private final Set<AdditionalAttribute> additionSurveyAttributes;

	private final int numberOfChildSurveys;

	public ReportSurvey(Survey survey, Set<AdditionalAttribute> additionSurveyAttributes, int numberOfChildSurveys) {
		this.survey = survey;
		this.additionSurveyAttributes = additionSurveyAttributes;
		this.numberOfChildSurveys = numberOfChildSurveys;
	}

	public int getId() {
		return survey.getId();
	}

	public int getCreatedById() {
		return (int) survey.getCreatedById();
	}

	public int getUpdatedOnId() {
		return (int) survey.getUpdatedById();
	}

	public LocalDateTime getCreatedOn() {
		return survey.getCreatedOn();
	}

	public LocalDateTime getUpdatedOn() {
		return survey.getUpdatedOn();
	}

	public Set<AdditionalAttribute> getAdditionSurveyAttributes() {
		return additionSurveyAttributes;
	}

	public String getTitle() {
		return survey.getTitle();
	}

	public String getDescription() {
		return survey.getDescription();
	}

	public int getWebsiteId() {
		return survey.getWebsite().getId();
	}

	public int getParentId() {
		return survey.getParentId();
	}

	public int getOwnerId() {
		return survey.getOwner() == null ? 0 : survey.getOwner().getId();
	}

	public int getNumberOfChildSurveys() {
		return numberOfChildSurveys;
	}
}
