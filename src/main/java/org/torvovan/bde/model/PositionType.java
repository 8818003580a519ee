/*
 * JAXB binding of a sample's position: a required spatial reference system plus optional map cell,
 * WKT, precision and code.
 */
package org.torvovan.bde.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * srefSystem "DE-MTB" takes the map cell from mtb, "EPSG-n" the geometry from wkt in that
 * system.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "positionType", propOrder = { "srefSystem", "mtb", "wkt", "precision", "code" })
public class PositionType {

    @XmlElement(required = true)
    protected String srefSystem;
    // Text in the form MTBHelper.toMTB parses, such as 4948 or 4948/23.
    protected String mtb;
    protected String wkt;
    // Integer rather than int, so an absent precision stays null instead of becoming 0.
    protected Integer precision;
    protected PositionType.Code code;

    public String getSrefSystem() {
        return srefSystem;
    }

    public String getMtb() {
        return mtb;
    }

    public String getWkt() {
        return wkt;
    }

    public Integer getPrecision() {
        return precision;
    }

    public PositionType.Code getCode() {
        return code;
    }

    // Code element whose text content binds to value through XmlValue and whose system attribute
    // binds to system.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "value" })
    public static class Code {

        @XmlValue
        protected String value;
        // Optional attribute; a code without it leaves system null.
        @XmlAttribute(name = "system")
        protected String system;

        public String getValue() {
            return value;
        }

        public String getSystem() {
            return system;
        }
    }
}
