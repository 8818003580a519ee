/*
 * Survey summary for XML that adds a title, a container flag, an owner, a portal and an
 * availability to the integer id attribute inherited from WS_BaseType.
 */
package de.ixrolix.renbebex.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access marshals these private fields as elements; the boolean container is always written,
 * as false by default, while null strings and objects are left out.
 */
@XmlRootElement(name = "survey")
@XmlAccessorType(XmlAccessType.FIELD)
public class WS_SurveyHeader extends WS_BaseType {

	private String title;
	private boolean container;
	private WS_Person owner;
	private WS_Portal portal;
	private String availability;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isContainer() {
		return container;
	}

	public void setContainer(boolean container) {
		this.container = container;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	public WS_Person getOwner() {
		return owner;
	}

	public void setOwner(WS_Person owner) {
		this.owner = owner;
	}

	public WS_Portal getPortal() {
		return portal;
	}

	public void setPortal(WS_Portal portal) {
		this.portal = portal;
	}
}
