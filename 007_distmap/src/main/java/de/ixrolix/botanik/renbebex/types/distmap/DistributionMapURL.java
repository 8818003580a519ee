package de.ixrolix.botanik.renbebex.types.distmap;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty namespace keeps the root and its child elements unqualified in the XML.
 */
@XmlType(name = "distributionMapURL", namespace = "")
@XmlRootElement(name = "distributionMapURL", namespace = "")
public class DistributionMapURL implements Serializable
{
	private String _taxon;	// fuer die Taxon-Namen benutzt

	/**
	 * JAXB binds through these annotated getters, so the element names come from here, not from
	 * the underscore-prefixed fields; a null value is left out of the output.
	 */
	@XmlElement(name = "taxon", namespace = "")
	public String getTaxon() {
		return _taxon;
	}

	public void setTaxon(String taxon) {
		this._taxon = taxon;
	}

	// Map Thumbnail
	private String _thumbnailURL;

	@XmlElement(name = "thumbnailURL", namespace = "")
	public String getThumbnailURL() {
		return _thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this._thumbnailURL = thumbnailURL;
	}

	// Map
	private String _mapURL;

	@XmlElement(name = "mapURL", namespace = "")
	public String getMapURL() {
		return _mapURL;
	}

	public void setMapURL(String mapURL) {
		this._mapURL = mapURL;
	}
}
