package de.ixrolix.botanik.renbebex.types;

import java.util.List;

/**
 * Result of loading samples from an uploaded file.
 */
public class LoadSamplesResponse
{
    private final List<Sample> samples;


    public LoadSamplesResponse(List<Sample> samples)
    {
        this.samples = samples;
    }


    /**
     * The samples read, in file order.
     */
    public List<Sample> getSamples()
    {
        return samples;
    }
}
