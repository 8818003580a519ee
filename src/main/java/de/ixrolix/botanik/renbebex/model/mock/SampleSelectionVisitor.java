/*
 * Converts a selection criterion tree into one Predicate<Sample>: each visit method reads its
 * criterion and returns a lambda, and the And and Or visitors first turn their sub-criteria into
 * predicates through visitSubCriteria. Work that does not depend on the sample, such as child
 * survey lookups, minMatch and parsing the criterion's WKT, runs once during the visit. The
 * returned predicates then run once per sample.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import com.vividsolutions.jts.geom.Geometry;

import de.ixrolix.botanik.renbebex.model.SurveyModel;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.AbstractSelectionCriteriaVisitor;
import de.ixrolix.botanik.renbebex.types.shoppingcard.AndSelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByGeographicPrecisionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySampleDateCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveyAvailabilityCriteria;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveySelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByTaxonSelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByWKTCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.OrSelectionCriterion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jalvoNix.transform.CoordinateTransformerFactory;
import org.torvovan.position.PositionFactoryImpl;

/**
 * Turns a selection criterion tree into a test on samples, as IndiciaReportVisitor turns it into
 * an SQL condition.
 */
public class SampleSelectionVisitor extends AbstractSelectionCriteriaVisitor<Predicate<Sample>> {

  /**
   * Queried only while visiting a survey criterion, never while a predicate is tested.
   */
  private final SurveyModel surveyModel;

  private final CoordinateTransformerFactory coordinateTransformerFactory =
      new CoordinateTransformerFactory();

  public SampleSelectionVisitor(SurveyModel surveyModel) {
    this.surveyModel = surveyModel;
  }

  @Override
  protected Predicate<Sample> visitSurveySelect(BySurveySelectionCriterion criterion) {
    // The child surveys are those the survey model gives for the selected survey.
    Set<Integer> surveyIds = new HashSet<>();
    // Filled once at visit time, so surveys added to the model later are not seen by this
    // predicate.
    surveyIds.add(criterion.getSurveyHeader().getId());
    if (criterion.isInclusiveChildSurveys()) {
      surveyIds.addAll(surveyModel.getChildSurveyIds(criterion.getSurveyHeader().getId()));
    }
    return sample -> surveyIds.contains(sample.getSurvey().getId());
  }

  @Override
  protected Predicate<Sample> visitOr(OrSelectionCriterion criterion) {
    List<Predicate<Sample>> subCriteria = visitSubCriteria(criterion);
    // An Or without sub-criteria matches no sample, since anyMatch on an empty stream is false.
    return sample -> subCriteria.stream().anyMatch(subCriterion -> subCriterion.test(sample));
  }

  @Override
  protected Predicate<Sample> visitTaxonSelect(ByTaxonSelectionCriterion criterion) {
    // Counted as SampleIndexMock.search counts: every occurrence of one of the taxa counts, and a
    // minMatch below one still requires one.
    int minMatch = Math.max(criterion.getMinMatch(), 1);
    // Occurrences are counted, not distinct taxa: taxa {A, B}, occurrences A, A, C and minMatch 2
    // give a count of 2, so the sample matches.
    return sample -> sample.getOccurrences().stream()
        .filter(occurrence -> criterion.getTaxa().contains(occurrence.getTaxon())).count() >= minMatch;
  }

  @Override
  protected Predicate<Sample> visitAnd(AndSelectionCriterion criterion) {
    List<Predicate<Sample>> subCriteria = visitSubCriteria(criterion);
    // An And without sub-criteria matches every sample, since allMatch on an empty stream is true.
    return sample -> subCriteria.stream().allMatch(subCriterion -> subCriterion.test(sample));
  }

  /**
   * A null bound is skipped, so with both bounds null every sample matches, and a start date equal
   * to after still passes.
   */
  @Override
  protected Predicate<Sample> visitSampleDateSelect(BySampleDateCriterion criterion) {
    // "after" bounds the start date and "before" the end date, both inclusive.
    return sample -> (criterion.getAfter() == null
        || !sample.getDate().getStartDate().isBefore(criterion.getAfter()))
        && (criterion.getBefore() == null
        || !sample.getDate().getEndDate().isAfter(criterion.getBefore()));
  }

  @Override
  protected Predicate<Sample> visitSurveyAvailabilitySelect(BySurveyAvailabilityCriteria criterion) {
    return sample -> criterion.getSurveyAvailabilities()
        .contains(sample.getSurvey().getAvailability());
  }

  @Override
  protected Predicate<Sample> visitWKTSelect(ByWKTCriterion criterion) {
    // The geometry is transformed into the system of each sample's geometry, which must lie
    // within it; it is transformed once per system.
    Geometry geometry = PositionFactoryImpl.readWkt(criterion.getWkt());
    // Keyed by the EPSG code of the sample's geometry, so samples in two coordinate systems cause
    // two conversions however many samples are tested.
    Map<Integer, Geometry> transformed = new HashMap<>();
    return sample -> {
      Position position = sample.getPosition();
      // JTS within is false for a sample geometry that lies only on the boundary of the criterion
      // geometry.
      return PositionFactoryImpl.readWkt(position.getWkt()).within(transformed.computeIfAbsent(
          position.getWktEpsg(), epsg -> coordinateTransformerFactory
              .getCoordinateTransformer(criterion.getEpsg(), epsg).convert(geometry)));
    };
  }

  @Override
  protected Predicate<Sample> visitGeographicPrecisionSelect(
      ByGeographicPrecisionCriterion criterion) {
    // With a limit of 100, a sample of precision 100 passes and one of 101 fails.
    return sample -> sample.getPrecision() <= criterion.getPrecisionInMeter();
  }

  private List<Predicate<Sample>> visitSubCriteria(SelectionCriterion criterion) {
    // Nested And and Or nodes go back through visit, which gives nested predicates in list order.
    return criterion.getSubCriteria().stream().map(this::visit).collect(Collectors.toList());
  }
}
