/*
 * Checks publication lookup through the connector and the facade against an HTTP service that each
 * test starts from a references table file. setUp reads the port from the connector's configured
 * URL, so the service answers where the application already sends requests. setUp also clears all
 * Ehcache caches so no test sees results cached by an earlier one, and tearDown stops the service.
 * The tests cover the reference list, lookup by cite id, failure and recovery around a stopped
 * service, and many parallel fetches with caches being cleared.
 */
package org.torvovan.sevenpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.types.Publication;
import de.ixrolix.renbebex.WebAppServer;

import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import net.sf.ehcache.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sevenpack.SevenPackService;

/**
 * Publications under the default profile, from the sevenpack stand-in serving
 * stubs/sevenpack/references.tsv on the port of the connector's url (setting sevenpack.url); each test
 * starts with empty caches, as after their time to live.
 */
public class SevenPackPublicationsTest {

   private HttpServer service;
   private SevenPackConnectorImpl connector;

   @Before
   public void setUp() throws Exception {
      // The connector comes from the running application, so the tests use its configured URL and
      // its caching.
      connector = WebAppServer.bean("sevenPackConnector", SevenPackConnectorImpl.class);
      service = SevenPackService.start(URI.create(connector.getUrl()).getPort(),
            Paths.get("stubs/sevenpack/references.tsv"));
      // Without clearing, a list cached by an earlier test could be returned without any request
      // reaching the new service.
      WebAppServer.bean("cacheManager", CacheManager.class).clearAll();
   }

   @After
   public void tearDown() {
      // A delay of 0 stops the server without waiting for open exchanges, so the next test can
      // bind the same port.
      service.stop(0);
   }

   @Test
   public void facadeListsTheReferencesOfTheService() throws Exception {
      List<Publication> publications = WebAppServer.bean("renbebexFacadeImpl", RenbebexFacade.class).findPublications();
      // Three references are expected in file order, and toString formats them as "last, first
      // (year): title".
      assertEquals(3, publications.size());
      assertEquals("Wendler, Hanna (2019): Trockenrasen am Oderhang bei Lebus", publications.get(0).toString());
      assertEquals("Brückner, Jörg (2021): Salzwiesen der Boddenküste: eine Wiederholungsaufnahme nach vierzig Jahren",
            publications.get(1).toString());
      assertEquals("Ostrowski2017", publications.get(2).getCiteId());
   }

   @Test
   public void loadByCiteIdFindsOneAndNoneForAnUnknownId() {
      org.torvovan.sevenpack.types.Publication publication = connector.loadByCiteId("Brückner2021");
      assertEquals(2021, publication.getYear());
      assertEquals("Jörg", publication.getAuthors().get(0).getFirstName());
      // An unknown cite id yields null, not an exception.
      assertNull(connector.loadByCiteId("Unbekannt1999"));
   }

   @Test
   public void serviceDownFailsAndTheServiceIsAskedAgainWhenBack() throws Exception {
      RenbebexFacade facade = WebAppServer.bean("renbebexFacadeImpl", RenbebexFacade.class);
      // The service is stopped before any fetch, and the caches were cleared in setUp, so the
      // facade has to reach the service and fails.
      service.stop(0);
      try {
         facade.findPublications();
         fail("no error while the service is down");
      } catch (RuntimeException e) {
         // the service is not reachable
      }
      // A new service is started on the same port, and the next calls must reach it and succeed,
      // so the failure was not kept as a result.
      service = SevenPackService.start(URI.create(connector.getUrl()).getPort(),
            Paths.get("stubs/sevenpack/references.tsv"));
      assertEquals(3, facade.findPublications().size());
      assertEquals(2019, connector.loadByCiteId("Wendler2019").getYear());
   }

   @Test
   public void concurrentFetchesAllReadTheReferences() throws Exception {
      CacheManager caches = WebAppServer.bean("cacheManager", CacheManager.class);
      ExecutorService pool = Executors.newFixedThreadPool(8);
      List<Future<String>> fetches = new ArrayList<>();
      for (int i = 0; i < 40; i++) {
         fetches.add(pool.submit(() -> {
            // Each task clears all caches first, so the 40 fetches on 8 threads overlap with cache
            // clears made by the others. Every fetch must still return all three cite ids in file
            // order.
            caches.clearAll();
            return connector.findPublications().stream().map(p -> p.getCiteId()).collect(Collectors.joining(" "));
         }));
      }
      for (Future<String> fetch : fetches) {
         assertEquals("Wendler2019 Brückner2021 Ostrowski2017", fetch.get());
      }
      // Reached only if every fetch matched.
      pool.shutdown();
   }
}
