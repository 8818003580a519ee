/*
 * JAXB binding of one occurrence: its child elements bind in propOrder, while the determiners list
 * stays outside JAXB.
 */
package org.torvovan.bde.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "occurrenceType", propOrder = { "uuid", "externalKey", "name", "taxonRefList", "taxonRef" })
public class OccurrenceType {

    // Required only in the schema JAXB derives; unmarshalling without schema validation leaves a
    // missing uuid null.
    @XmlElement(required = true)
    protected String uuid;
    protected String externalKey;
    @XmlElement(required = true)
    protected String name;
    protected String taxonRefList;
    protected String taxonRef;
    /**
     * Like SampleType.recorders: filled by StreamingXMLReader from the ids in the element
     * determiners.
     */
    @XmlTransient
    protected List<Object> determiners = new ArrayList<>();

    public String getUuid() {
        return uuid;
    }

    public String getExternalKey() {
        return externalKey;
    }

    public String getName() {
        return name;
    }

    public String getTaxonRefList() {
        return taxonRefList;
    }

    public String getTaxonRef() {
        return taxonRef;
    }

    // Returns the list itself, not a copy, so additions go straight into the occurrence.
    public List<Object> getDeterminers() {
        return determiners;
    }
}
