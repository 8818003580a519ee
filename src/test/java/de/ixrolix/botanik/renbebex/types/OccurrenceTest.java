package de.ixrolix.botanik.renbebex.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;

public class OccurrenceTest {

  @Test
  public void fullConstructorAddsOccurrenceToItsSample() {
    Sample sample = new Sample(1);
    Occurrence occurrence = new Occurrence(null, null, null, null, 7, sample, null, null, "GID1",
        Occurrence.RecordStatus.COMPLETE, null, null, null, null, null, null, null,
        UUID.randomUUID());

    assertEquals(Collections.singletonList(occurrence), sample.getOccurrences());
    assertNotNull(new Occurrence().getCoverage());
  }
}
