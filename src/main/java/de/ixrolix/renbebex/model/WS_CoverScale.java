/*
 * Binds a code and a name for a cover scale to child elements of a coverScale root element, on top
 * of whatever WS_BaseType contributes. No constructor is declared, so JAXB uses Java's implicit
 * no-argument constructor.
 */
package de.ixrolix.renbebex.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WS_CoverScale", namespace = "")
@XmlRootElement(name = "coverScale", namespace = "")
public class WS_CoverScale extends WS_BaseType
{
    private String _code;
    private String _name;

    @XmlElement(name = "code", namespace = "" )
    public String getCode()
    {
        return _code;
    }

    public void setCode(final String code)
    {
        _code = code;
    }

    @XmlElement(name = "name", namespace = "" )
    public String getName()
    {
        return _name;
    }

    public void setName(final String name)
    {
        _name = name;
    }
}
