/*
 * Links one sample, by UUID, to its owner and survey and to the cart that holds it. The three
 * sample fields are fixed at construction, and only the cart link can change.
 */
package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;
import java.util.UUID;

/**
 * A sample put into a shopping cart, with the owner and survey deciding its availability.
 */
public class ShoppingCartSample implements Serializable
{
    private final UUID sampleUUID;
    private final Person sampleOwner;
    private final SurveyHeader sampleSurvey;
    /**
     * Back reference to the holding cart. Adding the entry to ShoppingCart.getSamples() does not
     * set it, so it must be set separately.
     */
    private ShoppingCart shoppingCart;


    public ShoppingCartSample(final UUID sampleUUID, final Person sampleOwner,
        final SurveyHeader sampleSurvey)
    {
        this.sampleUUID = sampleUUID;
        this.sampleOwner = sampleOwner;
        this.sampleSurvey = sampleSurvey;
    }


    public UUID getSampleUUID()
    {
        return sampleUUID;
    }


    public Person getSampleOwner()
    {
        return sampleOwner;
    }


    public SurveyHeader getSampleSurvey()
    {
        return sampleSurvey;
    }


    /**
     * The cart holding this sample.
     */
    public ShoppingCart getShoppingCart()
    {
        return shoppingCart;
    }


    public void setShoppingCart(final ShoppingCart shoppingCart)
    {
        this.shoppingCart = shoppingCart;
    }
}
