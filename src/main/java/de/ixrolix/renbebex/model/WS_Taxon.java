/*
 * Carries a taxon name with its preferred form, authority and external key as four unchecked
 * strings, which JAXB maps to same-named child elements through the annotated getters and fills
 * back through the setters. As a root element, an instance can also be marshalled on its own.
 */
package de.ixrolix.renbebex.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WS_Taxon", namespace = "")
@XmlRootElement(name = "WS_Taxon", namespace = "")
public class WS_Taxon implements Serializable
{

    private String _name;
    private String _preferedName;
    private String _authority;
    private String _externalKey;

    /**
     * Left empty because JAXB builds the object with this no-argument constructor and then sets
     * each property; a field whose setter is never called stays null, and JAXB leaves a null
     * element out of the XML.
     */
    public WS_Taxon()
    {
    }

    /**
     * @return the name of this taxon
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
     * @return the prefered name of this taxon
     */
    @XmlElement(name = "preferedName", namespace = "")
    public String getPreferedName()
    {
        return _preferedName;
    }

    public void setPreferedName(String preferedName)
    {
        _preferedName = preferedName;
    }

    /**
     * @return the authority of this taxon name
     */
    @XmlElement(name = "authority", namespace = "")
    public String getAuthority()
    {
        return _authority;
    }

    public void setAuthority(String authority)
    {
        _authority = authority;
    }

    /**
     * @return the external key of this taxon name
     */
    @XmlElement(name = "externalKey", namespace = "")
    public String getExternalKey()
    {
        return _externalKey;
    }

    public void setExternalKey(String externalKey)
    {
        _externalKey = externalKey;
    }
}
