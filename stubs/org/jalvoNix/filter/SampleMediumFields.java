// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: filter fields of sample media.
package org.jalvoNix.filter;

public enum SampleMediumFields {
	sample_id
}
