/*
 * Full survey form that adds a sample count to WS_SurveyHeader; both use the root name survey, and
 * the count is written as 0 when unset.
 */
package de.ixrolix.renbebex.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "survey")
@XmlAccessorType(XmlAccessType.FIELD)
public class WS_Survey extends WS_SurveyHeader{
	
	private int sampleCount;
	
	public int getSampleCount() {
		return sampleCount;
	}

	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}

}
