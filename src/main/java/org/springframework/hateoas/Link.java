/*
 * Carries a link target href and its rel, which JAXB maps to an XML type named link in the Atom
 * namespace, each value as an optional unqualified attribute.
 */
package org.springframework.hateoas;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "link", namespace = "http://www.w3.org/2005/Atom")
public class Link implements Serializable {
    private String _rel;
    private String _href;

    /**
     * JAXB uses this no-argument constructor when unmarshalling; both fields stay null until set.
     */
    public Link() {
    }

    public Link(final String href, final String rel) {
        _href = href;
        _rel = rel;
    }

    @XmlAttribute(name = "rel", namespace = "", required = false)
    public String getRel() {
        return _rel;
    }

    public void setRel(final String rel) {
        _rel = rel;
    }

    @XmlAttribute(name = "href", namespace = "", required = false)
    public String getHref() {
        return _href;
    }

    public void setHref(final String href) {
        _href = href;
    }
}
