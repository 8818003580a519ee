/*
 * Declares a store of UpdateJob records per Entity: jobs are saved, polled in batches bounded by
 * maxCount or one at a time against a date, and cleaned.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.trigger.types.Entity;
import de.ixrolix.botanik.renbebex.trigger.types.UpdateJob;

import java.time.LocalDateTime;
import java.util.Set;

public interface UpdateJobModel {

    public void save(UpdateJob updateJob);

    public Set<UpdateJob> pollUpdateJobs(Entity entity, int maxCount, LocalDateTime historyCoolDownBorder);

    /**
     * Gives null when no job for the entity is waiting.
     */
    public UpdateJob pollNextJob(Entity entity, LocalDateTime date);

    public void clean();
}
