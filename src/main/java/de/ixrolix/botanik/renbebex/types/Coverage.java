package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;

/**
 * Cover of an occurrence: the percentage range (min, max, mean) of a cover scale value, its code
 * and its scale. All values are null for an occurrence without cover data.
 */
public class Coverage implements Serializable
{
    private static final long serialVersionUID = 1L;

    public Float min;

    public Float max;

    private Float mean;

    private String percentage;

    private String code;

    private String scaleName;

    private CoverScale coverScale;


    public Coverage()
    {
    }


    public Coverage(Float min, Float max, Float mean, String percentage, String code,
        String scaleName, CoverScale coverScale)
    {
        this.min = min;
        this.max = max;
        this.mean = mean;
        this.percentage = percentage;
        this.code = code;
        this.scaleName = scaleName;
        this.coverScale = coverScale;
    }


    public Float getMin()
    {
        return min;
    }


    public Float getMax()
    {
        return max;
    }


    public Float getMean()
    {
        return mean;
    }


    /**
     * The percentage range as text, e.g. "5-25".
     */
    public String getPercentage()
    {
        return percentage;
    }


    public String getCode()
    {
        return code;
    }
}
