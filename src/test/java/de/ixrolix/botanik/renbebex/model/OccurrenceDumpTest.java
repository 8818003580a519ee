/*
 * Checks that DumpModel writes survey dumps by running dump.sh from DUMP_ROOT, links the result as
 * DUMP_ROOT/data, and reads it back per survey and occurrence attribute and over the snapshot REST
 * endpoints. Class setup copies stubs/dump.sh into DUMP_ROOT and creates and activates the OWNER
 * account; ownedSurvey saves restricted surveys owned by that account's person. Each test saves
 * samples with SurveyStatisticsTest.sample and calls updateOccurrenceDump before anything reads
 * the dump.
 */
package de.ixrolix.botanik.renbebex.model;

import static de.ixrolix.botanik.renbebex.model.SurveyStatisticsTest.sample;
import static de.ixrolix.botanik.renbebex.model.SurveyStatisticsTest.survey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.ixrolix.botanik.renbebex.types.OccurrenceAttribute;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyDump;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.UserInfoImpl;
import de.ixrolix.renbebex.WebAppServer;
import de.ixrolix.renbebex.WebAppServer.Answer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.torvovan.vaguedate.VagueDateFactory;

/**
 * The occurrence dump of the default profile: dump.sh (the stand-in of stubs/) in dump.path writes
 * it from the warehouse stand-in's tables.
 */
public class OccurrenceDumpTest {

   /**
    * Login of the account created in setup; owner() maps it to the person who owns the test
    * surveys.
    */
   private static final String OWNER = "dump.owner@example.org";

   private static final String PASSWORD = "Geheim-abc1";

   /**
    * Dump root under the JVM temp directory; the script and the data link live here.
    */
   private static final Path DUMP_ROOT = Paths.get(System.getProperty("java.io.tmpdir"), "renbebex", "dump");

   @BeforeClass
   public static void dumpScriptAndLogin() throws Exception {
      WebAppServer.bean("dumpModel", DumpModel.class);
      // COPY_ATTRIBUTES carries the stub's file permissions over, so an executable stub stays
      // executable. Files.copy throws if DUMP_ROOT does not exist yet, and the dumpModel lookup
      // above is the only step before it.
      Files.copy(Paths.get("stubs/dump.sh"), DUMP_ROOT.resolve("dump.sh"), StandardCopyOption.REPLACE_EXISTING,
               StandardCopyOption.COPY_ATTRIBUTES);
      // the login goes to the LDAP directory of the default profile: an activated account
      UserGroupModel userGroupModel = WebAppServer.bean("userGroupModel", UserGroupModel.class);
      // Add, set password, then activate with the returned hash, so OWNER and PASSWORD work for
      // the REST calls.
      String hash = userGroupModel.addUser(new UserInfoImpl(0, OWNER, "Test", "Test")).getHash();
      userGroupModel.setPassword(userGroupModel.getUserInfo(OWNER), PASSWORD);
      userGroupModel.activateByHash(hash);
   }

   /** The person of the login OWNER. */
   private static Person owner() throws Exception {
      UserService userService = WebAppServer.bean("userService", UserService.class);
      // The empty map with the names Test Test and OWNER resolves the user created in setup; that
      // user's person is returned.
      return userService.getUser(userService.getUserId(Collections.emptyMap(), "Test", "Test", OWNER)).getPerson();
   }

   private static Survey ownedSurvey(String title) throws Exception {
      // RESTRICTED surveys owned by OWNER, so their snapshots are fetched with OWNER's
      // credentials.
      Survey survey = survey(title, SurveyHeader.Availability.RESTRICTED);
      survey.setOwner(owner());
      return WebAppServer.bean("surveyModel", SurveyModel.class).saveOrUpdate(survey);
   }

   @Test
   public void updateMovesTheDataLinkAndTheDumpIsReadBack() throws Exception {
      DumpModel dumpModel = WebAppServer.bean("dumpModel", DumpModel.class);
      Survey survey = ownedSurvey("Alder carrs");
      // One sample dated 2018-08-08 with taxa 12 and 9102.
      Sample sample = sample(survey, LocalDate.of(2018, 8, 8), 13.4, 54.1, 12, 9102);
      // Two updates in a row: after the second, the data link must point elsewhere, the first
      // target must be gone, and the second must hold this survey's header file.
      dumpModel.updateOccurrenceDump();
      Path first = Files.readSymbolicLink(DUMP_ROOT.resolve("data"));
      dumpModel.updateOccurrenceDump();
      Path second = Files.readSymbolicLink(DUMP_ROOT.resolve("data"));
      assertNotEquals(first, second);
      assertFalse(Files.exists(first));
      assertTrue(Files.exists(second.resolve(survey.getId() + "_header.csv")));

      // With COVERAGE_MEAN there is one header per sample, and the data rows are compared as a set
      // of taxon, German SL number and value.
      SurveyDump dump = dumpModel.getDump(survey.getId(), OccurrenceAttribute.COVERAGE_MEAN);
      SurveyDump.DumpHeader header = dump.getDumpHeaders().iterator().next();
      assertEquals(1, dump.getDumpHeaders().size());
      assertEquals(sample.getUuid().toString(), header.getSampleUUID());
      assertEquals(VagueDateFactory.fromDate(LocalDate.of(2018, 8, 8)), header.getDate());
      assertEquals(new HashSet<>(Arrays.asList("Equisetum variegatum 2153 10", "Betula pendula 9102 10")),
               dump.getDumpData().stream().map(d -> d.getTaxon() + " " + d.getGermanSLNo() + " " + d.getValue())
                        .collect(Collectors.toSet()));
      // With PRESENTS, every data value is TRUE.
      assertEquals(Collections.singleton(Boolean.TRUE), dumpModel.getDump(survey.getId(), OccurrenceAttribute.PRESENTS)
               .getDumpData().stream().map(SurveyDump.DumpData::getValue).collect(Collectors.toSet()));
      // reading the dump leaves no file open
      long openFiles = openFiles();
      // Twenty reads may raise the descriptor count by less than 10, which allows for descriptors
      // opened elsewhere in the JVM meanwhile.
      for (int i = 0; i < 20; i++) {
         dumpModel.getDump(survey.getId(), OccurrenceAttribute.PRESENTS);
      }
      assertTrue(openFiles() < openFiles + 10);

      // The snapshot endpoint takes the attribute as a query parameter and renders the PRESENTS
      // value as the string true.
      Answer snapshot = WebAppServer.get("/v1/snapshots/" + survey.getId() + "?occurrenceAttribute=PRESENTS",
               "application/json", OWNER, PASSWORD);
      assertEquals(snapshot.body, 200, snapshot.status);
      assertTrue(snapshot.body, snapshot.body.contains(sample.getUuid().toString())
               && snapshot.body.contains("\"taxon\":\"Betula pendula\"") && snapshot.body.contains("\"value\":\"true\""));
   }

   /**
    * Counts the entries of /proc/self/fd, so this works only on Linux-like systems;
    * try-with-resources closes the listing so the count leaves no descriptor of its own open.
    */
   private static long openFiles() throws Exception {
      try (Stream<Path> files = Files.list(Paths.get("/proc/self/fd"))) {
         return files.count();
      }
   }

   /**
    * The 60 second timeout turns a hang on full output pipes into a failure.
    */
   @Test(timeout = 60000)
   public void updateWithAScriptThatWritesMuchOutput() throws Exception {
      Survey survey = ownedSurvey("Fen meadows");
      sample(survey, LocalDate.of(2020, 5, 5), 13.4, 54.1, 12);
      Path script = DUMP_ROOT.resolve("dump.sh");
      // Wrapper script: 100000 lines to stdout and 100000 to stderr, then exec of the real stub
      // with the same arguments, so the dump still gets written.
      Files.write(script, Arrays.asList("#!/bin/sh", "seq 100000", "seq 100000 >&2",
               "exec sh " + Paths.get("stubs/dump.sh").toAbsolutePath() + " \"$@\""));
      try {
         WebAppServer.bean("dumpModel", DumpModel.class).updateOccurrenceDump();
      } finally {
         Files.copy(Paths.get("stubs/dump.sh"), script, StandardCopyOption.REPLACE_EXISTING,
                  StandardCopyOption.COPY_ATTRIBUTES);
      }
      // The data link of the finished update holds this survey's header file.
      assertTrue(Files.exists(DUMP_ROOT.resolve("data").resolve(survey.getId() + "_header.csv")));
   }

   @Test
   public void cartSnapshotGivesTheLinesOfItsSamples() throws Exception {
      Survey survey = ownedSurvey("Reed beds");
      // Two samples of the same survey, one taxon each; only the first goes into the cart.
      Sample inCart = sample(survey, LocalDate.of(2019, 9, 9), 13.4, 54.1, 9136);
      Sample notInCart = sample(survey, LocalDate.of(2019, 9, 10), 13.4, 54.1, 274);
      // The dump is updated so the samples saved above are in it when the snapshot is requested.
      WebAppServer.bean("dumpModel", DumpModel.class).updateOccurrenceDump();
      ShoppingCart cart = new ShoppingCart();
      cart.setUuid(UUID.randomUUID());
      cart.setOwner(owner());
      // The cart sample carries the sample UUID and the survey; the second argument is null.
      cart.getSamples().add(new ShoppingCartSample(inCart.getUuid(), null, survey));
      WebAppServer.bean("cartModel", CartModel.class).save(cart);

      // The snapshot must name the cart's sample with taxon Quercus robur and value 10, and must
      // not name the other sample.
      Answer snapshot = WebAppServer.get("/v1/shoppingCarts/" + cart.getUuid() + "/snapshot", "application/json",
               OWNER, PASSWORD);
      assertEquals(snapshot.body, 200, snapshot.status);
      assertTrue(snapshot.body, snapshot.body.contains(inCart.getUuid().toString())
               && snapshot.body.contains("\"taxon\":\"Quercus robur\"") && snapshot.body.contains("\"value\":\"10\""));
      assertFalse(snapshot.body, snapshot.body.contains(notInCart.getUuid().toString()));
   }
}
