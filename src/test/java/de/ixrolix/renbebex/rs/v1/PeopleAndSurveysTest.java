/*
 * Checks two /v1 JSON endpoints: the surveys of a portal, which must carry merged statistics, and
 * a single person loaded by id.
 */
package de.ixrolix.renbebex.rs.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.ixrolix.renbebex.WebAppServer;
import de.ixrolix.renbebex.WebAppServer.Answer;

import org.junit.Test;

public class PeopleAndSurveysTest {

  @Test
  public void surveysOfAPortalCarryTheirStatistics() throws Exception {
    Answer answer = WebAppServer.get("/v1/surveys?portalId=2", "application/json");
    assertEquals(200, answer.status);
    JsonNode surveys = new ObjectMapper().readTree(answer.body).get("survey");
    assertTrue(surveys.size() > 0);
    // The flag is ORed over all surveys, so one survey with a positive sampleCount passes while
    // the others may be zero.
    boolean counted = false;
    for (JsonNode survey : surveys) {
      counted |= survey.get("sampleCount").asInt() > 0;
    }
    assertTrue("no statistic merged", counted);
  }

  @Test
  public void loadsAPerson() throws Exception {
    Answer answer = WebAppServer.get("/v1/people/1", "application/json");
    assertEquals(200, answer.status);
    // Person fields sit under a "person" wrapper key, as surveys sit under "survey".
    JsonNode person = new ObjectMapper().readTree(answer.body).get("person");
    assertEquals("Erika", person.get("firstName").asText());
    assertEquals("Musterfrau", person.get("lastName").asText());
  }
}
