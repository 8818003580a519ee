package de.ixrolix.botanik.renbebex.types.distmap;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * All information for one distribution map.
 */
@XmlType(name = "distributionMapURL", namespace = "")
@XmlRootElement(name = "distributionMapURL", namespace = "")
public class DistributionMapURL implements Serializable
{
  /**
   * JAXB ignores these private fields; the annotated public getters below define the XML elements.
   */
  private String _thumbnailURL;

  private String _mapURL;

  private String _taxon;

  /**
   * Element names drop the field underscore, the empty namespace keeps them unqualified, and a
   * null value leaves the element out.
   */
  @XmlElement(name = "thumbnailURL", namespace = "")
  public String getThumbnailURL()
  {
    return this._thumbnailURL;
  }

  public void setThumbnailURL(String _thumbnailURL)
  {
    this._thumbnailURL = _thumbnailURL;
  }

  @XmlElement(name = "mapURL", namespace = "")
  public String getMapURL()
  {
    return this._mapURL;
  }

  public void setMapURL(String _mapURL)
  {
    this._mapURL = _mapURL;
  }

  @XmlElement(name = "taxon", namespace = "")
  public String getTaxon()
  {
    return this._taxon;
  }

  public void setTaxon(String taxon)
  {
    this._taxon = taxon;
  }
}
