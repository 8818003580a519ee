// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: filter fields of person attribute values.
package org.jalvoNix.filter;

public enum PersonAttributeFields {
	person_id
}
