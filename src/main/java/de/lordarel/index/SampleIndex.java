/*
 * Declares the operations on a search index of samples: adding one or many, removing by sample, by
 * survey or everything, and querying or counting with a SelectionCriterion.
 */
package de.lordarel.index;

import de.ixrolix.botanik.renbebex.types.FacetPage;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.lordarel.index.type.SamplePreview;

import java.util.Collection;

/**
 * Search index of samples.
 */
public interface SampleIndex {

    void index(Collection<Sample> samples);

    void index(Sample sample);

    /**
     * Returns SamplePreview hits with facets keyed by SamplePreview.FacetField.
     */
    FacetPage<SamplePreview, SamplePreview.FacetField> search(SelectionCriterion query);

    /**
     * Removes every entry.
     */
    void clear();

    void delete(Sample sample);

    /**
     * Removes all samples of the survey.
     */
    void delete(Survey survey);

    int countSurveys(SelectionCriterion query);
}
