/*
 * Holds a shopping cart sample together with its clearings and its cart in public mutable fields.
 */
package de.ixrolix.renbebex.rs.support.assembler.support;

import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;

import java.util.Collection;

/**
 * Container for sample information.
 *
 */
public class CartSampleContainer {

    public ShoppingCart cart;
    public ShoppingCartSample sample;
    public Collection<Clearing> clearings;

    /**
     * Arguments come in the order sample, clearings, cart, which differs from the field order;
     * they are stored as given with no null checks.
     */
    public CartSampleContainer(ShoppingCartSample sample, Collection<Clearing> clearings,
            ShoppingCart cart) {

        this.sample = sample;
        this.clearings = clearings;
        this.cart = cart;
    }
}
