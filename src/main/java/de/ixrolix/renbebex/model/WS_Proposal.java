package de.ixrolix.renbebex.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class could be used as a comfortable way to enable the sending of a
 * whole occurrenceproposal as one transferobject to the webservice, where it
 * is parsed (see OccurrenceProposal).
 * 
 * 
 *
 */
@XmlRootElement(name = "proposal")
@XmlAccessorType(XmlAccessType.FIELD)
public class WS_Proposal {
	/**
	 * With no per-field annotations, FIELD access binds each field as an element named after it,
	 * for example titel.
	 */
	private String titel;
	private String content;
	private String quidProQuo;
	private String results;
	private String vegetationTypes;

	public String getTitel() {
		return titel;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQuidProQuo() {
		return quidProQuo;
	}

	public void setQuidProQuo(String quidProQuo) {
		this.quidProQuo = quidProQuo;
	}

	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}

	public String getVegetationTypes() {
		return vegetationTypes;
	}

	public void setVegetationTypes(String vegetationTypes) {
		this.vegetationTypes = vegetationTypes;
	}

}
