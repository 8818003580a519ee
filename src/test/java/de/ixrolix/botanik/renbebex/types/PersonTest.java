/*
 * Checks that Person equality and hash code ignore the job field but not the id. Two copies that
 * differ only in job are equal and hash alike, while a different id with the same names is
 * unequal.
 */
package de.ixrolix.botanik.renbebex.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PersonTest {

  @Test
  public void separatelyLoadedCopiesAreEqual() {
    Person loaded = new Person(1, "Erika", "Musterfrau");
    loaded.setEmail("erika@example.org");
    Person copy = new Person(1, "Erika", "Musterfrau");
    copy.setEmail("erika@example.org");
    copy.setJob("Botanist");

    assertEquals(loaded, copy);
    assertEquals(loaded.hashCode(), copy.hashCode());
    assertNotEquals(loaded, new Person(2, "Erika", "Musterfrau"));
  }
}
