/*
 * JAXB binding of one person: name parts, email, job and working period from child elements, the
 * id from an attribute.
 */
package org.torvovan.bde.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A person of the metaData block. Samples and occurrences refer to it by its id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "personType", propOrder = { "firstName", "lastName", "email", "job", "workingPeriod" })
public class PersonType {

    // None of these child elements is required, so any of these fields may be null.
    protected String firstName;
    protected String lastName;
    protected String email;
    protected String job;
    // Turned into a VagueDate by VagueDateMapperImpl, which gives null when the element is absent.
    protected VagueDateType workingPeriod;
    // The only attribute; the ids in the recorders and determiners elements refer to this value.
    @XmlAttribute(name = "id", required = true)
    protected String id;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getJob() {
        return job;
    }

    public VagueDateType getWorkingPeriod() {
        return workingPeriod;
    }

    public String getId() {
        return id;
    }
}
