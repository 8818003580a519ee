package de.ixrolix.botanik.renbebex.types;

/**
 * Shopping cart as seen by the owner of data requested by it.
 */
public class DataOwnerShoppingCart
{
    /**
     * State of the owner's clearings in the cart.
     */
    public enum ClearingStatus
    {
    }
}
