// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the
// definition of a survey attribute.
package org.jalvoNix.types;

public class SurveyAttribute extends Attribute {

	public SurveyAttribute(int id, String caption, String dataType) {
		super(id, caption, dataType);
	}
}
