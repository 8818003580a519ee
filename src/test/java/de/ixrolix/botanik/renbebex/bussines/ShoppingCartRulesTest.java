/*
 * Checks the static rules of ShoppingCartRules on carts built in memory: who may download a cart,
 * who may load it, and which of its plots a context may download. The cart helper gives each cart
 * a random UUID and one fixed owner. The context helper builds a user around a person and adds the
 * named groups. Three distinct persons play the cart owner, an outsider and the owner of the
 * surveys.
 */
package de.ixrolix.botanik.renbebex.bussines;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader.Availability;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.UserGroup;
import de.ixrolix.botanik.renbebex.types.UserGroupImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.UUID;

import org.junit.Test;

public class ShoppingCartRulesTest {

  private static final Person OWNER = new Person(1, "Erika", "Musterfrau");
  private static final Person OTHER = new Person(2, "Karl", "Beispiel");
  private static final Person SURVEY_OWNER = new Person(3, "Lena", "Probe");

  /**
   * Only UUID, owner and status are set; the plot test fills samples and clearings through the
   * cart's own list getters.
   */
  private static ShoppingCart cart(ShoppingCart.Status status) {
    ShoppingCart cart = new ShoppingCart();
    cart.setUuid(UUID.randomUUID());
    cart.setOwner(OWNER);
    cart.setStatus(status);
    return cart;
  }

  /**
   * The user id equals the person id, and each group name becomes a UserGroupImpl; no names gives
   * an empty group set.
   */
  private static RenbeBexContext context(Person person, String... groups) {
    RenbeBexContext context = new RenbeBexContext();
    User user = new User(person.getId());
    user.setPerson(person);
    context.setUser(user);
    HashSet<UserGroup> userGroups = new HashSet<>();
    for (String group : groups) {
      userGroups.add(new UserGroupImpl(group));
    }
    context.setUserGroups(userGroups);
    return context;
  }

  @Test
  public void onlyTheOwnerDownloadsAndNeverADraft() {
    // Download needs both ownership and a non-draft status: the owner downloads a published cart,
    // another person does not, and a draft fails even for its owner.
    assertTrue(ShoppingCartRules.isAllowedToDownload(cart(ShoppingCart.Status.PUBLISHED), OWNER));
    assertFalse(ShoppingCartRules.isAllowedToDownload(cart(ShoppingCart.Status.PUBLISHED), OTHER));
    assertFalse(ShoppingCartRules.isAllowedToDownload(cart(ShoppingCart.Status.DRAFT), OWNER));
  }

  @Test
  public void anyoneLoadsPublishedCartsOwnersAndPortalAdminsTheOthers() {
    // A bare context with no user and no groups still loads a published cart.
    assertTrue(ShoppingCartRules.isAllowedToLoad(cart(ShoppingCart.Status.PUBLISHED), new RenbeBexContext()));
    assertTrue(ShoppingCartRules.isAllowedToLoad(cart(ShoppingCart.Status.DRAFT), context(OWNER)));
    assertFalse(ShoppingCartRules.isAllowedToLoad(cart(ShoppingCart.Status.DRAFT), context(OTHER)));
    // The portal admin group named in RenbeBexContext lets a non-owner load a draft.
    assertTrue(ShoppingCartRules.isAllowedToLoad(cart(ShoppingCart.Status.DRAFT),
        context(OTHER, RenbeBexContext.PORTAL_ADMIN_GROUP)));
  }

  @Test
  public void plotsOfRestrictedSurveysNeedAnAcceptedClearing() {
    Survey free = new Survey(1, "free", Availability.FREE, SURVEY_OWNER);
    Survey restricted = new Survey(2, "restricted", Availability.RESTRICTED, SURVEY_OWNER);
    // The restricted survey has an empty list of deputy custodians.
    restricted.setDeputyCustodians(Collections.emptyList());
    ShoppingCart cart = cart(ShoppingCart.Status.PUBLISHED);
    UUID freePlot = UUID.randomUUID();
    UUID restrictedPlot = UUID.randomUUID();
    cart.getSamples().add(new ShoppingCartSample(freePlot, SURVEY_OWNER, free));
    cart.getSamples().add(new ShoppingCartSample(restrictedPlot, SURVEY_OWNER, restricted));
    // Until its status is set to ACCEPTED below, the restricted plot is expected to stay closed to
    // the cart owner.
    Clearing clearing = new Clearing(restricted, cart);
    cart.getClearings().add(clearing);

    assertTrue(ShoppingCartRules.isAllowedToDownloadPlot(cart, freePlot, context(OWNER)));
    assertFalse(ShoppingCartRules.isAllowedToDownloadPlot(cart, restrictedPlot, context(OWNER)));
    // The survey's own owner may download its restricted plot without an accepted clearing.
    assertTrue(ShoppingCartRules.isAllowedToDownloadPlot(cart, restrictedPlot, context(SURVEY_OWNER)));
    clearing.setStatus(ClearingHeader.Status.ACCEPTED);
    assertTrue(ShoppingCartRules.isAllowedToDownloadPlot(cart, restrictedPlot, context(OWNER)));
    // A plot UUID that is not in the cart must throw NoSuchElementException; if the call returns
    // instead, the assert after it fails the test.
    try {
      ShoppingCartRules.isAllowedToDownloadPlot(cart, UUID.randomUUID(), context(OWNER));
      assertTrue("unknown plot", false);
    } catch (NoSuchElementException e) {
      // no such plot in the cart
    }
  }
}
