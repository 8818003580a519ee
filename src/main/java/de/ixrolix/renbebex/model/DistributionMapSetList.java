/*
 * JAXB root element holding a public list of MapSet objects for marshalling.
 */
package de.ixrolix.renbebex.model;

import de.ixrolix.botanik.renbebex.types.distmap.MapSet;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DistributionMapSetList {
	public List<MapSet> mapSet;
	
}
