/*
 * JAXB binding of one sample with uuid, project, date, position and occurrences in that child
 * order; the recorders list is filled after unmarshalling.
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
@XmlType(name = "sampleType", propOrder = { "uuid", "project", "date", "position", "occurrences" })
public class SampleType {

    @XmlElement(required = true)
    protected String uuid;
    protected String project;
    // Turned into a VagueDate by VagueDateMapperImpl, which gives null when the date is missing.
    @XmlElement(required = true)
    protected VagueDateType date;
    @XmlElement(required = true)
    protected PositionType position;
    /**
     * The element recorders holds space separated person ids of metaData, which lies outside the
     * sample; StreamingXMLReader puts the PersonTypes here.
     */
    @XmlTransient
    protected List<Object> recorders = new ArrayList<>();
    // Required only in the schema; without schema validation a sample lacking the element keeps it
    // null, so getOccurrences() can return null.
    @XmlElement(required = true)
    protected OccurrencesType occurrences;

    public String getUuid() {
        return uuid;
    }

    public String getProject() {
        return project;
    }

    public VagueDateType getDate() {
        return date;
    }

    public PositionType getPosition() {
        return position;
    }

    // Returns the list itself, not a copy, so additions go straight into the sample.
    public List<Object> getRecorders() {
        return recorders;
    }

    public OccurrencesType getOccurrences() {
        return occurrences;
    }
}
