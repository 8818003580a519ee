/*
 * Represents a date span as raw from and to strings plus a Type value, all bound to unqualified
 * child elements of a WS_Date element. Nothing here parses or orders the two strings, so either
 * may be null or hold any text, and how they are read depends on the code that uses them.
 */
package de.ixrolix.renbebex.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.torvovan.vaguedate.Type;

@XmlType(name = "WS_Date", namespace = "")
@XmlRootElement(name = "WS_Date", namespace = "")
public class WS_Date implements Serializable
{
    private String _from;
    private String _to;
    private Type _type;

    public WS_Date()
    {
    }

    @XmlElement( name = "from", namespace = "" )
    public String getFrom()
    {
        return _from;
    }

    public void setFrom(final String from)
    {
        _from = from;
    }

    @XmlElement( name = "to", namespace = "" )
    public String getTo()
    {
        return _to;
    }

    public void setTo(final String to)
    {
        _to = to;
    }

    @XmlElement( name = "type", namespace = "" )
    public Type getType()
    {
        return _type;
    }

    public void setType(final Type type)
    {
        _type = type;
    }

}
