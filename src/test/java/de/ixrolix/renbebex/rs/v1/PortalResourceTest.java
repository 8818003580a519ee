package de.ixrolix.renbebex.rs.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixrolix.renbebex.WebAppServer;
import de.ixrolix.renbebex.WebAppServer.Answer;

import org.junit.Test;

/**
 * Checks listing and loading portals in JSON and XML, and the 404 answer with a message for an
 * unknown id.
 */
public class PortalResourceTest {

  @Test
  public void listsAndLoadsPortals() throws Exception {
    Answer all = WebAppServer.get("/v1/portals", "application/json");
    assertEquals(200, all.status);
    assertTrue(all.body, all.body.contains("\"title\":\"Flora-BB\""));

    Answer one = WebAppServer.get("/v1/portals/2", "application/xml");
    assertEquals(200, one.status);
    // The XML of one portal must contain its title and its own /v1/portals/2 path.
    assertTrue(one.body, one.body.contains("Flora-BB") && one.body.contains("/v1/portals/2"));
  }

  @Test
  public void unknownPortalIsNotFound() throws Exception {
    Answer answer = WebAppServer.get("/v1/portals/999", "application/json");
    assertEquals(404, answer.status);
    // The error body must name the requested id in its message.
    assertTrue(answer.body, answer.body.contains("Portal with id 999 not found."));
  }
}
