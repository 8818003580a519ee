// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: an
// occurrence (one taxon recorded in a sample).
package org.jalvoNix.types;

public class Occurrence extends IndiciaType {

	private int taxaTaxonListId;

	private int sampleId;

	private int surveyId;

	private int websiteId;

	private String recordStatus;

	private int determinerId;

	private String comment;

	private String externalKey;

	public int getTaxaTaxonListId() {
		return taxaTaxonListId;
	}

	public void setTaxaTaxonListId(int taxaTaxonListId) {
		this.taxaTaxonListId = taxaTaxonListId;
	}

	public int getSampleId() {
		return sampleId;
	}

	public void setSampleId(int sampleId) {
		this.sampleId = sampleId;
	}

	public int getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}

	public void setWebsiteId(int websiteId) {
		this.websiteId = websiteId;
	}

	public String getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(String recordStatus) {
		this.recordStatus = recordStatus;
	}

	public int getDeterminerId() {
		return determinerId;
	}

	public void setDeterminerId(int determinerId) {
		this.determinerId = determinerId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getExternalKey() {
		return externalKey;
	}

	public void setExternalKey(String externalKey) {
		this.externalKey = externalKey;
	}
}
