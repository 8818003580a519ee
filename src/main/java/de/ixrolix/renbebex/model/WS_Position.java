/*
 * JAXB bean describing a position through a type attribute plus an EPSG code, an mtb string, WKT
 * text with its own EPSG code, and a code string.
 */
package de.ixrolix.renbebex.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "position")
@XmlAccessorType(XmlAccessType.FIELD)
public class WS_Position {
	@XmlAttribute(name = "type")
	private String type;

	/**
	 * As primitive ints, epsg and wktEpsg are always written, as 0 when never set, while each
	 * String field is left out while it is null.
	 */
	@XmlElement
	private int epsg;

	@XmlElement
	private String mtb;

	@XmlElement
	private String wkt;

	@XmlElement
	private int wktEpsg;

	@XmlElement
	private String code;

	public String getCode() {
		return code;
	}

	public int getEpsg() {
		return epsg;
	}

	public String getMtb() {
		return mtb;
	}

	public String getType() {
		return type;
	}

	public String getWkt() {
		return wkt;
	}

	public int getWktEpsg() {
		return wktEpsg;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setEpsg(int epsg) {
		this.epsg = epsg;
	}

	public void setMtb(String mtb) {
		this.mtb = mtb;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWkt(String wkt) {
		this.wkt = wkt;
	}

	public void setWktEpsg(int wktEpsg) {
		this.wktEpsg = wktEpsg;
	}

}
