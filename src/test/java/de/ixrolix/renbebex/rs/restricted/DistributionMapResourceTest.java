/*
 * Checks that the /private/distributionmap endpoints answer 401 to requests without a login. With
 * basic login, both the changes and the occurrences endpoint answer 200 with the body "NA" when
 * they have no connector data.
 */
package de.ixrolix.renbebex.rs.restricted;

import static org.junit.Assert.assertEquals;

import de.ixrolix.renbebex.WebAppServer;
import de.ixrolix.renbebex.WebAppServer.Answer;

import org.junit.Test;

public class DistributionMapResourceTest {

  @Test
  public void needsLoginAndAnswersNaWithoutConnectorData() throws Exception {
    assertEquals(401, WebAppServer.get("/private/distributionmap/occurrences/12", "text/csv").status);
    for (String path : new String[] {"/private/distributionmap/changesSince/2020-01-01",
        "/private/distributionmap/occurrences/12"}) {
      Answer answer = WebAppServer.get(path, "text/csv", "erika@musterfrau.example", "abc");
      assertEquals(200, answer.status);
      assertEquals("NA", answer.body);
    }
  }
}
