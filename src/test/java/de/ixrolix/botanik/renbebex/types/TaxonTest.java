/*
 * Checks isPreferedTaxon on a taxon whose first two names match, expecting true, and on one whose
 * name differs from the second, expecting false. The id and numeric arguments also differ between
 * the two.
 */
package de.ixrolix.botanik.renbebex.types;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TaxonTest {

  @Test
  public void preferredTaxonCarriesThePreferredName() {
    assertTrue(new Taxon("Equisetum variegatum", "Equisetum variegatum", "", "", "1", 12, 12, null)
        .isPreferedTaxon());
    assertFalse(new Taxon("Hippochaete variegata", "Equisetum variegatum", "", "", "2", 12, 13,
        null).isPreferedTaxon());
  }
}
