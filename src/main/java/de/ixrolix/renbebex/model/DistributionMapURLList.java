/*
 * JAXB root element whose public field carries a list of DistributionMapURL objects.
 */
package de.ixrolix.renbebex.model;

import de.ixrolix.botanik.renbebex.types.distmap.DistributionMapURL;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DistributionMapURLList {

	public List<DistributionMapURL> distributionMapURLs;
	
}
