/*
 * Converts a SurveyDump.DumpHeader into a JAXB bean whose public fields become XML elements, with
 * the sample UUID as an attribute. The converting constructor copies the centroid, geometry and
 * cover scale as they are. It turns the date parts and the UUID into strings and maps the header's
 * attributes to CustomAttribute entries. The no-argument constructor leaves every field except
 * customAttributes unset, for JAXB to fill.
 */
package de.ixrolix.renbebex.model;

import de.ixrolix.botanik.renbebex.types.DumpAttribute;
import de.ixrolix.botanik.renbebex.types.SurveyDump;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Wrapper class to transform internal renbebex snapshot service objects
 * (de.ixrolix.botanik.renbebex.types.SurveyDump) to jaxb-conform java
 * beans.
 * 
 * 
 */
@XmlRootElement
public class SnapshotHeader {

	/**
	 * The constructor with a {@link de.ixrolix.botanik.renbebex.types.SurveyDump.DumpHeader}
	 * object as parameter is a converter wrapper for the internal snapshot 
	 * classes and their jaxb-conform counterparts.
	 * 
	 * @param dumpHeader
	 */
	public SnapshotHeader(SurveyDump.DumpHeader dumpHeader) {
		centroid = dumpHeader.getCentroid();
		geom = dumpHeader.getGeom();
		// getDate() and its start date, end date and type must all be non-null here, or these
		// toString calls throw NullPointerException.
		startDate = dumpHeader.getDate().getStartDate().toString();
		endDate = dumpHeader.getDate().getEndDate().toString();
		datePrecision = dumpHeader.getDate().getType().toString();
		sampleUUID = dumpHeader.getSampleUUID().toString();
		coverScale = dumpHeader.getCoverScale();
		customAttributes = map(dumpHeader.getAttributes());
	}

	/**
	 * Builds a new list with one CustomAttribute per key and value pair, in input order; a null
	 * input yields an empty list rather than null.
	 */
	private List<CustomAttribute> map(List<DumpAttribute> attributes) {
		List<CustomAttribute> customAttributes = new ArrayList<CustomAttribute>();
		if (attributes != null) {
			for (DumpAttribute attribute : attributes) {
				customAttributes.add(new CustomAttribute(attribute.getKey(),
						attribute.getValue()));
			}
		}
		return customAttributes;
	}

	public SnapshotHeader() {
	}
	
	@XmlElement
	public String centroid;

	@XmlElement
	public String startDate;
	
	@XmlElement
	public String endDate;
	
	@XmlElement
	public String datePrecision;
	
	@XmlElement
	public String geom;
	
	@XmlAttribute
	public String sampleUUID;
	
	@XmlElement
	public String coverScale;
	
	/**
	 * Starts as an empty list, so an instance built with the no-argument constructor still has a
	 * non-null attribute list.
	 */
	@XmlElementWrapper(name = "customAttributes")
	@XmlElement(name = "customAttribute")
	public List<CustomAttribute> customAttributes = new ArrayList<CustomAttribute>();

}
