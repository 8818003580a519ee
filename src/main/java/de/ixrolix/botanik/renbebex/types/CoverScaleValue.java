package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;

/**
 * One value of a {@link CoverScale}: its code and the mean cover percentage it stands for.
 */
public class CoverScaleValue implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private Float mean;


    public String getCode()
    {
        return code;
    }


    public Float getMean()
    {
        return mean;
    }
}
