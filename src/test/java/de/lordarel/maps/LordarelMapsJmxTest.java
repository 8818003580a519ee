/*
 * Invokes the application's MBeans through the platform MBean server by ObjectName and operation
 * name. First the web application is asked for the maps bean, which starts it and registers the
 * MBeans. One test has a survey map written as PNG into a temp directory and counts pixels of one
 * colour. The other sets and reads a log level, starts a statistic update job, and turns map
 * creation on for a single run and off again.
 */
package de.lordarel.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.ixrolix.renbebex.WebAppServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.management.ManagementFactory;

import javax.imageio.ImageIO;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Before;
import org.junit.Test;

/**
 * The MBeans as the application exports them, called through the platform MBean server as a JMX
 * client calls them.
 */
public class LordarelMapsJmxTest {

   /**
    * The directory in which the tests expect map files, under the JVM's temp directory.
    */
   private static final File MAPS = new File(System.getProperty("java.io.tmpdir"), "renbebex/maps");

   private MBeanServer server;
   private ObjectName maps;

   @Before
   public void setUp() throws Exception {
      // The lookup starts the web application if it is not running, which registers the MBeans
      // used below.
      WebAppServer.bean("lordarelMapsMbean", LordarelMapsMbean.class);
      server = ManagementFactory.getPlatformMBeanServer();
      maps = new ObjectName("de.lordarel.maps:type=LordarelMapsMbean,name=lordarelMaps,app=renbebex");
   }

   /**
    * JMX needs parameter type names next to the values; a null argument means an operation without
    * parameters.
    */
   private Object invoke(ObjectName name, String operation, Object argument, String type) throws Exception {
      return argument == null ? server.invoke(name, operation, null, null)
            : server.invoke(name, operation, new Object[] { argument }, new String[] { type });
   }

   @Test
   public void mapOfASurveyIsWrittenAsPngWithItsCells() throws Exception {
      // Deleting first ensures the file read next was written by this call.
      new File(MAPS, "2.png").delete();
      invoke(maps, "createMapForSurvey", 2, "int");
      BufferedImage map = ImageIO.read(new File(MAPS, "2.png"));
      // The map is expected to be 600 pixels wide and its thumbnail, written next to it, 50.
      assertEquals(600, map.getWidth());
      assertEquals(50, ImageIO.read(new File(MAPS, "2_thumb.png")).getWidth());
      int cells = 0;
      for (int x = 0; x < map.getWidth(); x++) {
         for (int y = 0; y < map.getHeight(); y++) {
            // Counts pixels whose ARGB value equals this one constant; more than 1000 of them
            // means cells were drawn.
            cells += map.getRGB(x, y) == 0xFFC8281E ? 1 : 0;
         }
      }
      assertTrue(cells > 1000);
   }

   @Test
   public void theThreeMBeansAnswer() throws Exception {
      ObjectName logging = new ObjectName("de.ixrolix.botanik.renbebex:type=LoggingMBean,name=logging,app=renbebex");
      // setLogLevel takes the logger name and the level as two strings.
      server.invoke(logging, "setLogLevel", new Object[] { "de.lordarel.maps", "WARN" }, new String[] { "java.lang.String", "java.lang.String" });
      assertEquals("WARN", invoke(logging, "getLogLevel", "de.lordarel.maps", "java.lang.String"));
      // a logger with no level of its own has the level it inherits
      assertEquals("WARN", invoke(logging, "getLogLevel", "de.lordarel.maps.PlotMap", "java.lang.String"));

      ObjectName tribber = new ObjectName("de.ixrolix.botanik.renbebex:type=TribberMBean,name=tribber,app=renbebex");
      // The answer's prefix must name the entity and the id passed in.
      assertTrue(((String) invoke(tribber, "updateSurveyStatistic", 7, "int")).startsWith("Created: UpdateJob [entity=SURVEY, id=7,"));

      new File(MAPS, "5.png").delete();
      // With map creation switched off, createMaps writes no file for survey 5.
      invoke(maps, "createMaps", null, null);
      assertFalse(new File(MAPS, "5.png").exists());
      invoke(maps, "setCreateMaps", true, "boolean");
      try {
         assertEquals(true, invoke(maps, "isEnabled", null, null));
         invoke(maps, "createMaps", null, null);
      } finally {
         // Switched off again in finally so the setting does not carry over into other tests.
         invoke(maps, "setCreateMaps", false, "boolean");
      }
      // The file can only come from the run made while the switch was on.
      assertTrue(new File(MAPS, "5.png").isFile());
   }
}
