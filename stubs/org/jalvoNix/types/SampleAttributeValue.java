// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a value of
// a sample attribute.
package org.jalvoNix.types;

public class SampleAttributeValue extends AttributeValue {

	public SampleAttributeValue(int id, int attributeId, int entityId, String value, String rawValue) {
		super(id, attributeId, entityId, value, rawValue);
	}

	public int getSampleAttributeId() {
		return getAttributeId();
	}
}
