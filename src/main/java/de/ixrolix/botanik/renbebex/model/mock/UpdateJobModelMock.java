/*
 * Holds update jobs in memory: save appends them, and pollNextJob hands out and removes the oldest
 * saved job for an entity, one per call. pollUpdateJobs always returns an empty set and clean does
 * nothing, so only save and pollNextJob use the list.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.UpdateJobModel;
import de.ixrolix.botanik.renbebex.trigger.types.Entity;
import de.ixrolix.botanik.renbebex.trigger.types.UpdateJob;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateJobModelMock implements UpdateJobModel
{

   private static final Logger LOGGER =
         LoggerFactory.getLogger(UpdateJobModelMock.class);
   /**
    * Single add and remove calls lock the list. save and pollNextJob are synchronized, so no save
    * runs during the stream in pollNextJob and no job is handed out twice.
    */
   private List<UpdateJob> updateJobs =
         Collections.synchronizedList(new ArrayList<UpdateJob>());

   @Override
   public synchronized void save(UpdateJob updateJob)
   {
      // Appends without a duplicate check, so a job saved twice is handed out twice.
      updateJobs.add(updateJob);
   }

   @Override
   public Set<UpdateJob> pollUpdateJobs(Entity entity, int maxCount,
         LocalDateTime historyCoolDownBorder)
   {
      return Collections.emptySet();
   }

   @Override
   public void clean()
   {

   }

   @Override
   public synchronized UpdateJob pollNextJob(Entity entity, LocalDateTime date)
   {
      LOGGER.info("Requesting next job for entity: {}.", entity);
      // The date is not used; entities are compared by identity, and the first match in insertion
      // order is taken.
      Optional<UpdateJob> optionalUpdateJob =
            updateJobs.stream().filter(j -> j.getEntity() == entity).findFirst();
      if (optionalUpdateJob.isPresent())
      {
         updateJobs.remove(optionalUpdateJob.get());
         return optionalUpdateJob.get();
      }

      // Null when no job for the entity is queued.
      return null;
   }


}
