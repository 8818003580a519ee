package de.ixrolix.botanik.renbebex.types;

import java.io.Serializable;
import java.util.UUID;

/**
 * Identification of a sample with its survey and the survey owner, as found by a search.
 */
public class SampleMin implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int sampleId;

    private final UUID uuid;

    private final int surveyId;

    private final String surveyTitle;

    private final int ownerId;


    public SampleMin(int sampleId, UUID uuid, int surveyId, String surveyTitle, int ownerId)
    {
        this.sampleId = sampleId;
        this.uuid = uuid;
        this.surveyId = surveyId;
        this.surveyTitle = surveyTitle;
        this.ownerId = ownerId;
    }
}
