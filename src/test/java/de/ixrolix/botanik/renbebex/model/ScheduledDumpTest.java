/*
 * Checks that a sample saved through the facade reaches the owner's snapshot endpoint by the
 * scheduled dump alone, with no call of the dump. The test first sets the dump period and puts the
 * dump script into place. It then creates and activates an owner account and saves a survey and a
 * sample. Last, it polls the snapshot over HTTP with the owner's credentials until the sample's
 * UUID shows.
 */
package de.ixrolix.botanik.renbebex.model;

import static de.ixrolix.botanik.renbebex.model.SurveyStatisticsTest.newSample;
import static de.ixrolix.botanik.renbebex.model.SurveyStatisticsTest.survey;
import static org.junit.Assert.assertTrue;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.UserInfoImpl;
import de.ixrolix.renbebex.WebAppServer;
import de.ixrolix.renbebex.WebAppServer.Answer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.Collections;

import org.junit.Test;

/**
 * The occurrence dump of the default profile as the started application schedules it (here every
 * second): a sample saved through the facade shows in the owner's snapshot with no call of the dump.
 */
public class ScheduledDumpTest {

   private static final String OWNER = "scheduled.owner@example.org";

   private static final String PASSWORD = "Geheim-abc1";

   @Test
   public void savedSampleShowsInTheSnapshotAfterTheNextScheduledDump() throws Exception {
      // Set before any bean is fetched, so the value is in place when the application is looked
      // up; 1000 ms is the one-second period the class comment names.
      System.setProperty("dump.periodMillis", "1000");
      UserGroupModel userGroupModel = WebAppServer.bean("userGroupModel", UserGroupModel.class);
      // REPLACE_EXISTING overwrites a script left by an earlier run, and COPY_ATTRIBUTES carries
      // the stub's file attributes over. Files.copy fails if the renbebex/dump folder under the
      // temp directory does not exist yet.
      Files.copy(Paths.get("stubs/dump.sh"), Paths.get(System.getProperty("java.io.tmpdir"), "renbebex", "dump",
               "dump.sh"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
      // The order matters: addUser returns the activation hash, then the password is set, then the
      // account is activated by that hash, so the HTTP call below can log in as the owner.
      String hash = userGroupModel.addUser(new UserInfoImpl(0, OWNER, "Test", "Test")).getHash();
      userGroupModel.setPassword(userGroupModel.getUserInfo(OWNER), PASSWORD);
      userGroupModel.activateByHash(hash);
      UserService userService = WebAppServer.bean("userService", UserService.class);
      RenbeBexContext context = new RenbeBexContext();
      context.setLoggedIn(true);
      context.setUser(userService.getUser(userService.getUserId(Collections.emptyMap(), "Test", "Test", OWNER)));
      Survey survey = survey("Sand dunes", SurveyHeader.Availability.FREE);
      survey.setOwner(context.getUser().getPerson());
      WebAppServer.bean("surveyModel", SurveyModel.class).saveOrUpdate(survey);
      Sample sample = newSample(survey, LocalDate.of(2021, 7, 7), 13.4, 54.1, 10845);
      WebAppServer.bean("renbebexFacadeImpl", RenbebexFacade.class).saveOrUpdate(sample, context);

      Answer snapshot = null;
      // Polls at most 100 times at 100 ms, about ten seconds, and stops once the body holds the
      // sample's UUID. At least one request is always made, so snapshot is not null at the
      // assertion.
      for (int i = 0; i < 100 && (snapshot == null || !snapshot.body.contains(sample.getUuid().toString())); i++) {
         Thread.sleep(100);
         snapshot = WebAppServer.get("/v1/snapshots/" + survey.getId() + "?occurrenceAttribute=PRESENTS",
                  "application/json", OWNER, PASSWORD);
      }
      // Besides the UUID, the body must list the occurrence of taxon id 10845 given to newSample
      // under this taxon name.
      assertTrue(snapshot.body, snapshot.body.contains(sample.getUuid().toString())
               && snapshot.body.contains("\"taxon\":\"Pinus sylvestris\""));
   }
}
