/*
 * Tests that a survey's statistic is recomputed through update jobs. It creates an owner and a
 * FREE survey with one sample, and computes the statistic directly to get a baseline of one
 * sample. Then it saves a second sample through the facade and polls the SURVEY jobs to check that
 * the survey was queued. Next it asks TribberMBean over JMX to queue one job. Last, it runs the
 * update-job runner with statistics on and waits until the count reaches two.
 */
package de.ixrolix.botanik.renbebex.model;

import static de.ixrolix.botanik.renbebex.model.SurveyStatisticsTest.newSample;
import static de.ixrolix.botanik.renbebex.model.SurveyStatisticsTest.sample;
import static de.ixrolix.botanik.renbebex.model.SurveyStatisticsTest.survey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.trigger.UpdateJobRunner;
import de.ixrolix.botanik.renbebex.trigger.types.Entity;
import de.ixrolix.botanik.renbebex.trigger.types.UpdateJob;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.UserInfoImpl;
import de.ixrolix.renbebex.WebAppServer;

import java.lang.management.ManagementFactory;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.management.ObjectName;

import org.junit.Test;

/**
 * Survey statistics of the default profile recomputed by the jobs: a sample saved through the
 * facade queues them, TribberMBean (over JMX) queues one, the update-job runner works it.
 */
public class SurveyStatisticJobsTest {

   private static final String OWNER = "jobs.owner@example.org";

   @Test
   public void tribberAndRunnerCountOneMoreSample() throws Exception {
      // The user is only added, never given a password or activated; the context is built by hand
      // and no HTTP call needs to log in.
      WebAppServer.bean("userGroupModel", UserGroupModel.class).addUser(new UserInfoImpl(0, OWNER, "Jobs", "Owner"));
      UserService userService = WebAppServer.bean("userService", UserService.class);
      RenbeBexContext context = new RenbeBexContext();
      context.setLoggedIn(true);
      context.setUser(userService.getUser(userService.getUserId(Collections.emptyMap(), "Jobs", "Owner", OWNER)));
      Survey survey = survey("Salt marshes", SurveyHeader.Availability.FREE);
      survey.setOwner(context.getUser().getPerson());
      survey = WebAppServer.bean("surveyModel", SurveyModel.class).saveOrUpdate(survey);
      sample(survey, LocalDate.of(2012, 5, 5), 13.4, 54.1, 274);
      StatisticsModel statistics = WebAppServer.bean("statisticsModel", StatisticsModel.class);
      // The direct update sets the baseline of 1, so a later count of 2 can only come from the job
      // work below.
      statistics.updateJpa(survey.getId());
      assertEquals(1, statistics.loadSurveyStatistic(survey.getId()).getSampleCount());

      WebAppServer.bean("renbebexFacadeImpl", RenbebexFacade.class)
               .saveOrUpdate(newSample(survey, LocalDate.of(2013, 5, 5), 13.4, 54.1, 10845), context);
      UpdateJobModel jobs = WebAppServer.bean("updateJobModel", UpdateJobModel.class);
      Set<Integer> queued = new HashSet<>();
      UpdateJob job;
      // Collects the id of each SURVEY job due now until pollNextJob returns null. A SURVEY job's
      // id is compared with the survey's id, so the facade save must have queued this survey.
      while ((job = jobs.pollNextJob(Entity.SURVEY, LocalDateTime.now())) != null) {
         queued.add(job.getId());
      }
      assertTrue(queued.toString(), queued.contains(survey.getId()));
      // The operation is invoked by name with the survey id; the signature "int" names a primitive
      // int parameter. The answer is cast to String and must report the created SURVEY job for
      // this survey.
      Object answer = ManagementFactory.getPlatformMBeanServer().invoke(
               new ObjectName("de.ixrolix.botanik.renbebex:type=TribberMBean,name=tribber,app=renbebex"),
               "updateSurveyStatistic", new Object[] { survey.getId() }, new String[] { "int" });
      assertTrue((String) answer, ((String) answer).startsWith("Created: UpdateJob [entity=SURVEY, id=" + survey.getId()));
      UpdateJobRunner runner = WebAppServer.bean("updateJobRunner", UpdateJobRunner.class);
      // Statistics work is switched on only around performUpdates, and the finally block switches
      // it off again even if performUpdates throws.
      runner.setRunStatistics(true);
      try {
         runner.performUpdates();
      } finally {
         runner.setRunStatistics(false);
      }
      // the runner's pool works the job
      for (int i = 0; i < 100 && statistics.loadSurveyStatistic(survey.getId()).getSampleCount() == 1; i++) {
         Thread.sleep(100);
      }
      assertEquals(2, statistics.loadSurveyStatistic(survey.getId()).getSampleCount());
      // The two samples hold taxa 274 and 10845, so two distinct taxa are expected.
      assertEquals(2, statistics.loadSurveyStatistic(survey.getId()).getDistinctTaxa());
   }
}
