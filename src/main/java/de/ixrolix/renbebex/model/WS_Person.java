/*
 * Holds a first and last name as child elements of a person root element, on top of what
 * WS_BaseType adds. JAXB creates it through the empty constructor and fills each name through its
 * setter, so a name missing from the input stays null.
 */
package de.ixrolix.renbebex.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WS_Person", namespace = "")
@XmlRootElement(name = "person", namespace = "")
public class WS_Person extends WS_BaseType
{
    private String _firstName;
    private String _lastName;

    public WS_Person()
    {
    }

    @XmlElement(name = "firstName", namespace = "")
    public String getFirstName()
    {
        return _firstName;
    }

    public void setFirstName(final String firstName)
    {
        _firstName = firstName;
    }

    @XmlElement(name = "lastName", namespace = "")
    public String getLastName()
    {
        return _lastName;
    }

    public void setLastName(final String lastName)
    {
        _lastName = lastName;
    }
}
