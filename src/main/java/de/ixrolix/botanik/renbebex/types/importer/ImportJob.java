/*
 * Snapshot of a background import. Id, progress, samples and survey name are fixed at
 * construction, while starter and creation date can be replaced. Progress never changes on an
 * instance, so a newer progress value needs a new ImportJob.
 */
package de.ixrolix.botanik.renbebex.types.importer;

import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.User;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

/**
 * Import of samples into a survey, started by a user and running in the background.
 */
public class ImportJob
{
    private final UUID id;
    private final float progress;
    /**
     * Keeps the caller's list itself, so later changes to that list show through getSamples.
     */
    private final List<Sample> samples;
    private User starter;
    private final String surveyName;
    private LocalDateTime createDate;


    /**
     * Nothing is checked: references may be null, and progress is stored as given with no range
     * check.
     */
    public ImportJob(final UUID id, final float progress, final List<Sample> samples,
        final User starter, final String surveyName, final LocalDateTime createDate)
    {
        this.id = id;
        this.progress = progress;
        this.samples = samples;
        this.starter = starter;
        this.surveyName = surveyName;
        this.createDate = createDate;
    }


    public UUID getId()
    {
        return id;
    }


    /**
     * Progress in percent.
     */
    public float getProgress()
    {
        return progress;
    }


    public List<Sample> getSamples()
    {
        return samples;
    }


    public User getStarter()
    {
        return starter;
    }


    public void setStarter(final User starter)
    {
        this.starter = starter;
    }


    public String getSurveyName()
    {
        return surveyName;
    }


    public LocalDateTime getCreateDate()
    {
        return createDate;
    }


    public void setCreateDate(final LocalDateTime createDate)
    {
        this.createDate = createDate;
    }
}
