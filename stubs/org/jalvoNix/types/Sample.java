// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a sample.
// The date is given in the warehouse's vague date text and read back as start, end and type; the
// geometry is WKT in EPSG:900913.
package org.jalvoNix.types;

import org.jalvoNix.IndiciaDateHelper;

public class Sample extends IndiciaType {

	private int parentId;

	private String enteredSrefSystem;

	private String enteredSref;

	private String geom;

	private int surveyId;

	private String[] date;

	private String recorderNames;

	public Sample() {
	}

	public Sample(int id) {
		setId(id);
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getEnteredSrefSystem() {
		return enteredSrefSystem;
	}

	public void setEnteredSrefSystem(String enteredSrefSystem) {
		this.enteredSrefSystem = enteredSrefSystem;
	}

	public String getEnteredSref() {
		return enteredSref;
	}

	public void setEnteredSref(String enteredSref) {
		this.enteredSref = enteredSref;
	}

	public String getWkt() {
		return geom;
	}

	public void setGeom(String geom) {
		this.geom = geom;
	}

	public int getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}

	public void setDate(String date) {
		this.date = IndiciaDateHelper.parseVagueDate(date);
	}

	public String getStartDate() {
		return date[0];
	}

	public String getEndDate() {
		return date[1];
	}

	public String getDateType() {
		return date[2];
	}

	public String getRecorderNames() {
		return recorderNames;
	}

	public void setRecorderNames(String recorderNames) {
		this.recorderNames = recorderNames;
	}
}
