/*
 * Implements SampleIndex with bodies that do nothing, so indexing, clearing and deleting samples
 * or surveys store and remove nothing.
 */
package de.ixrolix.renbebex.model;

import de.ixrolix.botanik.renbebex.types.FacetPage;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.lordarel.index.SampleIndex;
import de.lordarel.index.type.SamplePreview;

import java.util.Collection;

public class OccurrenceIndexDummy implements SampleIndex {

	@Override
	public void index(Collection<Sample> samples) {

	}

	@Override
	public void index(Sample sample) {

	}

	@Override
	public FacetPage<SamplePreview, SamplePreview.FacetField> search(SelectionCriterion query) {
		// Returns null for every query, so a caller gets no result page and has nothing to
		// dereference.
		return null;
	}

	@Override
	public void clear() {

	}

	@Override
	public void delete(Sample sample) {

	}

	@Override
	public void delete(Survey survey) {

	}

	@Override
	public int countSurveys(SelectionCriterion query) {
		// Reports zero surveys whatever the query.
		return 0;
	}
}
