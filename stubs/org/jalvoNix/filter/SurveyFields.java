// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: filter fields of surveys.
package org.jalvoNix.filter;

public enum SurveyFields {
	title
}
