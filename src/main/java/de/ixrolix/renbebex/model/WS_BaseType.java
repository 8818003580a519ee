package de.ixrolix.renbebex.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.springframework.hateoas.ResourceSupport;

/**
 * This is a class used as the base class for the webservice. Every 
 * object/class at the service interface should use these class as its base 
 * ensuring consistent xml representationen.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class WS_BaseType extends ResourceSupport {
	/**
	 * Written as the XML attribute "id". The primitive int means an unset id is written as id="0".
	 */
	@XmlAttribute(name = "id")
	private int entiyId;
	
	public int getEntiyId() {
		return entiyId;
	}

	public void setEntiyId(int entiyId) {
		this.entiyId = entiyId;
	}
}
