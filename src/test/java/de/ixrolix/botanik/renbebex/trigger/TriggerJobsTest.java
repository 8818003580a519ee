/*
 * Checks that saving and deleting through the facade queue survey and sample update jobs in the
 * update job model. It also checks that running the job runner with statistics on logs successful
 * statistic and map events and writes a map image. Setup drains both queues before every test, so
 * only jobs from that test's own writes remain. queued drains one entity's queue and returns the
 * job ids, so each call consumes the jobs it reports.
 */
package de.ixrolix.botanik.renbebex.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.model.LogModel;
import de.ixrolix.botanik.renbebex.model.UpdateJobModel;
import de.ixrolix.botanik.renbebex.model.mock.OccurrenceModelMock;
import de.ixrolix.botanik.renbebex.model.mock.UserServiceMock;
import de.ixrolix.botanik.renbebex.trigger.types.Entity;
import de.ixrolix.botanik.renbebex.trigger.types.UpdateJob;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.LogMessage;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.renbebex.WebAppServer;

import java.io.File;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.calrolin.commons.pagination.impl.PageRequestImpl;
import org.junit.Before;
import org.junit.Test;

/**
 * Writes through the application's facade (profile mock) queue update jobs, which the scheduled
 * runner of the context works.
 */
public class TriggerJobsTest {

   private RenbebexFacade facade;
   private UpdateJobModel jobs;
   private RenbeBexContext erika;

   @Before
   public void setUp() throws Exception {
      facade = WebAppServer.bean("renbebexFacadeImpl", RenbebexFacade.class);
      jobs = WebAppServer.bean("updateJobModel", UpdateJobModel.class);
      erika = new RenbeBexContext();
      erika.setLoggedIn(true);
      erika.setUser(UserServiceMock.getInstance().getUser(1));
      // jobs of other tests' writes
      while (jobs.pollNextJob(Entity.SURVEY, LocalDateTime.now()) != null || jobs.pollNextJob(Entity.SAMPLE, LocalDateTime.now()) != null) {
      }
   }

   /** The mock's last sample, which no other test changes. */
   private Sample loadSample() {
      List<Sample> samples = OccurrenceModelMock.getSamples();
      // The last mock sample is loaded again through the facade by its UUID, with erika's context.
      return facade.loadSample(samples.get(samples.size() - 1).getUuid(), erika, DataShareOption.NONE);
   }

   private Set<Integer> queued(Entity entity) {
      Set<Integer> ids = new HashSet<>();
      UpdateJob job;
      while ((job = jobs.pollNextJob(entity, LocalDateTime.now())) != null) {
         ids.add(job.getId());
      }
      return ids;
   }

   @Test
   public void savedSurveyAndSampleAreQueuedAndTheirStatisticsAndMapsUpdated() throws Exception {
      Survey survey = facade.saveOrUpdate(new Survey(0, "Trigger", SurveyHeader.Availability.FREE, facade.loadPerson(1)));
      Sample sample = loadSample();
      // Only the sample queue is drained. The new survey's job stays queued for the runner below.
      int sampleId = (int) facade.saveOrUpdate(sample, erika);
      assertTrue(queued(Entity.SAMPLE).contains(sampleId));

      UpdateJobRunner runner = WebAppServer.bean("updateJobRunner", UpdateJobRunner.class);
      // Statistics are switched on only for this run and switched off in finally, because the
      // runner bean is shared with the scheduled context.
      runner.setRunStatistics(true);
      try {
         runner.performUpdates();
      } finally {
         runner.setRunStatistics(false);
      }
      LogModel log = WebAppServer.bean("logModel", LogModel.class);
      Set<String> expected = new HashSet<>();
      // Expects a successful statistic entry and map entry, each as "event id", for both the new
      // survey and the sample's survey.
      for (int id : new int[] { survey.getId(), sample.getSurvey().getId() }) {
         expected.add(LogMessage.Event.SURVEY_STATISTIC + " " + id);
         expected.add(LogMessage.Event.SURVEY_MAP + " " + id);
      }
      Set<String> logged = new HashSet<>();
      // Polls up to 100 × 100 ms = 10 s. Each time it rebuilds the set from the newest log page,
      // requested as (1, 20), and counts only SUCCESS entries. Expected entries pushed out of that
      // page by other logging would not be found.
      for (int i = 0; i < 100 && !logged.containsAll(expected); i++) {
         Thread.sleep(100);
         logged = log.findNewestLogMessages(null, new PageRequestImpl(1, 20)).getContent().stream()
               .filter(message -> message.getStatus() == LogMessage.Status.SUCCESS)
               .map(message -> message.getEvent() + " " + message.getEntityId()).collect(Collectors.toSet());
      }
      assertTrue(logged + " lacks some of " + expected, logged.containsAll(expected));
      // The map image is written as the survey's id plus .png under renbebex/maps in the temp
      // directory.
      assertTrue(new File(System.getProperty("java.io.tmpdir"), "renbebex/maps/" + survey.getId() + ".png").isFile());
   }

   @Test
   public void deletedSampleQueuesItsSurveysStatistics() {
      Sample sample = loadSample();
      // Deleting a sample queues jobs for its survey and that survey's parent, and no sample job.
      facade.delete(sample);
      Set<Integer> surveys = queued(Entity.SURVEY);
      assertTrue(surveys.contains(sample.getSurvey().getId()));
      assertTrue(surveys.contains(sample.getSurvey().getParentId()));
      assertEquals(new HashSet<>(), queued(Entity.SAMPLE));
   }
}
