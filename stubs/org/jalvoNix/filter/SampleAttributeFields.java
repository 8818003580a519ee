// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: filter fields of sample attribute values.
package org.jalvoNix.filter;

public enum SampleAttributeFields {
	sample_id, sample_attribute_id
}
