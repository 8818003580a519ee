/*
 * Checks that processSubsets returns every k-element subset in order of positions, keeping the
 * input order within each subset. For k of 2 over three items it gives three pairs, and a k equal
 * to the list size gives the whole list once.
 */
package de.lordarel.commons;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class PermutationsOfNTest {

  @Test
  public void returnsAllSubsetsOfK() {
    assertEquals(Arrays.asList(Arrays.asList("A", "B"), Arrays.asList("A", "C"), Arrays.asList("B", "C")),
        PermutationsOfN.processSubsets(Arrays.asList("A", "B", "C"), 2));
    assertEquals(Arrays.asList(Arrays.asList("A", "B", "C")),
        PermutationsOfN.processSubsets(Arrays.asList("A", "B", "C"), 3));
  }
}
