// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the
// spatial part of an occurrence row of a report.
package org.jalvoNix.types;

public class ReportOccurrence {

	private final String enteredSrefSystem;

	private final String enteredSref;

	private final String wkt;

	public ReportOccurrence(String enteredSrefSystem, String enteredSref, String wkt) {
		this.enteredSrefSystem = enteredSrefSystem;
		this.enteredSref = enteredSref;
		this.wkt = wkt;
	}

	public String getEnteredSrefSystem() {
		return enteredSrefSystem;
	}

	public String getEnteredSref() {
		return enteredSref;
	}

	public String getWkt() {
		return wkt;
	}
}
