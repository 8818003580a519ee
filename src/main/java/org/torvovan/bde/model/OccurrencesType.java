/*
 * JAXB wrapper for the occurrences element, binding each occurrence child into one list in
 * document order.
 */
package org.torvovan.bde.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "occurrencesType", propOrder = { "occurrence" })
public class OccurrencesType {

    protected List<OccurrenceType> occurrence;

    public List<OccurrenceType> getOccurrence() {
        // Created on first access, so a wrapper without occurrence children yields an empty,
        // modifiable list.
        if (occurrence == null) {
            occurrence = new ArrayList<>();
        }
        return occurrence;
    }
}
