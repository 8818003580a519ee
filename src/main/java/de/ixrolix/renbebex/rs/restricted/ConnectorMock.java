/*
 * Implements Connector with no fields and no outside calls, so every query gives a fixed result
 * instead of report data.
 */
package de.ixrolix.renbebex.rs.restricted;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import org.jalvoNix.reports.types.OccurrenceCentroid;
import org.jalvoNix.types.TaxaTaxonList;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * Used under the "mock" profile. Every method returns null, so callers that dereference results
 * fail. The restricted endpoints then answer "NA".
 */
@Component
@Profile("mock")
public class ConnectorMock implements Connector {

  @Override
  public Set<Integer> getChildTaxonMeaningIds(int taxonMeaningId) {
    // In occurrences(), adding the requested id to this null set throws before any centroid
    // lookup, so that endpoint answers "NA".
    return null;
  }

  @Override
  public Set<TaxaTaxonList> findChangedMeaningIdsInclParents(LocalDate since) {
    // In changesSince() the loop over this null throws, and the error is logged as a date-parse
    // failure even for a valid date.
    return null;
  }

  @Override
  public Set<Integer> findChangedMeaningIds(LocalDate since) {
    return null;
  }

  @Override
  public List<OccurrenceCentroid> findOccurrenceCentroids(Set<Integer> taxonMeaningIds) {
    return null;
  }

  @Override
  public TaxaTaxonList getParentMeaningId(int taxonMeaningId) {
    // A null parent is not dereferenced in addParents(): it simply ends the climb, so
    // getParentMeaningIds() returns just the input ids.
    return null;
  }

  @Override
  public String getPreferredName(Integer taxonMeaningId) {
    return null;
  }

}
