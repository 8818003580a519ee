/*
 * Full plot record for XML. It adds position, area, date, occurrences, precision, location
 * comment, cover scale and an attribute list to the UUID, clearing status and survey held by
 * WS_PlotHeader. It shares the root name plot with its parent, so both marshal to the same element
 * name.
 */
package de.ixrolix.renbebex.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB marshals the private fields directly, so the getters and setters here only serve Java
 * callers.
 */
@XmlRootElement(name = "plot")
@XmlAccessorType(XmlAccessType.FIELD)
public class WS_Plot extends WS_PlotHeader {
	@XmlElement
	private WS_Position position;

	/**
	 * Boxed Float and Integer mean an unset area or precision stays null and is left out, while a
	 * value of zero is still written.
	 */
	@XmlElement
	private Float area;

	@XmlElement
	private WS_Date date;

	/* Sollte evt auf internen Objekten basieren / kovertiert werden */
	@XmlElement(name = "occurrence")
	@XmlElementWrapper(name = "occurrences")
	private List<WS_Occurrence> occurrences;

	@XmlElement
	private Integer precision;

	@XmlElement
	private String locationComment;

	@XmlElement
	private WS_CoverScale coverScale;
	
	/**
	 * The wrapper element is named turboevegAttributes and each entry turbovegAttribute; renaming
	 * either changes the XML that clients read.
	 */
	@XmlElementWrapper(name = "turboevegAttributes")
	@XmlElement(name = "turbovegAttribute")
	private List<WS_TVAttribute> turbovegAttributes;

	public WS_Position getPosition() {
		return position;
	}

	public void setPosition(WS_Position position) {
		this.position = position;
	}

	public WS_Date getDate() {
		return date;
	}

	public void setDate(WS_Date date) {
		this.date = date;
	}

	public List<WS_Occurrence> getOccurrences() {
		return occurrences;
	}

	public void setOccurrences(List<WS_Occurrence> occurrences) {
		this.occurrences = occurrences;
	}

	public Float getArea() {
		return area;
	}

	public void setArea(Float area) {
		this.area = area;
	}

	public Integer getPrecision() {
		return precision;
	}

	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	public String getLocationComment() {
		return locationComment;
	}

	public void setLocationComment(String locationComment) {
		this.locationComment = locationComment;
	}

	public WS_CoverScale getCoverScale() {
		return coverScale;
	}

	public void setCoverScale(WS_CoverScale coverScale) {
		this.coverScale = coverScale;
	}

	public List<WS_TVAttribute> getTurbovegAttributes() {
		return turbovegAttributes;
	}

	public void setTurbovegAttributes(List<WS_TVAttribute> turbovegAttributes) {
		this.turbovegAttributes = turbovegAttributes;
	}
}
