/*
 * Sends requests to the open /public endpoints of the embedded web application and checks the JSON
 * they return. The checks cover the survey list, the grid coverage of a survey, the distribution
 * map sets, and the map image URLs for matching taxa.
 */
package de.ixrolix.renbebex.rs.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.ixrolix.renbebex.WebAppServer;
import de.ixrolix.renbebex.WebAppServer.Answer;

import org.junit.Test;

public class PublicResourcesTest {

  /**
   * Asserts status 200 with the body as the failure message, so an error page is visible, then
   * parses the body as a JSON tree.
   */
  private static JsonNode json(String path) throws Exception {
    Answer answer = WebAppServer.get(path, "application/json");
    assertEquals(answer.body, 200, answer.status);
    return new ObjectMapper().readTree(answer.body);
  }

  @Test
  public void listsSurveys() throws Exception {
    JsonNode surveys = json("/public/survey/");
    // The data behind the active profile must hold more than 100 surveys, one of them with this
    // title.
    assertTrue(surveys.size() > 100);
    assertTrue(surveys.findValuesAsText("title").contains("LordarelRoot"));
  }

  @Test
  public void coverageIsTheGridOfTheSurveyStatistic() throws Exception {
    JsonNode mtbs = json("/public/survey/1/coverage");
    assertTrue(mtbs.size() > 0);
    for (JsonNode mtb : mtbs) {
      // Each grid cell's name equals its sheet number, and its outline and centroid come as a WKT
      // polygon and point.
      assertEquals(mtb.get("name").asText(), mtb.get("mtb").asText());
      assertTrue(mtb.get("wkt").asText().startsWith("POLYGON"));
      assertTrue(mtb.get("centroid").asText().startsWith("POINT"));
    }
    // A non-numeric survey id yields 404 rather than a server error.
    assertEquals(404, WebAppServer.get("/public/survey/abc/coverage", "application/json").status);
  }

  @Test
  public void mapSetsComeFromTheBundle() throws Exception {
    JsonNode mapSets = json("/public/distributionmap/mapsets").get("mapSet");
    // Exactly two map sets are expected, one with the key "mv" that the next test uses in its
    // path.
    assertEquals(2, mapSets.size());
    assertTrue(mapSets.findValuesAsText("key").contains("mv"));
  }

  @Test
  public void mapUrlsAreBuiltFromTheMapsUrlForMatchingTaxa() throws Exception {
    // The path segment "A" filters the taxa, and maxResults=2 caps the list at two entries.
    JsonNode urls = json("/public/distributionmap/mapurls/mv/A?maxResults=2").get("distributionMapURLs");
    assertEquals(2, urls.size());
    JsonNode first = urls.get(0);
    for (JsonNode url : urls) {
      // The match is checked case-insensitively by lower-casing the taxon name.
      assertTrue(url.get("taxon").asText().toLowerCase().contains("a"));
    }
    // The map URL must be the maps base for set "mv", then a one-character directory, then a file
    // name ending in .png.
    assertTrue(first.get("mapURL").asText().matches("http://localhost:8080/maps/mv/./[^/]+\\.png"));
    assertTrue(first.get("thumbnailURL").asText().contains("/thumbs/thumb_"));
  }
}
