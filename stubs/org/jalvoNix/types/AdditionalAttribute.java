// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: an
// attribute value as the reports give it (attribute id, caption, value, value id).
package org.jalvoNix.types;

import java.util.Objects;

public class AdditionalAttribute {

	private final int attributeId;

	private final String caption;

	private final String value;

	private final int valueId;

	public AdditionalAttribute(int attributeId, String caption, String value, int valueId) {
		this.attributeId = attributeId;
		this.caption = caption;
		this.value = value;
		this.valueId = valueId;
	}

	public int getAttributeId() {
		return attributeId;
	}

	public String getValue() {
		return value;
	}

	public int getValueId() {
		return valueId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AdditionalAttribute)) {
			return false;
		}
		AdditionalAttribute other = (AdditionalAttribute) obj;
		return attributeId == other.attributeId && valueId == other.valueId && Objects.equals(caption, other.caption)
				&& Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(attributeId, caption, value, valueId);
	}
}
