/*
 * Holds a report's parameters, which JAXB writes as repeated param elements named after the field.
 */
package de.lordarel.indicia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The parameters of a report.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ParamsType {
	protected List<ParamType> param = new ArrayList<>();

	public List<ParamType> getParam() {
		return param;
	}

	/**
	 * Appends the given parameters in order to the existing list and returns this for chaining.
	 */
	public ParamsType withParam(ParamType... values) {
		param.addAll(Arrays.asList(values));
		return this;
	}
}
