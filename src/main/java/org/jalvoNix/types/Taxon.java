package org.jalvoNix.types;

/**
 * A taxon name of the Indicia warehouse.
 */
public class Taxon {

  private String taxonName;

  public String getTaxonName() {
    return taxonName;
  }

  public void setTaxonName(String taxonName) {
    this.taxonName = taxonName;
  }
}
