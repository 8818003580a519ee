/*
 * Checks conversion between geographic points and map sheet numbers, and the WKT outlines of a
 * sheet and of a quadrant.
 */
package org.torvovan.mtbhelper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MTBHelperTest {

  @Test
  public void pointGivesSheetNumber() {
    // Dresden, Aachen
    assertEquals("4948", MTBHelper.fromCentroid(13.74, 51.05));
    assertEquals("5202", MTBHelper.fromCentroid(6.08, 50.776));
  }

  @Test
  public void sheetAndQuadrantOutline() {
    // Sheet 4948 spans 1/6 degree of longitude and 0.1 degree of latitude, from 13.6667 to 13.8333
    // east and 51.0 to 51.1 north, with its centre at 13.75, 51.05.
    MTB sheet = MTBHelper.toMTB("4948");
    assertEquals("POLYGON ((13.666666666666666 51.1, 13.833333333333334 51.1, 13.833333333333334 51.0, "
        + "13.666666666666666 51.0, 13.666666666666666 51.1))", sheet.toWkt());
    assertEquals("POINT (13.75 51.05)", sheet.getCenterWkt());
    // SE quadrant; written with or without the slash
    MTB quadrant = MTBHelper.toMTB("49484");
    // The fifth digit 4 selects the quarter from 13.75 to 13.8333 east and 51.0 to 51.05 north,
    // and getMtb returns the slash form.
    assertEquals(MTBHelper.toMTB("4948/4"), quadrant);
    assertEquals("4948/4", quadrant.getMtb());
    assertEquals("POLYGON ((13.75 51.05, 13.833333333333334 51.05, 13.833333333333334 51.0, "
        + "13.75 51.0, 13.75 51.05))", quadrant.toWkt());
  }
}
