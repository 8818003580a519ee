/*
 * Checks access to a survey snapshot with mean coverage as the attribute. Without login the answer
 * is 401, and the owner and an admin of the parent survey both get the snapshot. Another user
 * asking for a survey without a parent gets 500.
 */
package de.ixrolix.renbebex.rs.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixrolix.renbebex.WebAppServer;
import de.ixrolix.renbebex.WebAppServer.Answer;

import org.junit.Test;

public class SnapshotsServiceTest {

  /**
   * %d takes the survey id, and the attribute parameter must appear again in the JSON answer.
   */
  private static final String SNAPSHOT = "/v1/snapshots/%d?occurrenceAttribute=COVERAGE_MEAN";

  @Test
  public void ownerAndAdminsOfAParentGetTheSnapshotOthersNot() throws Exception {
    assertEquals(401, WebAppServer.get(String.format(SNAPSHOT, 4999), "application/json").status);
    // 4999 belongs to erika; every mock user is admin of its parent 4275.
    for (String user : new String[] {"erika@musterfrau.example", "karl@beispiel.example"}) {
      Answer answer = WebAppServer.get(String.format(SNAPSHOT, 4999), "application/json", user, "abc");
      assertEquals(200, answer.status);
      assertTrue(answer.body.contains("\"attribute\":\"COVERAGE_MEAN\""));
    }
    // Survey 1 belongs to erika and has no parent.
    assertEquals(500, WebAppServer.get(String.format(SNAPSHOT, 1), "application/json", "karl@beispiel.example", "abc").status);
  }
}
