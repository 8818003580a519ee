/*
 * JAXB root bean for a sevenpack document. Its annotated setters map the comment element to a
 * string and every reference element to an entry in the publication list.
 */
package org.torvovan.sevenpack.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="sevenpack")
public class SevenPack {

    private String comment;
    /**
     * Initialised empty, so getPublications returns a list rather than null until the setter
     * replaces it.
     */
    private List<Publication> publications = new ArrayList<Publication>();

    public String getComment() {
        return comment;
    }

    @XmlElement(name="comment")
    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<Publication> getPublications() {
        return publications;
    }

    /**
     * The list is stored and returned by reference, so findPublications hands callers this very
     * list.
     */
    @XmlElement(name="reference")
    public void setPublications(List<Publication> publications) {
        this.publications = publications;
    }

    @Override
    public String toString() {
        // Includes every publication through the list's own toString, so the output grows with the
        // document.
        StringBuilder builder = new StringBuilder();
        builder.append("SevenPack [comment=");
        builder.append(comment);
        builder.append(", publications=");
        builder.append(publications);
        builder.append("]");
        return builder.toString();
    }
}
