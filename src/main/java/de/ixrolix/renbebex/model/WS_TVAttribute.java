/*
 * Holds one named, typed attribute value as four plain strings, which JAXB turns into an XML
 * element with name, description, type and value children and reads back the same way, going
 * through the getter and setter pairs rather than the private fields. Nothing checks or converts
 * the strings, so type and value are carried exactly as set.
 */
package de.ixrolix.renbebex.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WS_TVAttribute", namespace = "")
@XmlRootElement(name = "WS_TVAttribute", namespace = "")
public class WS_TVAttribute implements Serializable
{

    private String _name;
    private String _description;
    private String _type;
    private String _value;

    /**
     * JAXB needs this no-argument constructor to create the object before it calls the setters
     * while unmarshalling.
     */
    public WS_TVAttribute()
    {
    }

    /**
     * @return the name of the trait variable
     */
    @XmlElement(name = "name", namespace = "")
    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    /**
     * @return the description of this property
     */
    @XmlElement(name = "description", namespace = "")
    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    /**
     * @return the type of this attribute
     */
    @XmlElement(name = "type", namespace = "")
    public String getType()
    {
        return _type;
    }

    public void setType(String type)
    {
        _type = type;
    }

    /**
     * @return the value of an attribute
     */
    @XmlElement(name = "value", namespace = "")
    public String getValue()
    {
        return _value;
    }

    public void setValue(String value)
    {
        _value = value;
    }
}
