/*
 * Mutable bean for a taxon list entry, compared by meaning id, preferred name and group only.
 */
package org.jalvoNix.types;

import java.util.Objects;

/**
 * An entry of an Indicia taxon list: the taxon meaning, its preferred name and taxon group. Equal by
 * value, as it is kept in sets.
 */
public class TaxaTaxonList {

  private int taxonMeaningId;

  private String preferredName;

  private String taxonGroup;

  /**
   * Left out of equals and hashCode, so two entries differing only in taxon count as one in a set.
   */
  private Taxon taxon;

  public int getTaxonMeaningId() {
    return taxonMeaningId;
  }

  public void setTaxonMeaningId(int taxonMeaningId) {
    this.taxonMeaningId = taxonMeaningId;
  }

  public String getPreferredName() {
    return preferredName;
  }

  public void setPreferredName(String preferredName) {
    this.preferredName = preferredName;
  }

  public String getTaxonGroup() {
    return taxonGroup;
  }

  public void setTaxonGroup(String taxonGroup) {
    this.taxonGroup = taxonGroup;
  }

  public Taxon getTaxon() {
    return taxon;
  }

  public void setTaxon(Taxon taxon) {
    this.taxon = taxon;
  }

  @Override
  public boolean equals(Object obj) {
    // The instanceof test also makes equals(null) return false.
    if (!(obj instanceof TaxaTaxonList)) {
      return false;
    }
    TaxaTaxonList other = (TaxaTaxonList) obj;
    // Objects.equals treats two null names or groups as equal.
    return taxonMeaningId == other.taxonMeaningId && Objects.equals(preferredName, other.preferredName)
        && Objects.equals(taxonGroup, other.taxonGroup);
  }

  @Override
  public int hashCode() {
    // Same three fields as equals; changing any of them while the entry sits in a hash set leaves
    // it filed under its old hash.
    return Objects.hash(taxonMeaningId, preferredName, taxonGroup);
  }
}
