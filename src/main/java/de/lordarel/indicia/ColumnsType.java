/*
 * Holds a report's columns, which JAXB writes as repeated column elements named after the field.
 */
package de.lordarel.indicia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The columns a report selects, in their order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ColumnsType {
	protected List<ColumnType> column = new ArrayList<>();

	public List<ColumnType> getColumn() {
		return column;
	}

	/**
	 * Appends the arguments in order after any existing columns; duplicates are kept.
	 */
	public ColumnsType withColumn(ColumnType... values) {
		column.addAll(Arrays.asList(values));
		return this;
	}
}
