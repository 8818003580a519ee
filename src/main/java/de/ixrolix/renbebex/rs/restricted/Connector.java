/*
 * Declares the taxon lookups the restricted resources need, keyed by taxon meaning id: child and
 * parent meanings, preferred names, occurrence centroids, and meanings changed since a date.
 */
package de.ixrolix.renbebex.rs.restricted;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import org.jalvoNix.reports.types.OccurrenceCentroid;
import org.jalvoNix.types.TaxaTaxonList;

public interface Connector {
  Set<Integer> getChildTaxonMeaningIds(int taxonMeaningId);

  List<OccurrenceCentroid> findOccurrenceCentroids(Set<Integer> taxonMeaningIds);

  TaxaTaxonList getParentMeaningId(int taxonMeaningId);

  String getPreferredName(Integer taxonMeaningId);

  Set<TaxaTaxonList> findChangedMeaningIdsInclParents(LocalDate since);

  Set<Integer> findChangedMeaningIds(LocalDate since);
}
