/*
 * Compares the version and info endpoints with the "version" resource bundle on the class path, so
 * the test follows whatever version and build date that bundle holds.
 */
package de.ixrolix.renbebex.rs.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ResourceBundle;

import org.junit.Test;

import de.ixrolix.renbebex.WebAppServer;
import de.ixrolix.renbebex.WebAppServer.Answer;

public class InfoResourceTest {

  private static final ResourceBundle VERSION = ResourceBundle.getBundle("version");

  @Test
  public void versionIsPlainText() throws Exception {
    Answer answer = WebAppServer.get("/public/version", "text/plain");
    assertEquals(200, answer.status);
    // The plain-text body must be exactly the bundle's version, with no quotes or extra
    // whitespace.
    assertEquals(VERSION.getString("version"), answer.body);
  }

  @Test
  public void infoAnswersJsonAndXmlWithMetaData() throws Exception {
    // The same /v1/info resource is requested twice with different Accept headers, and content
    // negotiation chooses between JSON and XML.
    Answer json = WebAppServer.get("/v1/info", "application/json");
    assertEquals(json.body, 200, json.status);
    // Matching a fixed substring checks the field name and value together, and it relies on the
    // JSON having no space after the colon.
    assertTrue(json.body, json.body.contains("\"serviceVersion\":\"" + VERSION.getString("version") + "\""));
    assertTrue(json.body, json.body.contains("\"buildDate\":\"" + VERSION.getString("build.date") + "\""));
    // Only the presence of creationTime is checked, not its value.
    assertTrue(json.body, json.body.contains("\"creationTime\""));

    Answer xml = WebAppServer.get("/v1/info", "application/xml");
    assertEquals(xml.body, 200, xml.status);
    assertTrue(xml.body, xml.body.contains("<serviceVersion>" + VERSION.getString("version") + "</serviceVersion>"));
    assertTrue(xml.body, xml.body.contains("<creationTime>"));
  }
}
