package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;

/**
 * Visitor over a selection criteria tree. {@link #visit} dispatches on the concrete criterion;
 * combining criteria visit their sub criteria themselves by calling {@link #visit} again.
 *
 * @param <T> result of a visit
 */
public abstract class AbstractSelectionCriteriaVisitor<T>
{
    /**
     * Calls the visit method for the type of the criterion.
     *
     * @throws IllegalArgumentException for a criterion type this visitor does not know
     */
    public T visit(final SelectionCriterion criterion)
    {
        if (criterion instanceof AndSelectionCriterion)
            return visitAnd((AndSelectionCriterion) criterion);
        if (criterion instanceof OrSelectionCriterion)
            return visitOr((OrSelectionCriterion) criterion);
        if (criterion instanceof BySurveySelectionCriterion)
            return visitSurveySelect((BySurveySelectionCriterion) criterion);
        if (criterion instanceof ByTaxonSelectionCriterion)
            return visitTaxonSelect((ByTaxonSelectionCriterion) criterion);
        if (criterion instanceof BySampleDateCriterion)
            return visitSampleDateSelect((BySampleDateCriterion) criterion);
        if (criterion instanceof BySurveyAvailabilityCriteria)
            return visitSurveyAvailabilitySelect((BySurveyAvailabilityCriteria) criterion);
        if (criterion instanceof ByWKTCriterion)
            return visitWKTSelect((ByWKTCriterion) criterion);
        if (criterion instanceof ByGeographicPrecisionCriterion)
            return visitGeographicPrecisionSelect((ByGeographicPrecisionCriterion) criterion);
        throw new IllegalArgumentException("Unsupported selection criterion: " + criterion);
    }


    protected abstract T visitSurveySelect(BySurveySelectionCriterion criterion);


    protected abstract T visitOr(OrSelectionCriterion criterion);


    protected abstract T visitTaxonSelect(ByTaxonSelectionCriterion criterion);


    protected abstract T visitAnd(AndSelectionCriterion criterion);


    protected abstract T visitSampleDateSelect(BySampleDateCriterion criterion);


    protected abstract T visitSurveyAvailabilitySelect(BySurveyAvailabilityCriteria criterion);


    protected abstract T visitWKTSelect(ByWKTCriterion criterion);


    protected abstract T visitGeographicPrecisionSelect(ByGeographicPrecisionCriterion criterion);
}
