// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: filter fields of samples.
package org.jalvoNix.filter;

public enum SampleFields {
	survey_id, parent_id, id, survey_title
}
