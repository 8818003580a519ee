// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the
// definition of a sample attribute.
package org.jalvoNix.types;

public class SampleAttribute extends Attribute {

	public SampleAttribute(int id, String caption, String dataType) {
		super(id, caption, dataType);
	}
}
