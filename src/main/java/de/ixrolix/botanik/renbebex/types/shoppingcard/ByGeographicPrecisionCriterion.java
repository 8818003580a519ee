package de.ixrolix.botanik.renbebex.types.shoppingcard;

import de.ixrolix.botanik.renbebex.types.SelectionCriterion;

/**
 * Matches samples located at least as precisely as the given number of meters.
 */
public class ByGeographicPrecisionCriterion extends SelectionCriterion
{
    private final int precisionInMeter;


    public ByGeographicPrecisionCriterion(final int precisionInMeter)
    {
        this.precisionInMeter = precisionInMeter;
    }


    public int getPrecisionInMeter()
    {
        return precisionInMeter;
    }
}
