/*
 * Checks Range as a half-open interval, its ordering and its counter.
 */
package de.ixrolix.botanik.renbebex.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class RangeTest {

  @Test
  public void containsLowerButNotUpperBound() {
    Range range = new Range(50f, 250f);
    // The lower bound is included and the upper one excluded, so for [50, 250) the value 249 is
    // inside and 250 is not. Null is never contained, and the unknown range does not even contain
    // 0.
    assertTrue(range.contains(50));
    assertTrue(range.contains(249));
    assertFalse(range.contains(250));
    assertFalse(range.contains(null));
    assertFalse(Range.getUnknownRange().contains(0));
  }

  @Test
  public void sortsByLowerBoundWithUnknownLast() {
    Range unknown = Range.getUnknownRange();
    Range high = new Range(250f, 500f);
    Range low = new Range(-50f, 50f);
    List<Range> ranges = new ArrayList<>(Arrays.asList(unknown, high, low));

    // Ranges order by their lower bound, so -50 comes before 250, and the unknown range sorts
    // after every bounded one.
    Collections.sort(ranges);

    assertEquals(Arrays.asList(low, high, unknown), ranges);
  }

  @Test
  public void countsUpAndDown() {
    Range range = new Range(0f, 1f);
    range.increment();
    range.increment(5);
    range.increment(-2);
    // The count ends at 4 after steps of +1, +5 and -2, so increment also accepts negative steps.
    assertEquals(4, range.getCount());
  }
}
