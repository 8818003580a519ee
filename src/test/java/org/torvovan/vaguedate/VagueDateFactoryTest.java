/*
 * Checks that VagueDateFactory parses start, end and type-code triples into dates and that each
 * vague date type prints its own text form.
 */
package org.torvovan.vaguedate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.LocalDate;

import org.junit.Test;

public class VagueDateFactoryTest {

  @Test
  public void parsesIndiciaDates() {
    VagueDate days = VagueDateFactory.create("2001-05-03", "2001-05-06", "DD");
    assertEquals(LocalDate.of(2001, 5, 3), days.getStartDate());
    assertEquals(LocalDate.of(2001, 5, 6), days.getEndDate());
    assertEquals(Type.DAYS, days.getType());
    // An empty start with type code -Y leaves the start null and equals the date createTo builds
    // for the same year.
    VagueDate to = VagueDateFactory.create("", "1990-12-31", "-Y");
    assertNull(to.getStartDate());
    assertEquals(VagueDateFactory.createTo(1990), to);
  }

  @Test
  public void formatsByType() {
    assertEquals("2001-05-03 to 2001-05-06",
        VagueDateFactory.create("2001-05-03", "2001-05-06", "DD").toString());
    assertEquals("2001-02", VagueDateFactory.createMonthInYear(2001, 2).toString());
    // 2001 is not a leap year, so a February in that year ends on the 28th.
    assertEquals(LocalDate.of(2001, 2, 28), VagueDateFactory.createMonthInYear(2001, 2).getEndDate());
    assertEquals("1990", VagueDateFactory.create(1990).toString());
    // Open ranges put the dash on the open side: before the year for an upper bound only, after it
    // for a lower bound only.
    assertEquals("-1990", VagueDateFactory.createTo(1990).toString());
    assertEquals("1990-", VagueDateFactory.createFrom(1990).toString());
    // A YY range from 1 January to 31 December prints as just the two years.
    assertEquals("1990-2000", VagueDateFactory.create("1990-01-01", "2000-12-31", "YY").toString());
  }
}
