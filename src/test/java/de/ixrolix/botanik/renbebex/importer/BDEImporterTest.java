/*
 * Checks the BDE importer and the facade calls around it on plots.xml: reading metadata,
 * positions, dates and persons, validating, building and applying replacement maps, archiving and
 * import jobs, and the refusals for broken input. plots builds a variant of the file by plain text
 * replacement, so a test can change one detail without a fixture file of its own. setUp takes the
 * importer and facade beans and a logged-in context for user 1 from UserServiceMock, with no
 * groups set.
 */
package de.ixrolix.botanik.renbebex.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.facade.RenbebexAsyncFacade;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.model.mock.UserServiceMock;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.TaxaFilter;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.importer.ImportFileReadResult;
import de.ixrolix.botanik.renbebex.types.importer.ValidationResult;
import de.ixrolix.renbebex.WebAppServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.calrolin.commons.pagination.impl.OffsetRequestImpl;
import org.junit.Before;
import org.junit.Test;
import org.torvovan.vaguedate.Type;

/**
 * The BDE import as the application wires it (beans bdeImporter and renbebexFacadeImpl), on the
 * file src/test/resources/bde/plots.xml.
 */
public class BDEImporterTest {

   /**
    * Relative path, resolved against the working directory the tests run in.
    */
   private static final File PLOTS = new File("src/test/resources/bde/plots.xml");

   private BDEImporter importer;
   private RenbebexFacade facade;
   private RenbeBexContext erika;

   @Before
   public void setUp() throws Exception {
      importer = WebAppServer.bean("bdeImporter", BDEImporter.class);
      facade = WebAppServer.bean("renbebexFacadeImpl", RenbebexFacade.class);
      erika = new RenbeBexContext();
      erika.setLoggedIn(true);
      erika.setUser(UserServiceMock.getInstance().getUser(1));
   }

   /**
    * Reads the file as UTF-8, replaces every occurrence of search and returns the result as UTF-8
    * bytes; the encoding declaration inside the XML is left alone.
    */
   private static InputStream plots(String search, String replacement) throws Exception {
      String text = new String(Files.readAllBytes(PLOTS.toPath()), StandardCharsets.UTF_8);
      return new ByteArrayInputStream(text.replace(search, replacement).getBytes(StandardCharsets.UTF_8));
   }

   @Test
   public void validatesWellFormedAndRefusesABrokenFile() throws Exception {
      RenbebexAsyncFacade async = WebAppServer.bean("renbebexAsyncFacade", RenbebexAsyncFacade.class);
      assertTrue(async.validateBDE(plots("", "")).get(10, TimeUnit.SECONDS).isValid());

      // A mismatched closing tag gives exactly one error, prefixed with the line where the parser
      // stopped and naming the element in quotes.
      ValidationResult broken = async.validateBDE(plots("<project>Elbtal</project>", "<project>Elbtal</projekt>"))
            .get(10, TimeUnit.SECONDS);
      assertEquals(1, broken.getErrors().size());
      // The error text is passed as the assertion message so a failure shows it.
      assertTrue(broken.getErrors().get(0), broken.getErrors().get(0).startsWith("Line 21: "));
      assertTrue(broken.getErrors().get(0).contains("\"project\""));
   }

   @Test
   public void readsValidatesReplacesAndSavesTheSamples() throws Exception {
      ImportFileReadResult read = importer.readData(plots("", ""));
      assertEquals("Feldbuch 2.1", read.getSourceSystem());
      assertEquals(LocalDate.of(2026, 12, 1).atTime(10, 0), read.getSourceCreationDate());
      List<Sample> samples = new ArrayList<>(read.getSamples());
      // Sorting by start date puts the map-sheet sample first and the point sample second.
      samples.sort(Comparator.comparing(sample -> sample.getDate().getStartDate()));
      assertEquals(2, samples.size());
      Sample mtbSample = samples.get(0);
      Sample pointSample = samples.get(1);
      assertEquals(Position.PositionType.MTB, mtbSample.getPosition().getType());
      assertEquals("4948/4", mtbSample.getPosition().getMtb().getMtb());
      // The position code adds a prefix to the sheet number, and this sheet gets a precision of
      // 500.
      assertEquals("TK25 - 4948/4", mtbSample.getPosition().getCode());
      assertEquals(500, mtbSample.getPrecision());
      assertEquals(Type.DAYS, pointSample.getDate().getType());
      assertEquals(LocalDate.of(2026, 6, 17), pointSample.getDate().getEndDate());
      assertEquals(4326, pointSample.getPosition().getEpsg());
      // The point sample also carries a map sheet, without the quadrant.
      assertEquals("4948", pointSample.getPosition().getMtb().getMtb());
      // The reader shares one Person and one Survey instance between the samples, so a single
      // replacement entry covers all of them.
      assertSame(mtbSample.getRecorder(), pointSample.getRecorder());
      assertSame(mtbSample.getSurvey(), pointSample.getSurvey());
      assertEquals("Rosa", mtbSample.getOccurrences().get(0).getDeterminer().getFirstName());
      assertEquals(Occurrence.RecordStatus.COMPLETE, pointSample.getOccurrences().get(0).getRecordStatus());
      // An empty map from validate means no sample has errors.
      assertTrue(importer.validate(samples).isEmpty());

      ImportReplacements replacements = importer.createImportReplacements(samples);
      importer.addPersonReplacementSuggestions(replacements);
      importer.addTaxonReplacementSuggestions(replacements);
      // The recorder is suggested as the stored person with id 2.
      Person karl = replacements.getPersonReplacementMap().get(mtbSample.getRecorder());
      assertEquals(2, karl.getId());
      Person rosa = mtbSample.getOccurrences().get(0).getDeterminer();
      // The determiner gets no suggestion, so the test maps it by hand.
      assertNull(replacements.getPersonReplacementMap().get(rosa));
      replacements.getPersonReplacementMap().put(rosa, karl);
      Taxon misspelt = mtbSample.getOccurrences().get(1).getTaxon();
      assertNull(replacements.getTaxonReplacementMap().get(misspelt));
      // findTaxa with offset 0 and limit 1 returns the stored taxon used in place of the misspelt
      // one.
      replacements.getTaxonReplacementMap().put(misspelt, facade.findTaxa(new TaxaFilter("Urtica dioica"), 0, 1).get(0));
      Survey survey = facade.saveOrUpdate(new Survey(0, "Elbtal", SurveyHeader.Availability.FREE, erika.getCurrentPerson()));
      // Keyed by the single survey object that both samples share.
      replacements.getSurveyReplacementMap().put(mtbSample.getSurvey(), survey);
      // The samples are changed in place, which the assertSame checks below rely on.
      importer.applyReplacements(samples, replacements);

      for (Sample sample : samples) {
         assertSame(survey, sample.getSurvey());
         assertSame(karl, sample.getRecorder());
         facade.saveOrUpdate(sample, erika);
         // saveOrUpdate stamps createdBy on the object passed in.
         assertEquals(erika.getUser(), sample.getCreatedBy());
      }
      assertEquals("Urtica dioica", mtbSample.getOccurrences().get(1).getTaxon().getName());
      assertSame(karl, mtbSample.getOccurrences().get(0).getDeterminer());
      assertEquals("Phragmites australis", pointSample.getOccurrences().get(0).getTaxon().getName());
   }

   @Test
   public void readsTheDeclaredEncodingAndAnSrefSystemWithoutPosition() throws Exception {
      // Declares ISO-8859-1, writes the bytes in that charset with a non-ASCII letter in a name,
      // and sets a reference system the reader has no position for.
      String text = new String(Files.readAllBytes(PLOTS.toPath()), StandardCharsets.UTF_8)
            .replace("encoding=\"UTF-8\"", "encoding=\"ISO-8859-1\"").replace("Unbekannt", "Gr\u00fcn")
            .replace("EPSG-4326", "OSGB");
      List<Sample> samples = new ArrayList<>(importer.readData(
            new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1))).getSamples());
      samples.sort(Comparator.comparing(sample -> sample.getDate().getStartDate()));
      assertEquals("Gr\u00fcn", samples.get(0).getOccurrences().get(0).getDeterminer().getLastName());
      // The unknown system does not stop reading: the position stays null and validate reports
      // that sample.
      assertNull(samples.get(1).getPosition());
      assertTrue(importer.validate(samples).containsKey(samples.get(1)));
   }

   @Test
   public void anOccurrenceWithoutTaxonIsLeftOutOfTheTaxonSuggestions() throws Exception {
      List<Sample> samples = new ArrayList<>(importer.readData(plots("", "")).getSamples());
      Occurrence withoutTaxon = samples.get(0).getOccurrences().get(0);
      // The taxon is removed before the replacement maps are built.
      withoutTaxon.setTaxon(null);
      ImportReplacements replacements = importer.createImportReplacements(samples);
      importer.addTaxonReplacementSuggestions(replacements);
      // Only two taxa remain as keys; applyReplacements then leaves the missing taxon null.
      assertEquals(2, replacements.getTaxonReplacementMap().size());
      importer.applyReplacements(samples, replacements);
      assertNull(withoutTaxon.getTaxon());
   }

   @Test
   public void archivesTheFileAndCreatesAnImportJob() throws Exception {
      File archived = facade.saveToArchive(PLOTS, "plots.xml", erika);
      // The archive folder is named from the user's mail and id joined by a hyphen.
      assertEquals("erika@musterfrau.example-1", archived.getParentFile().getName());
      assertTrue(archived.getName().endsWith("_plots.xml"));
      // Its parent is the archive root: the property lordarel.archiveDirectory if set, otherwise
      // renbebex/archive under the temp directory; isSameFile tolerates paths written differently.
      assertTrue(Files.isSameFile(Paths.get(System.getProperty("lordarel.archiveDirectory",
            System.getProperty("java.io.tmpdir") + "/renbebex/archive")), archived.getParentFile().getParentFile().toPath()));
      // The same length as the source shows the whole file was copied.
      assertEquals(Files.size(PLOTS.toPath()), archived.length());

      List<Sample> samples = new ArrayList<>(importer.readData(plots("", "")).getSamples());
      facade.createImportJob(samples, erika.getUser(), "Elbtal");
      assertEquals(1, facade.countImportJob(erika.getUser()));
      assertFalse(facade.findAllByUser(erika.getUser(), new OffsetRequestImpl(0, 10)).isEmpty());
   }

   @Test
   public void refusesASampleWithoutUuidAndAFileWithoutMetaData() throws Exception {
      try {
         // A plain name in place of the UUID makes the reader throw IllegalArgumentException
         // naming that value.
         importer.readData(plots("16fd2706-8baf-433b-82eb-8c7fada847da", "plot-2"));
         fail("sample without a valid UUID");
      } catch (IllegalArgumentException e) {
         assertTrue(e.getMessage().contains("plot-2"));
      }
      try {
         // A root element without metaData yields a RenbebexException with INTERNAL_ERROR and a
         // fixed message.
         importer.readData(new ByteArrayInputStream(
               "<bioDataExchange xmlns=\"http://www.example.org/export\"/>".getBytes(StandardCharsets.UTF_8)));
         fail("no metaData");
      } catch (RenbebexException e) {
         assertEquals("Element not found", e.getMessage());
         assertEquals(RenbebexError.INTERNAL_ERROR, e.getError());
      }
   }
}
