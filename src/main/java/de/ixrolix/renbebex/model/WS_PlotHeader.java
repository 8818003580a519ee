/*
 * Short form of a plot for XML, carrying a UUID identity, a clearing status and the header of its
 * survey, built on Spring HATEOAS ResourceSupport.
 */
package de.ixrolix.renbebex.model;

import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.springframework.hateoas.ResourceSupport;

@XmlRootElement(name = "plot")
@XmlAccessorType(XmlAccessType.FIELD)
public class WS_PlotHeader extends ResourceSupport {

	/**
	 * The UUID goes out as the id attribute of the plot element, not as a child element.
	 */
	@XmlAttribute(name = "id")
	private UUID entityId;

	@XmlElement
	private String clearingStatus;

	@XmlElement
	private WS_SurveyHeader survey;

	public UUID getEntityId() {
		return entityId;
	}

	public void setEntityId(UUID entityId) {
		this.entityId = entityId;
	}

	public String getClearingStatus() {
		return clearingStatus;
	}

	public void setClearingStatus(String clearingStatus) {
		this.clearingStatus = clearingStatus;
	}

	public WS_SurveyHeader getSurvey() {
		return survey;
	}

	public void setSurvey(WS_SurveyHeader survey) {
		this.survey = survey;
	}
}
