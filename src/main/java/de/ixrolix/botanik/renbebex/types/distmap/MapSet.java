/*
 * Pairs a key with a human-readable description and binds both to unqualified child elements of a
 * mapSet XML element. JAXB builds instances through the empty constructor and then calls the
 * setters, while code can use the two-argument constructor directly.
 */
package de.ixrolix.botanik.renbebex.types.distmap;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "mapSet", namespace = "")
@XmlRootElement(name = "mapSet", namespace = "")
public class MapSet implements Serializable
{
    private String _key;
    private String _description;

    public MapSet()
    {
    }

    /**
     * Stores both values exactly as given, null included.
     */
    public MapSet(final String key, final String description)
    {
        _key = key;
        _description = description;
    }

    @XmlElement(name = "key", namespace = "")
    public String getKey()
    {
        return _key;
    }

    public void setKey(final String key)
    {
        _key = key;
    }

    @XmlElement(name = "description", namespace = "")
    public String getDescription()
    {
        return _description;
    }

    public void setDescription(final String description)
    {
        _description = description;
    }
}
