/*
 * JAXB binding of the metaData element: source system, creation time and the persons referred to
 * by id. As a root element it can be unmarshalled on its own.
 */
package org.torvovan.bde.model;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "metaDataType", propOrder = { "sourceSystem", "creationDate", "persons" })
@XmlRootElement(name = "metaData")
public class MetaDataType {

    protected String sourceSystem;
    // Read through OffsetDateTimeAdapter, so creation time text without an offset makes the
    // adapter throw.
    @XmlJavaTypeAdapter(OffsetDateTimeAdapter.class)
    protected OffsetDateTime creationDate;
    @XmlElement(required = true)
    protected MetaDataType.Persons persons;

    public String getSourceSystem() {
        return sourceSystem;
    }

    public OffsetDateTime getCreationDate() {
        return creationDate;
    }

    public MetaDataType.Persons getPersons() {
        return persons;
    }

    // Wrapper for the persons element; each person child binds to one entry of the list.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "person" })
    public static class Persons {

        protected List<PersonType> person;

        public List<PersonType> getPerson() {
            // Created on first access when no person element was read, so callers get an empty,
            // modifiable list, never null.
            if (person == null) {
                person = new ArrayList<>();
            }
            return person;
        }
    }
}
