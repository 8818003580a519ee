package org.torvovan.bde.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The whole document: metaData first, then the samples. StreamingXMLReader reads its parts one by
 * one and never binds the document as a whole.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bioDataExchangeType", propOrder = { "metaData", "sample" })
public class BioDataExchangeType {

    @XmlElement(required = true)
    protected MetaDataType metaData;
    protected List<SampleType> sample;

    public MetaDataType getMetaData() {
        return metaData;
    }

    public List<SampleType> getSample() {
        if (sample == null) {
            sample = new ArrayList<>();
        }
        return sample;
    }
}
