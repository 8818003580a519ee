/*
 * Carries a taxon name together with a full map link and a thumbnail link as one JAXB-bindable
 * value. Each getter's annotation names an unqualified XML element, and the matching setter lets
 * JAXB fill the object after creating it through the no-argument constructor.
 */
package de.ixrolix.botanik.renbebex.types.distmap;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "distributionMapURL", namespace = "")
@XmlRootElement(name = "distributionMapURL", namespace = "")
public class DistributionMapURL implements Serializable
{
    private String _mapURL;	// Map
    private String _thumbnailURL;	// Map Thumbnail
    private String _taxon;	// fuer die Taxon-Namen benutzt

    public DistributionMapURL()
    {
    }

    /**
     * Arguments come in the order taxon, thumbnail, map, which differs from the field order. All
     * three are Strings, so a call with swapped arguments still compiles.
     */
    public DistributionMapURL(final String taxon, final String thumbnailURL, final String mapURL)
    {
        _taxon = taxon;
        _thumbnailURL = thumbnailURL;
        _mapURL = mapURL;
    }

    @XmlElement( name = "mapURL", namespace = "")
    public String getMapURL()
    {
        return _mapURL;
    }

    public void setMapURL(final String mapURL)
    {
        _mapURL = mapURL;
    }

    @XmlElement( name = "thumbnailURL", namespace = "")
    public String getThumbnailURL()
    {
        return _thumbnailURL;
    }

    public void setThumbnailURL(final String thumbnailURL)
    {
        _thumbnailURL = thumbnailURL;
    }

    @XmlElement( name = "taxon", namespace = "")
    public String getTaxon()
    {
        return _taxon;
    }

    public void setTaxon(final String taxon)
    {
        _taxon = taxon;
    }
}
