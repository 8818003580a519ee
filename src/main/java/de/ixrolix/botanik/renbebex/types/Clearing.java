package de.ixrolix.botanik.renbebex.types;

/**
 * Clearing with the number of cart samples it covers.
 */
public class Clearing extends ClearingHeader
{
    private int numberOfPlots;


    /**
     * A new clearing with status OPEN.
     */
    public Clearing(final SurveyHeader survey, final ShoppingCartHeader cart)
    {
        this(survey, cart, Status.OPEN);
    }


    public Clearing(final SurveyHeader survey, final ShoppingCartHeader cart, final Status status)
    {
        super(survey, cart, status);
    }


    public int getNumberOfPlots()
    {
        return numberOfPlots;
    }


    public void setNumberOfPlots(final int numberOfPlots)
    {
        this.numberOfPlots = numberOfPlots;
    }
}
