/*
 * Mutable holder for what reading an import file yields: source system, source creation time and
 * the samples. Each is null until its setter runs, and setters keep the given objects as they are,
 * without copying.
 */
package de.ixrolix.botanik.renbebex.types.importer;

import de.ixrolix.botanik.renbebex.types.Sample;

import java.time.LocalDateTime;
import java.util.Collection;

/**
 * Samples read from an import file together with the file's metadata.
 */
public class ImportFileReadResult
{
    private String sourceSystem;
    private LocalDateTime sourceCreationDate;
    private Collection<Sample> samples;


    public String getSourceSystem()
    {
        return sourceSystem;
    }


    public void setSourceSystem(final String sourceSystem)
    {
        this.sourceSystem = sourceSystem;
    }


    public LocalDateTime getSourceCreationDate()
    {
        return sourceCreationDate;
    }


    public void setSourceCreationDate(final LocalDateTime sourceCreationDate)
    {
        this.sourceCreationDate = sourceCreationDate;
    }


    public Collection<Sample> getSamples()
    {
        return samples;
    }


    public void setSamples(final Collection<Sample> samples)
    {
        this.samples = samples;
    }


    /**
     * Gives the number of samples rather than the samples themselves.
     */
    @Override
    public String toString()
    {
        // A null collection prints as null, otherwise its size, so twelve samples print as
        // samples=12.
        return "ImportFileReadResult [sourceSystem=" + sourceSystem + ", sourceCreationDate="
            + sourceCreationDate + ", samples=" + (samples == null ? null : samples.size()) + "]";
    }
}
