/*
 * Is the root report element, built through chained with-methods; JAXB writes query, params and
 * columns as child elements named after the fields, and the ordering under order_bys.
 */
package de.lordarel.indicia;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An Indicia report definition: its query, the columns it selects, its ordering and its
 * parameters.
 */
@XmlRootElement(name = "report")
@XmlAccessorType(XmlAccessType.FIELD)
public class ReportType {
	/**
	 * A field left null, such as a report without ordering, is left out of the XML.
	 */
	protected QueryType query;
	@XmlElement(name = "order_bys")
	protected OrderBysType orderBys;
	protected ParamsType params;
	protected ColumnsType columns;

	public QueryType getQuery() {
		return query;
	}

	public ColumnsType getColumns() {
		return columns;
	}

	public ParamsType getParams() {
		return params;
	}

	public ReportType withQuery(QueryType value) {
		this.query = value;
		return this;
	}

	/**
	 * orderBys has no getter, unlike query, params and columns.
	 */
	public ReportType withOrderBys(OrderBysType value) {
		this.orderBys = value;
		return this;
	}

	public ReportType withParams(ParamsType value) {
		this.params = value;
		return this;
	}

	public ReportType withColumns(ColumnsType value) {
		this.columns = value;
		return this;
	}
}
