package de.ixrolix.renbebex.model;

import de.ixrolix.botanik.renbebex.types.SurveyDump;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Wrapper class to transform internal renbebex snapshot service objects
 * (de.ixrolix.botanik.renbebex.types.SurveyDump) to jaxb-conform java
 * beans.
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SnapshotData {

	/**
	 * The constructor with a {@link de.ixrolix.botanik.renbebex.types.SurveyDump.DumpData}
	 * object as parameter is a converter wrapper for the internal snapshot 
	 * classes and their jaxb-conform counterparts.
	 * 
	 * @param dumpDataSet
	 */
	public SnapshotData(SurveyDump.DumpData dumpDataSet) {
		// getSampleUUID() and getValue() must not return null, because toString() on null throws
		// NullPointerException.
		germanSLNo = dumpDataSet.getGermanSLNo();
		layer = dumpDataSet.getLayer();
		// The UUID and the value are stored as strings so that JAXB writes them as plain text.
		sampleUUID = dumpDataSet.getSampleUUID().toString();
		taxon = dumpDataSet.getTaxon();
		value = dumpDataSet.getValue().toString();
	}

	/**
	 * JAXB needs this no-argument constructor for unmarshalling.
	 */
	public SnapshotData() {
	}

	@XmlElement
	public int germanSLNo;

	@XmlElement
	public String layer;

	/**
	 * sampleUUID is written as an XML attribute, and the other fields as child elements.
	 */
	@XmlAttribute
	public String sampleUUID;

	@XmlElement
	public String taxon;

	@XmlElement
	public String value;

}
