// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: filter fields of occurrence media.
package org.jalvoNix.filter;

public enum OccurrenceMediumFields {
	occurrence_id
}
