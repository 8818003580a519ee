/*
 * Implements Connector by passing every call on to the injected ReportApi. The bean is registered
 * only when the Spring "default" profile is active, so under other profiles this class is not
 * created.
 */
package de.ixrolix.renbebex.rs.restricted;

import com.googlecode.ehcache.annotations.Cacheable;

import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import org.jalvoNix.reports.ReportApi;
import org.jalvoNix.reports.types.OccurrenceCentroid;
import org.jalvoNix.types.TaxaTaxonList;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("default")
public class ConnectorImpl implements Connector {
  @Autowired
  private ReportApi reportApi;


  /**
   * Results are cached in "taxaCache", keyed by the argument, so repeated lookups for the same id
   * skip the report call. Changes made upstream are not seen until the cache entry is evicted.
   */
  @Override
  @Cacheable(cacheName = "taxaCache")
  public Set<Integer> getChildTaxonMeaningIds(int taxonMeaningId) {
    return reportApi.getChildTaxaMeaningIds(taxonMeaningId);
  }

  /**
   * Not cached, so each call queries the report API for the given date.
   */
  @Override
  public Set<TaxaTaxonList> findChangedMeaningIdsInclParents(LocalDate since) {
    return reportApi.findChangedMeaningIdsInclParents(since);
  }

  @Override
  public Set<Integer> findChangedMeaningIds(LocalDate since) {
    return reportApi.findChangedMeaningIds(since);
  }

  /**
   * Not cached, so centroids always come from a fresh report call.
   */
  @Override
  public List<OccurrenceCentroid> findOccurrenceCentroids(Set<Integer> taxonMeaningIds) {
    return reportApi.findOccurrenceCentroids(taxonMeaningIds);
  }

  @Override
  @Cacheable(cacheName = "taxaCache")
  public TaxaTaxonList getParentMeaningId(int taxonMeaningId) {
    return reportApi.getParentMeaningId(taxonMeaningId);
  }

  @Override
  @Cacheable(cacheName = "taxaCache")
  public String getPreferredName(Integer taxonMeaningId) {
    return reportApi.getPrefferdName(taxonMeaningId);
  }

  /**
   * Sets the ReportApi directly, replacing the autowired instance.
   */
  public void setReportApi(ReportApi reportApi) {
    this.reportApi = reportApi;
  }


}
