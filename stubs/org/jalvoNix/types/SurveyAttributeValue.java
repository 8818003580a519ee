// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a value of
// a survey attribute.
package org.jalvoNix.types;

public class SurveyAttributeValue extends AttributeValue {

	public SurveyAttributeValue(int id, int attributeId, int entityId, String value, String rawValue) {
		super(id, attributeId, entityId, value, rawValue);
	}

	public int getSurveyAttributeId() {
		return getAttributeId();
	}
}
