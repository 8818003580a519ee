/*
 * Binds a portal's title and URL string to child elements of a portal root element, beside what
 * WS_BaseType supplies. The URL is kept as plain text and is never parsed or validated here.
 */
package de.ixrolix.renbebex.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WS_Portal", namespace = "")
@XmlRootElement(name = "portal", namespace = "")
public class WS_Portal extends WS_BaseType
{
    private String _title;
    private String _url;

    public WS_Portal()
    {
    }

    @XmlElement(name = "title", namespace = "")
    public String getTitle()
    {
        return _title;
    }

    public void setTitle(final String title)
    {
        _title = title;
    }

    @XmlElement(name = "url", namespace = "")
    public String getUrl()
    {
        return _url;
    }

    public void setUrl(final String url)
    {
        _url = url;
    }
}
