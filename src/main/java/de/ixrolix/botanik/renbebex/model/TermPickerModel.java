/*
 * Declares one lookup: the terms of a term list, by long id.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.Term;

import java.util.List;

public interface TermPickerModel {

    public List<Term> getTerms(long termListId);
}
