/*
 * Checks SurveyPublication parsing from a cite id, equality by cite id and the two forms of
 * toString.
 */
package de.ixrolix.botanik.renbebex.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SurveyPublicationTest {

  @Test
  public void blankCiteIdIsNoPublication() {
    // Null and blank input both give the shared NO_PUBLICATION instance, which prints as an empty
    // string.
    assertSame(SurveyPublication.NO_PUBLICATION, SurveyPublication.fromString(null));
    assertSame(SurveyPublication.NO_PUBLICATION, SurveyPublication.fromString(" "));
    assertEquals("", SurveyPublication.NO_PUBLICATION.toString());
  }

  @Test
  public void equalByCiteId() {
    SurveyPublication full = new SurveyPublication("Koch_1926", 2L, "AA", 1926, "Koch", "Title",
        "yes");
    // A publication parsed from just the cite id equals the full one and prints only that id. The
    // full one prints as "author (year): title".
    assertEquals(full, SurveyPublication.fromString("Koch_1926"));
    assertNotEquals(SurveyPublication.NO_PUBLICATION, full);
    assertEquals("Koch (1926): Title", full.toString());
    assertEquals("Koch_1926", SurveyPublication.fromString("Koch_1926").toString());
  }
}
