/*
 * Checks how OccurrenceMatrix reads one cell for a given attribute. A taxon row with an occurrence
 * in the plot yields presence true and its coverage values. A row absent from the plot's map
 * yields false for presence and null for the coverage attributes.
 */
package de.ixrolix.botanik.renbebex.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;

import org.junit.Test;

public class OccurrenceMatrixTest {

  @Test
  public void cellValuesFollowTheAttribute() {
    PlotHeader plot = new PlotHeader(null, "plot", null, null, null, null, null, null);
    // Both rows use fresh Taxon objects with no data, so only the occurrence map, which names just
    // the found row, tells them apart.
    RowHeader found = new RowHeader(new Taxon(), null);
    RowHeader missing = new RowHeader(new Taxon(), null);
    Occurrence occurrence = new Occurrence();
    // The mean 3f and the code "+" are the two values read back below; the other arguments are not
    // asserted.
    occurrence.setCoverage(new Coverage(1f, 5f, 3f, "1-5", "+", "Braun", null));
    // The nested map goes from plot to row to occurrence. The missing row has no entry at all,
    // which is the case the last three asserts cover.
    OccurrenceMatrix matrix = new OccurrenceMatrix(EnumSet.allOf(OccurrenceAttribute.class),
        Arrays.asList(plot), Arrays.asList(found, missing),
        Collections.singletonMap(plot, Collections.singletonMap(found, occurrence)));

    assertEquals(Boolean.TRUE, matrix.getAttributeValue(plot, found, OccurrenceAttribute.PRESENTS));
    assertEquals(3f, matrix.getAttributeValue(plot, found, OccurrenceAttribute.COVERAGE_MEAN));
    assertEquals("+", matrix.getAttributeValue(plot, found, OccurrenceAttribute.COVERAGE_CODE));
    // Presence stays a Boolean even with no occurrence, whereas the coverage attributes give null.
    assertEquals(Boolean.FALSE, matrix.getAttributeValue(plot, missing, OccurrenceAttribute.PRESENTS));
    assertNull(matrix.getAttributeValue(plot, missing, OccurrenceAttribute.COVERAGE_MEAN));
    assertNull(matrix.getAttributeValue(plot, missing, OccurrenceAttribute.COVERAGE_CODE));
  }
}
