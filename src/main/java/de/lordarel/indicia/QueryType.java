/*
 * Carries a report's SQL and its filter field names for JAXB: the SQL becomes the text content of
 * the query element and each field name an attribute.
 */
package de.lordarel.indicia;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * The SQL text of a report with the fields the warehouse filters on by website, survey and
 * sample.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryType {
	/**
	 * XmlValue puts the SQL straight into the element body, so this class may carry attributes but
	 * no child elements.
	 */
	@XmlValue
	protected String value;
	@XmlAttribute(name = "website_filter_field")
	protected String websiteFilterField;
	@XmlAttribute(name = "surveys_id_field")
	protected String surveysIdField;
	@XmlAttribute(name = "samples_id_field")
	protected String samplesIdField;

	/**
	 * Only the SQL text has a getter; the filter fields can be set but not read back here.
	 */
	public String getValue() {
		return value;
	}

	public QueryType withValue(String value) {
		this.value = value;
		return this;
	}

	public QueryType withWebsiteFilterField(String value) {
		this.websiteFilterField = value;
		return this;
	}

	public QueryType withSurveysIdField(String value) {
		this.surveysIdField = value;
		return this;
	}

	public QueryType withSamplesIdField(String value) {
		this.samplesIdField = value;
		return this;
	}
}
