/*
 * Holds one key/value string pair that JAXB writes as two XML attributes on a single element
 * rather than as child elements. For example, key "a" and value "b" give <customAttribute key="a"
 * value="b"/>.
 */
package de.ixrolix.renbebex.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "customAttribute", namespace = "")
@XmlRootElement(name = "customAttribute", namespace = "")
public class CustomAttribute implements Serializable
{
    private String _key;
    private String _value;

    public CustomAttribute()
    {
    }

    public CustomAttribute(final String key, final String value)
    {
        _key = key;
        _value = value;
    }

    /**
     * Marked optional, so a null key is left out of the element on output, and a missing attribute
     * unmarshals to null.
     */
    @XmlAttribute(name = "key", namespace = "", required = false)
    public String getKey()
    {
        return _key;
    }

    public void setKey(final String key)
    {
        _key = key;
    }

    @XmlAttribute(name = "value", namespace = "", required = false)
    public String getValue()
    {
        return _value;
    }

    public void setValue(final String value)
    {
        _value = value;
    }

}
