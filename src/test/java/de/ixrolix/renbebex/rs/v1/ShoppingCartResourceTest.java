/*
 * Checks the /v1/shoppingCarts resource. Published carts and their plots are open without login,
 * while own carts and single plots need basic login, and the resource answers 501 while the
 * RS_CARTS feature is off. Two tests change shared state of the running application, a sample's
 * position and the feature flag, and restore it in finally blocks so later tests see the original
 * state.
 */
package de.ixrolix.renbebex.rs.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.ixrolix.botanik.renbebex.model.mock.OccurrenceModelMock;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.renbebex.WebAppServer;
import de.ixrolix.renbebex.WebAppServer.Answer;
import de.lordarel.configuration.Features;

import java.util.UUID;

import org.junit.Test;
import org.torvovan.mtbhelper.MTB;

public class ShoppingCartResourceTest {

  private static final String USER = "erika@musterfrau.example";
  /**
   * Fixed cart ids that the data behind the test profile must hold: a draft cart of the test user
   * and a published cart.
   */
  private static final String DRAFT = "/v1/shoppingCarts/550e8400-e29b-11d4-a716-446655440000";
  private static final String PUBLISHED = "/v1/shoppingCarts/750e8400-e29b-11d4-a716-446655440000";

  /**
   * A null user sends no Authorization header. Any status other than 200 fails with the body as
   * the message.
   */
  private static JsonNode json(String path, String user, String password) throws Exception {
    Answer answer = WebAppServer.get(path, "application/json", user, password);
    assertEquals(answer.body, 200, answer.status);
    return new ObjectMapper().readTree(answer.body);
  }

  @Test
  public void publishedCartsAreOpenToAll() throws Exception {
    JsonNode carts = json("/v1/shoppingCarts", null, null).get("shoppingCart");
    assertTrue(carts.size() > 0);
    for (JsonNode cart : carts) {
      // The anonymous list must hold published carts only.
      assertEquals("PUBLISHED", cart.get("status").asText());
    }
    assertTrue(json(PUBLISHED, null, null).get("shoppingCart").get("plot").size() > 0);
    Answer xml = WebAppServer.get(PUBLISHED, "application/xml");
    assertEquals(200, xml.status);
    // XML wraps the plots in a plots element, while in the JSON "plot" is an array under
    // shoppingCart.
    assertTrue(xml.body, xml.body.contains("<plots><plot"));
    assertTrue(json(PUBLISHED + "/snapshot", null, null).has("header"));
  }

  @Test
  public void ownCartsAndPlotsNeedALogin() throws Exception {
    assertEquals(401, WebAppServer.get("/v1/shoppingCarts/mine", "application/json").status);
    // A wrong password is treated like no login.
    assertEquals(401, WebAppServer.get("/v1/shoppingCarts/mine", "application/json", USER, "wrong").status);
    JsonNode mine = json("/v1/shoppingCarts/mine", USER, "abc").get("shoppingCart");
    assertTrue(mine.findValuesAsText("status").contains("DRAFT"));
    assertEquals("DRAFT", json(DRAFT, USER, "abc").get("shoppingCart").get("status").asText());

    // Reads the id of the published cart's first plot to address that single plot below.
    String plot = json(PUBLISHED, USER, "abc").get("shoppingCart").get("plot").get(0).get("id").asText();
    assertEquals(401, WebAppServer.get(PUBLISHED + "/" + plot, "application/json").status);
    assertTrue(json(PUBLISHED + "/" + plot, USER, "abc").has("plot"));

    // Clears the sheet on the sample held by OccurrenceModelMock, so the next request checks that
    // a plot without a sheet serializes mtb as JSON null.
    Position position = OccurrenceModelMock.getInstance().loadSample(UUID.fromString(plot), null).getPosition();
    MTB mtb = position.getMtb();
    position.setMtb(null);
    try {
      assertTrue(json(PUBLISHED + "/" + plot, USER, "abc").get("plot").get("position").get("mtb").isNull());
    } finally {
      position.setMtb(mtb);
    }
  }

  @Test
  public void answers501WhileTheFeatureIsOff() throws Exception {
    // The flag is global, so it is switched back on in finally even if the assertion fails;
    // otherwise later cart requests would also meet the disabled feature.
    Features.RS_CARTS.setActive(false);
    try {
      assertEquals(501, WebAppServer.get("/v1/shoppingCarts", "application/json").status);
    } finally {
      Features.RS_CARTS.setActive(true);
    }
  }
}
