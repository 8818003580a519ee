package org.torvovan.bde.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A date as its text and a type code, e.g. &lt;date type="D"&gt;2026-06-14&lt;/date&gt;; the codes
 * are those of org.calrolin.importer.bde.mapper.VagueDateFactory.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "vagueDateType", propOrder = { "value" })
public class VagueDateType {

    @XmlValue
    protected String value;
    @XmlAttribute(name = "type", required = true)
    protected String type;

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
