// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: filter fields of occurrences.
package org.jalvoNix.filter;

public enum OccurrenceFields {
	sample_id
}
