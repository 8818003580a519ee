package de.ixrolix.botanik.renbebex.types;

import java.time.LocalDateTime;

/**
 * Request to the owner of a survey to release the survey's samples of a shopping cart.
 */
public class ClearingHeader extends AbstractBaseType
{
    /**
     * Decision of the data owner.
     */
    public enum Status
    {
        OPEN, ACCEPTED, REJECTED
    }

    private Status status;
    private SurveyHeader survey;
    private ShoppingCartHeader cart;


    /**
     * A new clearing, created now.
     */
    public ClearingHeader(final SurveyHeader survey, final ShoppingCartHeader cart, final Status status)
    {
        this.survey = survey;
        this.cart = cart;
        this.status = status;
        setCreationDate(LocalDateTime.now());
    }


    public Status getStatus()
    {
        return status;
    }


    public void setStatus(final Status status)
    {
        this.status = status;
    }


    public SurveyHeader getSurvey()
    {
        return survey;
    }


    public ShoppingCartHeader getCart()
    {
        return cart;
    }
}
