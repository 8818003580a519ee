// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a stored
// value of an additional (custom) attribute.
package org.jalvoNix.types;

public interface IndiciaAdditionalValue {

	int getAttributeId();

	String getValue();

	int getValueId();
}
