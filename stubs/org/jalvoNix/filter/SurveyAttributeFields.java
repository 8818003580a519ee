// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: filter fields of survey attribute values.
package org.jalvoNix.filter;

public enum SurveyAttributeFields {
	survey_id
}
