// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a term of
// a term list in one language.
package org.jalvoNix.types;

public class TermListTerm {

	private final int id;

	private final String term;

	private final int termlistId;

	private final String iso;

	public TermListTerm(int id, String term, int termlistId, String iso) {
		this.id = id;
		this.term = term;
		this.termlistId = termlistId;
		this.iso = iso;
	}

	public int getId() {
		return id;
	}

	public String getTerm() {
		return term;
	}

	public int getTermlistId() {
		return termlistId;
	}

	public String getIso() {
		return iso;
	}
}
