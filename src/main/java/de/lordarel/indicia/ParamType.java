package de.lordarel.indicia;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * One parameter of a report; the attribute list types add the sample, occurrence or survey
 * attribute columns to it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ParamType {
	public enum DataType {
		@XmlEnumValue("smpattrs")
		SMPATTRS,
		@XmlEnumValue("occattrs")
		OCCATTRS,
		@XmlEnumValue("srvattrs")
		SRVATTRS
	}

	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected DataType datatype;

	public ParamType withName(String value) {
		this.name = value;
		return this;
	}

	public ParamType withDatatype(DataType value) {
		this.datatype = value;
		return this;
	}
}
