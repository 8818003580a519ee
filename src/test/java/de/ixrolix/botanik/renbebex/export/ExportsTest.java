/*
 * Runs against beans of the running application fetched from WebAppServer. requestACart picks mock
 * samples, saves them in a cart as a logged-in mock user and requests the cart's data, which must
 * leave the cart export files in the temporary exports folder. The cart tests read those files
 * back. The occurrence-list, metadata and cover-scale tests call their export beans directly into
 * memory. Every test shares the static fields set by requestACart, which @BeforeClass runs first.
 */
package de.ixrolix.botanik.renbebex.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.linuxense.javadbf.DBFReader;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.export.dbf.CoverScaleDbfExport;
import de.ixrolix.botanik.renbebex.export.metadata.MetadataExport;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.model.mock.OccurrenceModelMock;
import de.ixrolix.botanik.renbebex.model.mock.UserGroupModelMock;
import de.ixrolix.botanik.renbebex.model.mock.UserServiceMock;
import de.ixrolix.botanik.renbebex.types.CoverScale;
import de.ixrolix.botanik.renbebex.types.CoverScaleValue;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.Publication;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.renbebex.WebAppServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The exports of the running application: the cart exports as ExportCreator writes them when a
 * cart is requested through the facade, the others from their beans; every file is read back.
 */
public class ExportsTest {

    /**
     * Folder where the cart exports are expected, each file named by cart UUID plus a suffix; see
     * file.
     */
    private static final File EXPORTS = new File(System.getProperty("java.io.tmpdir"), "renbebex/exports");

    private static RenbebexFacade facade;

    /**
     * Logged-in context of mock user 1, with every group the mock group model returns for null; it
     * saves, requests and loads.
     */
    private static RenbeBexContext erika;

    /**
     * The cart's samples in pick order; the shape test borrows survey and date from the first one.
     */
    private static List<Sample> samples;

    /**
     * Every occurrence of those samples, flattened in sample order, so the first element belongs
     * to the first sample.
     */
    private static List<Occurrence> occurrences;

    /**
     * UUID of the requested cart, which is also the base name of its export files.
     */
    private static UUID cart;

    /**
     * The order matters: the second and third picks read samples, so samples must be assigned
     * before them, and occurrences and the request need all three picks done.
     */
    @BeforeClass
    public static void requestACart() throws Exception {
        facade = WebAppServer.bean("renbebexFacadeImpl", RenbebexFacade.class);
        erika = new RenbeBexContext();
        erika.setLoggedIn(true);
        erika.setUser(UserServiceMock.getInstance().getUser(1));
        erika.setUserGroups(new HashSet<>(new UserGroupModelMock().findUserGroups(null)));
        // also a plot with an occurrence without a layer and one with Urtica dioica, keyed "GermanSL-9176"
        samples = new ArrayList<>(pick(1, s -> true));
        // The contains check keeps a sample from entering twice; if no sample matches a filter,
        // pick returns an empty list and the cart simply has fewer samples.
        samples.addAll(pick(1, s -> !samples.contains(s) && s.getOccurrences().stream().anyMatch(o -> o.getLayer() == null)));
        samples.addAll(pick(1, s -> !samples.contains(s)
                && s.getOccurrences().stream().anyMatch(o -> "GermanSL-9176".equals(o.getTaxon().getExternalKey()))));
        occurrences = samples.stream().flatMap(s -> s.getOccurrences().stream()).collect(Collectors.toList());
        cart = request(samples);
    }

    /**
     * Comparing on isEmpty puts false before true, and the sort is stable, so samples with
     * attributes come first in mock order before limit takes the first count.
     */
    private static List<Sample> pick(int count, Predicate<Sample> filter) {
        // samples with Turboveg attributes first, so that the matrix CSV has values to compare
        return OccurrenceModelMock.getSamples().stream().filter(filter)
                .sorted(Comparator.comparing(s -> s.getTurbovegAttributes().isEmpty())).limit(count).collect(Collectors.toList());
    }

    /**
     * Saves the cart as the context's person, then requests its data; the returned UUID names the
     * written files.
     */
    private static UUID request(List<Sample> cartSamples) {
        ShoppingCart shoppingCart = new ShoppingCart();
        shoppingCart.setUuid(UUID.randomUUID());
        shoppingCart.setName("Exports");
        shoppingCart.setOwner(erika.getUser().getPerson());
        // Each sample enters the cart as its UUID, recorder and survey, not as the sample object.
        cartSamples.forEach(s -> shoppingCart.getSamples().add(new ShoppingCartSample(s.getUuid(), s.getRecorder(), s.getSurvey())));
        facade.save(shoppingCart, erika);
        facade.requestData(shoppingCart, erika, false);
        return shoppingCart.getUuid();
    }

    private static File file(UUID uuid, String suffix) {
        return new File(EXPORTS, uuid + suffix);
    }

    private static Set<String> sampleUUIDs() {
        return samples.stream().map(s -> s.getUuid().toString()).collect(Collectors.toSet());
    }

    /**
     * IOUtils.toByteArray on a ZipInputStream stops at the end of the current entry, because the
     * stream reports end there; an entry name that occurs twice keeps the last bytes.
     */
    private static Map<String, byte[]> unzip(InputStream in) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.put(entry.getName(), IOUtils.toByteArray(zip));
            }
        }
        return entries;
    }

    /** The CSV files are written in the platform's charset. */
    private static StringReader text(Map<String, byte[]> entries, String name) {
        // If the name is missing, get returns null and the String constructor throws
        // NullPointerException.
        return new StringReader(new String(entries.get(name)));
    }

    private static Document xml(byte[] bytes) throws Exception {
        // The default factory is not namespace-aware, so an xmlns declaration would appear as a
        // plain attribute; the KML test relies on that.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
    }

    /**
     * Looks up an Export bean by name and writes the data into memory; the raw cast lets one
     * helper serve exports of any data type.
     */
    private static byte[] export(String bean, Object data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        @SuppressWarnings("unchecked")
        Export<Object> export = WebAppServer.bean(bean, Export.class);
        export.export(data, out);
        return out.toByteArray();
    }

    @Test
    public void requestingACartWritesTheCartExportsOnly() {
        // File.length is 0 for a missing file as well, so this checks both that the file exists
        // and that it has content.
        for (String suffix : Arrays.asList("_matrix.zip", "_matrix.xlsx", "_tv2.xml", "_samples.xml", "_shape.zip")) {
            assertTrue(suffix, file(cart, suffix).length() > 0);
        }
        // The occurrence-list exports are not written by a cart request.
        for (String suffix : Arrays.asList("_occurrences.kml", "_occurrences.kmz", "_occurrences.xlsx")) {
            assertFalse(suffix, file(cart, suffix).exists());
        }
    }

    @Test
    public void matrixCsvZipHasHeadersAndOneSheetPerAttribute() throws Exception {
        Map<String, byte[]> entries = unzip(new FileInputStream(file(cart, "_matrix.zip")));
        // Exactly five entries: the two header files and one file per attribute, namely PRESENTS,
        // COVERAGE_MEAN and COVERAGE_CODE.
        assertEquals(new HashSet<>(Arrays.asList("projectHeader.csv", "plotHeader.csv", "PRESENTS.csv",
                "COVERAGE_MEAN.csv", "COVERAGE_CODE.csv")), entries.keySet());
        // The first row is the header, so columns are read by name.
        List<CSVRecord> plots = CSVFormat.EXCEL.withFirstRecordAsHeader().parse(text(entries, "plotHeader.csv")).getRecords();
        assertEquals(sampleUUIDs(), plots.stream().map(r -> r.get("UUID")).collect(Collectors.toSet()));
        // Keeps the loop below from passing with nothing to check; pick sorts samples with
        // Turboveg attributes first to make this hold.
        assertTrue(samples.stream().anyMatch(s -> !s.getTurbovegAttributes().isEmpty()));
        for (CSVRecord plot : plots) {
            Sample sample = samples.stream().filter(s -> s.getUuid().toString().equals(plot.get("UUID"))).findFirst().get();
            // Each attribute is expected as a column named after it, holding its value's toString.
            sample.getTurbovegAttributes().forEach(a -> assertEquals(a.getValue().toString(), plot.get(a.getName())));
        }
        // Parsed without a header, so the size counts two leading rows plus one row per distinct
        // pair of taxon and layer name, with a null layer as its own pair. For example, one taxon
        // twice in the same layer and once without a layer gives 2 + 2 = 4 rows.
        List<CSVRecord> presents = CSVFormat.EXCEL.parse(text(entries, "PRESENTS.csv")).getRecords();
        assertEquals("Plot UUID", presents.get(1).get(1));
        assertEquals(2 + occurrences.stream().map(o -> Arrays.asList(o.getTaxon(), o.getLayer() == null ? null
                : o.getLayer().getName())).distinct().count(), presents.size());
    }

    @Test
    public void matrixExcelHasTheProjectPlotAndAttributeSheets() throws Exception {
        try (Workbook workbook = new XSSFWorkbook(file(cart, "_matrix.xlsx"))) {
            // Five sheets, as many as the CSV zip has entries.
            assertEquals(5, workbook.getNumberOfSheets());
            Sheet plots = workbook.getSheet("Plot Header");
            assertEquals("UUID", plots.getRow(0).getCell(0).getStringCellValue());
            Set<String> uuids = new HashSet<>();
            // getLastRowNum is zero-based, so rows 1 up to it inclusive are every row below the
            // header.
            for (int row = 1; row <= plots.getLastRowNum(); row++) {
                uuids.add(plots.getRow(row).getCell(0).getStringCellValue());
            }
            assertEquals(sampleUUIDs(), uuids);
            // The attribute sheets share the CSV layout, with "Plot UUID" in row 1, column 1.
            assertEquals("Plot UUID", workbook.getSheet("COVERAGE_MEAN").getRow(1).getCell(1).getStringCellValue());
        }
    }

    @Test
    public void turbovegXmlReadsBackThroughTheFacade() {
        // Round trip: the facade's import reads the TV2 file, and its samples must carry the same
        // UUIDs as the cart.
        List<Sample> read = facade.loadSamplesFromFile(file(cart, "_tv2.xml"), "cart_tv2.xml", erika).getSamples();
        assertEquals(sampleUUIDs(), read.stream().map(s -> s.getUuid().toString()).collect(Collectors.toSet()));
        Map<UUID, String> codes = new HashMap<>();
        // Maps each occurrence UUID to taxon name plus coverage code; toMap below throws on a
        // repeated UUID, so the expected side needs unique occurrence UUIDs.
        read.forEach(s -> s.getOccurrences().forEach(o -> codes.put(o.getUuid(), o.getTaxon().getName() + o.getCoverage().getCode())));
        assertEquals(occurrences.stream().collect(Collectors.toMap(Occurrence::getUuid,
                o -> o.getTaxon().getName() + o.getCoverage().getCode())), codes);
    }

    @Test
    public void xmlDumpHasAHeaderPerSampleAndARowPerOccurrence() throws Exception {
        Element dump = xml(Files.readAllBytes(file(cart, "_samples.xml").toPath())).getDocumentElement();
        // Only the first headers element and the first data element are counted.
        assertEquals(samples.size(), ((Element) dump.getElementsByTagName("headers").item(0)).getElementsByTagName("sampleUUID").getLength());
        assertEquals(occurrences.size(), ((Element) dump.getElementsByTagName("data").item(0)).getElementsByTagName("taxon").getLength());
    }

    @Test
    public void shapeZipHoldsAShapefileSetPerGeometryType() throws Exception {
        // A point sample is added to the cart occurrences so that the export has to write a second
        // geometry type.
        Sample pointSample = new Sample();
        pointSample.setUuid(UUID.randomUUID());
        pointSample.setSurvey(samples.get(0).getSurvey());
        pointSample.setDate(samples.get(0).getDate());
        Position point = new Position();
        point.setWkt("POINT (13.4 52.5)");
        // WKT in EPSG 4326; the coordinates must come out unchanged in the .shp below.
        point.setWktEpsg(4326);
        pointSample.setPosition(point);
        Occurrence atPoint = new Occurrence();
        atPoint.setUuid(UUID.randomUUID());
        atPoint.setSample(pointSample);
        atPoint.setTaxon(occurrences.get(0).getTaxon());
        List<Occurrence> data = new ArrayList<>(occurrences);
        data.add(atPoint);

        Map<String, byte[]> entries = unzip(new ByteArrayInputStream(export("occurrenceListShapeExport", data)));
        // Ten entries: a Point folder and a Polygon folder, each holding one file of each of the
        // five extensions.
        assertEquals(10, entries.size());
        for (String type : Arrays.asList("Point", "Polygon")) {
            for (String extension : Arrays.asList("shp", "shx", "dbf", "prj", "fix")) {
                assertEquals(type + extension, 1, entries.keySet().stream().filter(n -> n.startsWith(type + "/") && n.endsWith(extension)).count());
            }
        }
        ByteBuffer pointShp = ByteBuffer.wrap(entry(entries, "Point/", "shp"));
        // A ByteBuffer starts big-endian, which is the order of the shapefile file code at byte 0;
        // the header from byte 28 on is little-endian, hence the switch.
        assertEquals(9994, pointShp.getInt(0));
        pointShp.order(ByteOrder.LITTLE_ENDIAN);
        // In the shapefile standard, shape type 1 is Point.
        assertEquals(1, pointShp.getInt(32));
        // The 100-byte file header plus the 8-byte record header puts the first record's shape
        // type at 108, so x sits at 112 and y at 120.
        assertEquals(13.4, pointShp.getDouble(112), 1e-9);
        assertEquals(52.5, pointShp.getDouble(120), 1e-9);
        // Shape type 5 is Polygon, so every cart occurrence is expected as a polygon.
        assertEquals(5, ByteBuffer.wrap(entry(entries, "Polygon/", "shp")).order(ByteOrder.LITTLE_ENDIAN).getInt(32));
        // An .shx index is a 100-byte header plus 8 bytes per record, so three polygon occurrences
        // give 124 bytes.
        assertEquals(100 + 8 * occurrences.size(), entry(entries, "Polygon/", "shx").length);
        DBFReader dbf = new DBFReader(new ByteArrayInputStream(entry(entries, "Polygon/", "dbf")));
        assertEquals(occurrences.size(), dbf.getRecordCount());
        assertEquals("name", dbf.getField(0).getName());
        // Records keep the input order; DBF character fields are padded, hence trim.
        assertEquals(occurrences.get(0).getTaxon().getName(), dbf.nextRecord()[0].toString().trim());
    }

    /**
     * Returns the first entry under folder that ends in extension; get throws
     * NoSuchElementException when there is none.
     */
    private static byte[] entry(Map<String, byte[]> entries, String folder, String extension) {
        return entries.entrySet().stream().filter(e -> e.getKey().startsWith(folder) && e.getKey().endsWith(extension))
                .findFirst().get().getValue();
    }

    @Test
    public void kmlHasAPlacemarkPerOccurrenceWithoutNamespace() throws Exception {
        Element kml = xml(export("occurrenceListKmlExport", occurrences)).getDocumentElement();
        assertEquals("kml", kml.getTagName());
        // getAttribute returns an empty string for a missing attribute, so this holds only when no
        // default namespace is declared.
        assertEquals("", kml.getAttribute("xmlns"));
        assertEquals(occurrences.size(), kml.getElementsByTagName("Placemark").getLength());
        assertEquals(occurrences.get(0).getTaxon().getName(), kml.getElementsByTagName("name").item(0).getTextContent());
        // One outer boundary per occurrence, matching the polygons of the shape export.
        assertEquals(occurrences.size(), kml.getElementsByTagName("outerBoundaryIs").getLength());
    }

    @Test
    public void kmzHoldsDocKmlWithSurveyLinks() throws Exception {
        Map<String, byte[]> entries = unzip(new ByteArrayInputStream(export("occurrenceListKmzExport", occurrences)));
        // The archive holds doc.kml and nothing else.
        assertEquals(Set.of("doc.kml"), entries.keySet());
        Element kml = xml(entries.get("doc.kml")).getDocumentElement();
        assertEquals(occurrences.size(), kml.getElementsByTagName("Placemark").getLength());
        // The first description is expected to start with a link to the survey details.
        assertTrue(kml.getElementsByTagName("description").item(0).getTextContent()
                .startsWith("<a href=\"http://localhost:8080/#!quellendetails//"));
    }

    @Test
    public void occurrenceListExcelHasARowPerOccurrence() throws Exception {
        try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(export("occurrenceListExcelExport", occurrences)))) {
            Sheet sheet = workbook.getSheet("Funde");
            assertEquals("Fund-UUID", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("Bestimmer", sheet.getRow(0).getCell(17).getStringCellValue());
            // getLastRowNum is zero-based, so it equals the occurrence count when row 0 is the
            // header and each occurrence has one row.
            assertEquals(occurrences.size(), sheet.getLastRowNum());
            assertEquals(occurrences.get(0).getUuid().toString(), sheet.getRow(1).getCell(0).getStringCellValue());
            // Column 5 of the first data row must be a date-formatted cell, not text.
            assertTrue(DateUtil.isCellDateFormatted(sheet.getRow(1).getCell(5)));
        }
    }

    @Test
    public void metadataListsTheChildSurveysWithTheirPublications() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Exports survey header 6 of the mock data, loaded with no data share option.
        WebAppServer.bean("metadataExport", MetadataExport.class).export(facade, erika,
                facade.loadSurveyHeader(6, DataShareOption.NONE), out);
        // The lines are split on \n only, so a \r\n ending would leave \r on each line and break
        // the endsWith check below.
        String[] lines = out.toString("UTF-8").split("\n");
        // Three lines: the group header row, the column titles and one row for the single child
        // survey.
        assertEquals(3, lines.length);
        // Six tabs push "Publikation" into the seventh column, above the publication columns that
        // end each row.
        assertEquals("\t\t\t\t\t\tPublikation", lines[0]);
        assertTrue(lines[1], lines[1].startsWith("Titel\tAufnahmen\tTaxa\t"));
        // title, the survey statistic, then the publication: code (none in the mock), author, year, title
        assertTrue(lines[2], lines[2].startsWith("DE-BE/BB-Kartei-Onlineeingabe\t100\t10\t1990-04-01\t2001-04-01\t"));
        assertTrue(lines[2], lines[2].endsWith("\tnull\tAlex\t1990\tA Title"));
    }

    @Test
    public void coverScaleDbfHasThePercentageRowAndOneRowPerCodedScale() throws Exception {
        // A coded scale with three values and a scale with no code and one value.
        CoverScale braun = scale("01", "Braun-Blanquet", "r", "+", "1");
        CoverScale uncoded = scale(null, "ohne Code", "a");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WebAppServer.bean("coverScaleDbfExport", CoverScaleDbfExport.class).export(Arrays.asList(braun, uncoded), out);
        DBFReader dbf = new DBFReader(new ByteArrayInputStream(out.toByteArray()));
        dbf.setCharactersetName("cp850");
        // Four fields plus two times three, three being the most values any scale here has.
        assertEquals(4 + 2 * 3, dbf.getFieldCount());
        assertEquals(2, dbf.getRecordCount());
        // The first record is the percentage row with code 00; the uncoded scale gets no record,
        // so there are only two.
        assertEquals("00", dbf.nextRecord()[0].toString().trim());
        Object[] record = dbf.nextRecord();
        // Fields 0 to 3 are fixed and the values follow in pairs from field 4, so field 6 opens
        // the second value's pair and holds "+"; field 3 is the publication as "surname, first
        // name (year): title".
        assertEquals(Arrays.asList("01", "Braun-Blanquet", "Braun, Josias (1915): Title", "+"), Arrays.asList(record[0].toString().trim(),
                record[1].toString().trim(), record[3].toString().trim(), record[6].toString().trim()));
    }

    /**
     * FieldUtils.writeField with forceAccess true sets the private fields directly; every scale
     * gets the same publication, and each value a mean of 1.
     */
    private static CoverScale scale(String code, String name, String... valueCodes) throws Exception {
        CoverScale scale = new CoverScale();
        FieldUtils.writeField(scale, "code", code, true);
        FieldUtils.writeField(scale, "scaleName", name, true);
        FieldUtils.writeField(scale, "publication", new Publication("Josias", "Braun", 1915, "Title", "b15"), true);
        for (String valueCode : valueCodes) {
            CoverScaleValue value = new CoverScaleValue();
            FieldUtils.writeField(value, "code", valueCode, true);
            FieldUtils.writeField(value, "mean", 1f, true);
            scale.getCoverScaleValues().add(value);
        }
        return scale;
    }
}
