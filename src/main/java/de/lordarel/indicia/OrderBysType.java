/*
 * Wraps one ORDER BY string that JAXB writes as an order_by child element.
 */
package de.lordarel.indicia;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The ORDER BY expression of a report.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OrderBysType {
	@XmlElement(name = "order_by")
	protected String orderBy;

	/**
	 * Lets JAXB create the object when reading XML.
	 */
	public OrderBysType() {
	}

	public OrderBysType(String orderBy) {
		this.orderBy = orderBy;
	}
}
