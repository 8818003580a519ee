/*
 * Runs CreateUUIDs.main on two temporary files, one of sample ids and one of occurrence ids, with
 * System.out captured, and checks that each numeric id yields one INSERT line for the matching
 * attribute-values table.
 */
package org.torvovan.uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class CreateUUIDsTest {

  @Test
  public void printsOneInsertPerNumericId() throws Exception {
    File samples = File.createTempFile("samples", ".txt");
    File occurrences = File.createTempFile("occurrences", ".txt");
    // The blank line and "abc" must yield no output and " 12 " must count as 12, so the two sample
    // ids and one occurrence id give the three lines asserted below.
    Files.write(samples.toPath(), "11\n\nabc\n 12 \n".getBytes(StandardCharsets.UTF_8));
    Files.write(occurrences.toPath(), "7\n".getBytes(StandardCharsets.UTF_8));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    // The captured bytes are decoded as UTF-8 below, and the finally block restores the real
    // stream even if main throws.
    System.setOut(new PrintStream(out, true, "UTF-8"));
    try {
      CreateUUIDs.main(new String[] {samples.getPath(), occurrences.getPath()});
    } finally {
      System.setOut(old);
    }
    String[] lines = out.toString("UTF-8").split("\n");
    assertEquals(3, lines.length);
    assertTrue(lines[0].contains("sample_attribute_values") && lines[0].contains("VALUES (11, 27, '"));
    assertTrue(lines[1].contains("VALUES (12, 27, '"));
    assertTrue(lines[2].contains("occurrence_attribute_values") && lines[2].contains("VALUES (7, 10, '"));
  }
}
