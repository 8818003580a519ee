/*
 * Describes one report column for JAXB, with every field written as an attribute of the column
 * element and set through chained with-methods that return this.
 */
package de.lordarel.indicia;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * One column of a report: its name, the SQL expression giving it and its data type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ColumnType {
	/**
	 * XmlEnumValue makes the datatype attribute use the lowercase words integer and text instead
	 * of the constant names.
	 */
	public enum DataType {
		@XmlEnumValue("integer")
		INTEGER,
		@XmlEnumValue("text")
		TEXT
	}

	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String sql;
	/**
	 * Boxed Boolean, so an unset value is left out of the XML rather than written as false.
	 */
	@XmlAttribute
	protected Boolean distincton;
	@XmlAttribute
	protected DataType datatype;

	public ColumnType withName(String value) {
		this.name = value;
		return this;
	}

	public ColumnType withSql(String value) {
		this.sql = value;
		return this;
	}

	public ColumnType withDistincton(Boolean value) {
		this.distincton = value;
		return this;
	}

	public ColumnType withDatatype(DataType value) {
		this.datatype = value;
		return this;
	}
}
