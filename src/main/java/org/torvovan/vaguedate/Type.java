/*
 * Lists the kinds of vague date, each bound by JAXB to the same-named string in an unqualified XML
 * type named type.
 */
package org.torvovan.vaguedate;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "type", namespace = "")
@XmlEnum(String.class)
public enum Type {

    @XmlEnumValue("DAY")
    DAY("DAY"),

    @XmlEnumValue("DAYS")
    DAYS("DAYS"),

    @XmlEnumValue("MONTH_IN_YEAR")
    MONTH_IN_YEAR("MONTH_IN_YEAR"),

    @XmlEnumValue("YEAR")
    YEAR("YEAR"),

    @XmlEnumValue("TO_YEAR")
    TO_YEAR("TO_YEAR"),

    @XmlEnumValue("FROM_YEAR")
    FROM_YEAR("FROM_YEAR"),

    @XmlEnumValue("YEARS")
    YEARS("YEARS");

    private final String value;

    private Type(final String v) {
        value = v;
    }

    /**
     * Returns the stored string, which for every constant matches both its name and its XML enum
     * value.
     */
    @Override
    public String toString() {
        return value;
    }
}
