// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: filter fields of survey media.
package org.jalvoNix.filter;

public enum SurveyMediumFields {
	survey_id
}
