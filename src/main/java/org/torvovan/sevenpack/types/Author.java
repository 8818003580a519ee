/*
 * JAXB binds an author by field access, and the getters only read it; toString joins the two names
 * as "surname, firstName".
 */
package org.torvovan.sevenpack.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * An author element of a reference: firstName and surname.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Author {

    private String firstName;
    @XmlElement(name="surname")
    private String surname;

    public String getFirstName() {
        return firstName;
    }

    public String getSurname() {
        return surname;
    }

    @Override
    public String toString() {
        // A name that was never set prints as the text null.
        return surname + ", " + firstName;
    }
}
