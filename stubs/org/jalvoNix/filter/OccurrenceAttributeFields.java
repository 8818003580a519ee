// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: filter fields of occurrence attribute values.
package org.jalvoNix.filter;

public enum OccurrenceAttributeFields {
	occurrence_id
}
