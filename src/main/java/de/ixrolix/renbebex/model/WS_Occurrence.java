/*
 * JAXB bean for one occurrence that pairs a UUID with a coverage and a taxon, filled through plain
 * getters and setters.
 */
package de.ixrolix.renbebex.model;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB read the private fields directly, so the accessors add no XML
 * properties, and a field left null is left out of the output.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class WS_Occurrence {

	@XmlElement
	private UUID uuid;

	/* Sollte evt auf internen Objekten basieren / kovertiert werden */
	@XmlElement
	private WS_Coverage coverage;

	@XmlElement
	private WS_Taxon taxon;

	public WS_Coverage getCoverage() {
		return coverage;
	}

	public WS_Taxon getTaxon() {
		return taxon;
	}

	public UUID getUuid() {
		return uuid;
	}

	public void setCoverage(WS_Coverage coverage) {
		this.coverage = coverage;
	}

	public void setTaxon(WS_Taxon taxon) {
		this.taxon = taxon;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

}
