/*
 * Checks that AbstractSelectionCriteriaVisitor.visit routes each criterion type to its own visit
 * method and rejects a type it has no method for. The visitor in the test returns a fixed word for
 * each leaf type. For and/or nodes it returns the word followed by the visited sub-criteria, so
 * the resulting string mirrors the nesting of the tree.
 */
package de.ixrolix.botanik.renbebex.types.shoppingcard;

import static org.junit.Assert.assertEquals;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;

import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;

public class AbstractSelectionCriteriaVisitorTest {

  /** Renders each criterion by the name of the visit method that received it. */
  private static class NameVisitor extends AbstractSelectionCriteriaVisitor<String> {

    /**
     * Recurses through visit on each sub-criterion and wraps the results as "name(a,b)"; an empty
     * list gives "name()".
     */
    private String join(SelectionCriterion criterion, String name) {
      return name + criterion.getSubCriteria().stream().map(this::visit)
          .collect(Collectors.joining(",", "(", ")"));
    }

    @Override
    protected String visitSurveySelect(BySurveySelectionCriterion criterion) {
      return "survey";
    }

    @Override
    protected String visitOr(OrSelectionCriterion criterion) {
      return join(criterion, "or");
    }

    @Override
    protected String visitTaxonSelect(ByTaxonSelectionCriterion criterion) {
      return "taxon";
    }

    @Override
    protected String visitAnd(AndSelectionCriterion criterion) {
      return join(criterion, "and");
    }

    @Override
    protected String visitSampleDateSelect(BySampleDateCriterion criterion) {
      return "date";
    }

    @Override
    protected String visitSurveyAvailabilitySelect(BySurveyAvailabilityCriteria criterion) {
      return "availability";
    }

    @Override
    protected String visitWKTSelect(ByWKTCriterion criterion) {
      return "wkt";
    }

    @Override
    protected String visitGeographicPrecisionSelect(ByGeographicPrecisionCriterion criterion) {
      return "precision";
    }
  }

  @Test
  public void visitDispatchesOnTheCriterionType() {
    // The or node holds the two spatial criteria and is itself the last child of the and node, so
    // dispatch is checked inside nested composites too.
    OrSelectionCriterion or = new OrSelectionCriterion();
    or.getSubCriteria().add(new ByWKTCriterion("POINT(1 2)", 4326));
    or.getSubCriteria().add(new ByGeographicPrecisionCriterion(10));
    AndSelectionCriterion and = new AndSelectionCriterion();
    // Leaf arguments are nulls and empty lists because only the dispatch is checked, not what the
    // criteria select.
    and.getSubCriteria().add(new BySurveySelectionCriterion(null));
    and.getSubCriteria().add(new ByTaxonSelectionCriterion(Collections.emptyList(), 0));
    and.getSubCriteria().add(new BySampleDateCriterion(null, null));
    and.getSubCriteria().add(new BySurveyAvailabilityCriteria(Collections.emptyList()));
    and.getSubCriteria().add(or);

    // Children appear in the order they were added, with the or node's two leaves nested at the
    // end.
    assertEquals("and(survey,taxon,date,availability,or(wkt,precision))",
        new NameVisitor().visit(and));
  }

  @Test(expected = IllegalArgumentException.class)
  public void unknownCriterionIsRejected() {
    // An anonymous subclass matches none of the known criterion types, so visit throws
    // IllegalArgumentException.
    new NameVisitor().visit(new SelectionCriterion() {
    });
  }
}
