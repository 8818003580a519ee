// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the common
// part of the attribute values of persons, surveys, samples and occurrences. The raw value of a
// vague date is "start#end#type".
package org.jalvoNix.types;

public abstract class AttributeValue implements IndiciaAdditionalValue {

	private final int id;

	private final int attributeId;

	private final int entityId;

	private final String value;

	private final String rawValue;

	protected AttributeValue(int id, int attributeId, int entityId, String value, String rawValue) {
		this.id = id;
		this.attributeId = attributeId;
		this.entityId = entityId;
		this.value = value;
		this.rawValue = rawValue;
	}

	public int getId() {
		return id;
	}

	@Override
	public int getAttributeId() {
		return attributeId;
	}

	public int getEntityId() {
		return entityId;
	}

	@Override
	public String getValue() {
		return value;
	}

	public String getRawValue() {
		return rawValue;
	}

	@Override
	public int getValueId() {
		return id;
	}
}
