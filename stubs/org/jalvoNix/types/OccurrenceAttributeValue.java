// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a value of
// a occurrence attribute.
package org.jalvoNix.types;

public class OccurrenceAttributeValue extends AttributeValue {

	public OccurrenceAttributeValue(int id, int attributeId, int entityId, String value, String rawValue) {
		super(id, attributeId, entityId, value, rawValue);
	}

	public int getOccurrenceAttributeId() {
		return getAttributeId();
	}
}
