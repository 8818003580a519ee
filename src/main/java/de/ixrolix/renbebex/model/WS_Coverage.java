/*
 * Describes one coverage entry: its code travels as an XML attribute, while the lower bound, upper
 * bound and percentage are child elements. The bounds use boxed Float, so each can be null and is
 * then not written. The percentage is kept as text and is not checked against the bounds here.
 */
package de.ixrolix.renbebex.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WS_Coverage", namespace = "")
@XmlRootElement(name = "WS_Coverage", namespace = "")
public class WS_Coverage implements Serializable
{
    private String _code;
    private Float _min;
    private Float _max;
    private String _percentage;

    @XmlAttribute(name = "code", namespace = "", required = false)
    public String getCode()
    {
        return _code;
    }

    public void setCode(final String code)
    {
        _code = code;
    }

    @XmlElement(name = "min", namespace = "" )
    public Float getMin()
    {
        return _min;
    }

    /**
     * Stores the value as given; nothing here enforces an order against max.
     */
    public void setMin(final Float min)
    {
        _min = min;
    }

    @XmlElement(name = "max", namespace = "" )
    public Float getMax()
    {
        return _max;
    }

    public void setMax(final Float max)
    {
        _max = max;
    }

    @XmlElement(name = "percentage", namespace = "" )
    public String getPercentage()
    {
        return _percentage;
    }

    public void setPercentage(final String percentage)
    {
        _percentage = percentage;
    }

}
