/*
 * Checks that ClearingHeaderList.sortForDataOwner groups clearing headers by the owner of their
 * survey. Both the groups and their members keep the order in which the headers first appear.
 */
package de.ixrolix.botanik.renbebex.types;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ClearingHeaderListTest {

  @Test
  public void sortForDataOwnerGroupsBySurveyOwnerInOrderOfAppearance() {
    Person p = new Person(1, "Pia", "P");
    Person q = new Person(2, "Quirin", "Q");
    ClearingHeader a = clearing(p);
    ClearingHeader b = clearing(q);
    ClearingHeader c = clearing(p);
    ClearingHeaderList list = new ClearingHeaderList();
    list.setList(Arrays.asList(a, b, c));

    // Copying into an ArrayList lets the result be compared with a plain list of lists, whatever
    // collection type sortForDataOwner returns.
    List<ArrayList<ClearingHeader>> groups = new ArrayList<>(list.sortForDataOwner());

    // Input a, b, c with owners p, q, p gives [a, c] then [b]. The group of p comes first because
    // a is first, and c joins it instead of starting a third group.
    assertEquals(Arrays.asList(Arrays.asList(a, c), Arrays.asList(b)), groups);
  }

  private static ClearingHeader clearing(Person owner) {
    // Every header gets the same survey id, title, availability and status, so the owner passed in
    // is the only input that differs between headers.
    return new ClearingHeader(new Survey(7, "S", SurveyHeader.Availability.RESTRICTED, owner),
        new ShoppingCart(), ClearingHeader.Status.ACCEPTED);
  }
}
