/*
 * Carries a service version and build date, which JAXB writes as serviceVersion and buildDate
 * elements.
 */
package de.ixrolix.renbebex.model;

import javax.xml.bind.annotation.XmlElement;

public class Info {

	@XmlElement(name = "serviceVersion")
	public String version;
	
	@XmlElement(name = "buildDate")
	public String buildDate;
	
	/**
	 * JAXB needs this no-argument constructor to create instances when reading XML.
	 */
	public Info() {
		
	}
	
	public Info(String version, String buildDate) {
		this.version = version;
		this.buildDate = buildDate;
	}
	
}
