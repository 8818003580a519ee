// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: filter fields of terms of term lists.
package org.jalvoNix.filter;

public enum TermListTermFields {
	term, termlist, iso, termlist_id
}
