/*
 * Checks the two partial comparisons of ShoppingCart. equalsExceptNameAndOrLinks tolerates a
 * different name but not a different owner, and equalsExceptOwner tolerates a different owner but
 * not a different name. The proposal text and the sample list count as content, and a change in
 * either fails both comparisons.
 */
package de.ixrolix.botanik.renbebex.types;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

public class ShoppingCartTest {

  /**
   * These ids are fixed for the whole class, so every cart built by the helper shares the same
   * uuid and sample id. Carts then differ only in what a test changes.
   */
  private static final UUID CART = UUID.randomUUID();
  private static final UUID SAMPLE = UUID.randomUUID();

  @Test
  public void ownerChangeIsSeparatedFromNameChange() {
    ShoppingCart stored = cart("cart", new Person(1, "A", "A"));
    ShoppingCart renamed = cart("other name", new Person(1, "A", "A"));
    ShoppingCart handedOver = cart("cart", new Person(2, "B", "B"));

    assertTrue(stored.equalsExceptNameAndOrLinks(renamed));
    // A renamed cart fails equalsExceptOwner, so the two comparisons separate a rename from a
    // handover.
    assertFalse(stored.equalsExceptOwner(renamed));
    // The handed-over cart's sample also carries the new owner, since the helper uses the cart
    // owner for it, and the comparison still succeeds.
    assertTrue(stored.equalsExceptOwner(handedOver));
    assertFalse(stored.isSameOwner(handedOver));
    assertFalse(stored.equalsExceptNameAndOrLinks(handedOver));
  }

  @Test
  public void otherContentIsNeverEqual() {
    ShoppingCart stored = cart("cart", new Person(1, "A", "A"));
    ShoppingCart otherProposal = cart("cart", new Person(1, "A", "A"));
    otherProposal.setProposal("more");
    ShoppingCart otherSamples = cart("cart", new Person(1, "A", "A"));
    // The helper added exactly one sample, and this cart is compared with its sample list cleared.
    otherSamples.getSamples().clear();

    assertFalse(stored.equalsExceptOwner(otherProposal));
    assertFalse(stored.equalsExceptNameAndOrLinks(otherProposal));
    assertFalse(stored.equalsExceptOwner(otherSamples));
    assertFalse(stored.equalsExceptNameAndOrLinks(otherSamples));
  }

  private static ShoppingCart cart(String name, Person owner) {
    ShoppingCart cart = new ShoppingCart();
    cart.setUuid(CART);
    cart.setName(name);
    cart.setOwner(owner);
    cart.setProposal("aims");
    // Each cart holds one sample whose owner is the cart owner.
    cart.getSamples().add(new ShoppingCartSample(SAMPLE, owner, null));
    return cart;
  }
}
