// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the
// definition of a person attribute.
package org.jalvoNix.types;

public class PersonAttribute extends Attribute {

	public PersonAttribute(int id, String caption, String dataType) {
		super(id, caption, dataType);
	}
}
