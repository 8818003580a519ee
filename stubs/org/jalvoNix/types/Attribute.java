// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the
// definition of an additional attribute; the data type is one of T (text), I (integer), F (float),
// D (date), V (vague date), B (boolean), L (lookup term id).
package org.jalvoNix.types;

public abstract class Attribute {

	private final int id;

	private final String caption;

	private final String dataType;

	protected Attribute(int id, String caption, String dataType) {
		this.id = id;
		this.caption = caption;
		this.dataType = dataType;
	}

	public int getId() {
		return id;
	}

	public String getCaption() {
		return caption;
	}

	public String getDataType() {
		return dataType;
	}
}
