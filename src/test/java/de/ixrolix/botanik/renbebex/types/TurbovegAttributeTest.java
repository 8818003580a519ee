/*
 * Checks a round trip through the stored form. Attributes are joined by toJoinedString, separated
 * by "@@@", and read back by fromString with typed values.
 */
package de.ixrolix.botanik.renbebex.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TurbovegAttributeTest {

  @Test
  public void valuesAreTypedAndSurviveTheStoredForm() {
    List<TurbovegAttribute> attributes = Arrays.asList(new TurbovegAttribute(1, "releve_nr", "17"),
        new TurbovegAttribute(2, "udf_elevation", "123.5"),
        new TurbovegAttribute(0, "remarks", "dry###sandy"));
    StringBuilder stored = new StringBuilder();
    for (TurbovegAttribute attribute : attributes) {
      // The separator goes only between entries, so three attributes give two "@@@".
      stored.append(stored.length() == 0 ? "" : "@@@").append(attribute.toJoinedString());
    }

    List<TurbovegAttribute> read = TurbovegAttribute.fromString(stored.toString());

    assertEquals(3, read.size());
    // "17" comes back as an Integer of type INTEGER and "123.5" as a Float. The remark stays text
    // even though it contains "###".
    assertEquals(Integer.valueOf(17), read.get(0).getValue());
    assertEquals("INTEGER", read.get(0).getType());
    assertEquals(Float.valueOf(123.5f), read.get(1).getValue());
    assertEquals("remarks", read.get(2).getName());
    assertEquals("dry###sandy", read.get(2).getValue());
    // Null input gives an empty list rather than an exception.
    assertTrue(TurbovegAttribute.fromString(null).isEmpty());
  }
}
