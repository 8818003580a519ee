// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the
// definition of a occurrence attribute.
package org.jalvoNix.types;

public class OccurrenceAttribute extends Attribute {

	public OccurrenceAttribute(int id, String caption, String dataType) {
		super(id, caption, dataType);
	}
}
