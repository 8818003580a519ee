/*
 * JAXB binds one reference by field access. Cite id, year and title map to elements of the same
 * name, and each author element becomes one entry of the authors list; toString prints all four
 * fields.
 */
package org.torvovan.sevenpack.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One reference element of the sevenpack answer: cite id, year, title and its authors in order,
 * each one author element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Publication {

    private String citeId;
    /**
     * A primitive int, so a reference without a year element keeps 0.
     */
    private int year;
    private String title;
    /**
     * Each repeated author element adds one Author, in document order; the list is created empty
     * with the object, so a fresh instance never has a null list.
     */
    @XmlElement(name="author")
    private List<Author> authors = new ArrayList<Author>();

    public String getCiteId() {
        return citeId;
    }

    public int getYear() {
        return year;
    }

    public String getTitle() {
        return title;
    }

    public List<Author> getAuthors() {
        return authors;
    }

    /**
     * The authors print through List.toString and Author.toString, giving "[surname, firstName,
     * ...]".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Publication [citeId=");
        builder.append(citeId);
        builder.append(", authors=");
        builder.append(authors);
        builder.append(", year=");
        builder.append(year);
        builder.append(", title=");
        builder.append(title);
        builder.append("]");
        return builder.toString();
    }
}
