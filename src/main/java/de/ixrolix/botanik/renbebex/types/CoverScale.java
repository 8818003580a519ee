/*
 * Describes a cover-abundance scale through getters only: its code, full and short name, the
 * publication defining it, and its list of values. This class has no setters, so the fields are
 * filled from outside it.
 */
package de.ixrolix.botanik.renbebex.types;

import java.util.ArrayList;
import java.util.List;

/**
 * A cover-abundance scale (e.g. Braun-Blanquet) with its values and the publication defining it.
 */
public class CoverScale extends BaseType
{
    private static final long serialVersionUID = 1L;

    private String code;

    private String scaleName;

    private String scaleNameShort;

    private Publication publication;

    /**
     * Starts as an empty list, so a scale with no values returns an empty list rather than null.
     */
    private List<CoverScaleValue> coverScaleValues = new ArrayList<>();


    public String getCode()
    {
        return code;
    }


    public String getScaleName()
    {
        return scaleName;
    }


    public String getScaleNameShort()
    {
        return scaleNameShort;
    }


    public Publication getPublication()
    {
        return publication;
    }


    public List<CoverScaleValue> getCoverScaleValues()
    {
        // Returns the live list, so any change a caller makes alters this scale's values.
        return coverScaleValues;
    }
}
