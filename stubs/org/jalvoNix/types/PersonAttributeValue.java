// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a value of
// a person attribute.
package org.jalvoNix.types;

public class PersonAttributeValue extends AttributeValue {

	public PersonAttributeValue(int id, int attributeId, int entityId, String value, String rawValue) {
		super(id, attributeId, entityId, value, rawValue);
	}

	public int getPersonAttributeId() {
		return getAttributeId();
	}
}
