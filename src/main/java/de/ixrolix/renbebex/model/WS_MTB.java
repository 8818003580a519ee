/*
 * Bundles an integer number with three strings stored as wkt, centroid and name, all bound to
 * child elements of an MTB root element. There are two constructors: the empty one that JAXB
 * needs, and one for direct construction with all four values in that order.
 */
package de.ixrolix.renbebex.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WS_MTB", namespace = "")
@XmlRootElement(name = "MTB", namespace = "")
public class WS_MTB implements Serializable
{
    /**
     * This is a primitive int, so it is always written, and it stays 0 when never set or when the
     * element is absent on input.
     */
    private int _mtb;
    private String _wkt;
    private String _centroid;
    private String _name;

    public WS_MTB()
    {
    }

    public WS_MTB(final int mtb, final String wkt, final String centroid, final String name)
    {
        _mtb = mtb;
        _wkt = wkt;
        _centroid = centroid;
        _name = name;
    }

    @XmlElement( name = "mtb", namespace = "")
    public int getMtb()
    {
        return _mtb;
    }

    public void setMtb(final int mtb)
    {
        _mtb = mtb;
    }

    @XmlElement( name = "wkt", namespace = "")
    public String getWkt()
    {
        return _wkt;
    }

    public void setWkt(final String wkt)
    {
        _wkt = wkt;
    }

    @XmlElement( name = "centroid", namespace = "")
    public String getCentroid()
    {
        return _centroid;
    }

    public void setCentroid(final String centroid)
    {
        _centroid = centroid;
    }

    @XmlElement(name = "name", namespace = "")
    public String getName()
    {
        return _name;
    }

    public void setName(final String name)
    {
        _name = name;
    }


}
