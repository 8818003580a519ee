/*
 * Writes the given occurrences into a zip stream that holds one shapefile set per geometry kind.
 * For each of six kinds, export builds a feature type. createSampleFeatures keeps only the
 * occurrences whose WKT, converted to EPSG 4326 when needed, parses to that kind. makeShapefiles
 * writes those features to temp files and returns their shared path prefix, and
 * addEntriesToZipStream copies each file into a zip folder named after the kind, then deletes it.
 * A kind with no matching occurrence gets no folder, and I/O or schema failures are logged and
 * rethrown as an internal-error RenbebexException.
 */
package de.ixrolix.botanik.renbebex.export.shape;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.export.Export;
import de.ixrolix.botanik.renbebex.types.Occurrence;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.data.store.ContentFeatureSource;
import org.geotools.feature.SchemaException;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.jalvoNix.transform.CoordinateTransformer;
import org.jalvoNix.transform.CoordinateTransformerFactory;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exports an occurrence list to a shapefile. Each geometry type is saved in a separate *.shp file.
 * 
 * @see #makeShapefiles
 */
public class OccurrenceListShapeExport implements Export<Collection<Occurrence>>
{

    private static final Logger LOGGER = LoggerFactory.getLogger(OccurrenceListShapeExport.class);

    @Override
    public void export(Collection<Occurrence> elements, OutputStream os)
    {
        // Closing the ZipOutputStream at the end of this block also closes the caller's stream os,
        // so nothing can be written to os after export returns.
        try (ZipOutputStream zos = new ZipOutputStream(os)) {

            // Point
            SimpleFeatureType featureTypePoint = createFeatureType("Point");
            // The order of these calls fixes the order of the folders inside the zip; each call
            // rebuilds features from the full element list.
            addEntriesToZipStream(elements, zos, featureTypePoint, "Point");

            // Polygon
            SimpleFeatureType featureTypePolygon = createFeatureType("Polygon");
            addEntriesToZipStream(elements, zos, featureTypePolygon, "Polygon");

            // Multi Point
            SimpleFeatureType featureTypeMultiPoint = createFeatureType("MultiPoint");
            addEntriesToZipStream(elements, zos, featureTypeMultiPoint, "MultiPoint");

            // MultiPolygon
            SimpleFeatureType featureTypeMultiPolygon = createFeatureType("MultiPolygon");
            addEntriesToZipStream(elements, zos, featureTypeMultiPolygon, "MultiPolygon");

            // MultiLineString
            SimpleFeatureType featureTypeMultiLineString = createFeatureType("MultiLineString");
            addEntriesToZipStream(elements, zos, featureTypeMultiLineString, "MultiLineString");

            // LineString
            SimpleFeatureType featureTypeLineString = createFeatureType("LineString");
            addEntriesToZipStream(elements, zos, featureTypeLineString, "LineString");
        } catch (IOException | SchemaException e) {
            LOGGER.error("Failure to write Shapefile.", e);
            throw new RenbebexException(RenbebexError.INTERNAL_ERROR, "Failure to write Shapefile.");
        }
    }

    /**
     * The spec puts the geometry first as the_geom with SRID 4326, then name and description as
     * strings; createSampleFeatures adds its values in exactly this order. For example, "Point"
     * gives "the_geom:Point:srid=4326,name:String,description:String".
     */
    SimpleFeatureType createFeatureType(String type) throws SchemaException
    {
        return DataUtilities.createType("Occurrences",
                "the_geom:" + type + ":srid=" + 4326 + "," + "name:String,"
                        + "description:String");
    }

    void addEntriesToZipStream(Collection<Occurrence> elements, ZipOutputStream zos,
            SimpleFeatureType featureType, String type) throws IOException, SchemaException
    {
        // One 1 KiB buffer is reused for every file of this geometry kind.
        byte[] buffer = new byte[1024];
        String url = makeShapefiles(
                featureType,
                createSampleFeatures(elements, featureType, type));

        // An empty prefix means makeShapefiles found no feature of this kind, so no zip entries
        // are made for it.
        if (url.isEmpty()) {
            return;
        }

        // The prefix ends in a dot, e.g. "/tmp/shapefile-42.", so appending extensions names the
        // sibling files. All five must exist; a missing one makes FileInputStream throw and
        // triggers the cleanup below.
        String[] srcFiles = { url + "shp", url + "dbf", url + "shx", url + "prj", url + "fix" };
        for (int i = 0; i < srcFiles.length; i++) {
            File srcFile = new File(srcFiles[i]);
            try (FileInputStream fis = new FileInputStream(srcFile))
            {
                // Entries go into a folder per kind, e.g. "Point/shapefile-42.shp", so sets with
                // the same base file names from different kinds stay apart.
                zos.putNextEntry(new ZipEntry(type + "/" + srcFile.getName()));

                int length;
                while ((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }
                // Erase file
                srcFile.delete();
                // The entry is closed after the source file is deleted; the bytes are already in
                // the zip stream by then.
                zos.closeEntry();
            } catch (Exception e) {
                // Erase this type's files that are not copied yet
                for (String remaining : srcFiles) {
                    new File(remaining).delete();
                }
                // Deleting files that were already removed just returns false, so the loop can run
                // over the whole list. The rethrown exception reaches export's catch.
                throw e;
            }
        }
    }

    /**
     * Creates a valid ESRI Shapefile.
     * 
     * @param featureType
     *            geometry type
     * @param collection
     *            FeatureCollection
     * @return url
     *         shp: url + "shp", (Data + Schema)
     *         dbf: url + "dbf", (Attributes in column form)
     *         shx: url + "shx", (Index)
     *         prj: url + "prj", (Projection Information)
     *         fix: url + "fix" (Spatial Index)
     * @throws IOException
     */
    String makeShapefiles(SimpleFeatureType featureType, SimpleFeatureCollection collection)
            throws IOException
    {
        // An empty collection creates no temp files, and the empty string tells
        // addEntriesToZipStream to skip this kind.
        if (collection.isEmpty()) {
            return "";
        }

        // Initialize the ShapeFile DataStore here, and make a new schema file.
        ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
        // The temp .shp file fixes the base name; the data store writes the other files next to it
        // under the same name.
        File shpFile = File.createTempFile("shapefile-", ".shp");

        Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put(ShapefileDataStoreFactory.URLP.key, shpFile.toURI().toURL());
        // The spatial index requested here is the "fix" file that addEntriesToZipStream expects to
        // copy.
        params.put("create spatial index", Boolean.TRUE);

        ShapefileDataStore dataStore = (ShapefileDataStore) dataStoreFactory
                .createNewDataStore(params);
        try {
            dataStore.createSchema(featureType);
            // A shapefile store holds a single type, so the first name is the schema just created.
            String typeName = dataStore.getTypeNames()[0];

            // Store the features in the ShapeFile using FeatureStore.
            ContentFeatureSource featureSource = dataStore.getFeatureSource(typeName);
            // Features are written only when the source is writable; the prefix is returned in
            // either case.
            if (featureSource instanceof SimpleFeatureStore) {
                SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
                Transaction transaction = new DefaultTransaction("create");
                try {
                    featureStore.setTransaction(transaction);
                    featureStore.addFeatures(collection);
                    // All features are committed in one transaction. On failure it is rolled back,
                    // logged and rethrown, and the transaction is always closed.
                    transaction.commit();
                } catch (Exception e) {
                    transaction.rollback();
                    LOGGER.error("Failure to make Shapefile.", e);
                    throw e;
                } finally {
                    transaction.close();
                }
            }
        } finally {
            // Dispose the dataStore ShapeFile resources.
            dataStore.dispose();
        }

        // Cuts the trailing "shp" but keeps the dot, e.g. "/tmp/shapefile-42.shp" becomes
        // "/tmp/shapefile-42.".
        return shpFile.getAbsolutePath().substring(0, shpFile.getAbsolutePath().length() - 3);
    }

    /**
     * Builds one feature per occurrence whose geometry matches type, compared case-insensitively
     * with the JTS geometry name such as "MultiPolygon". export calls this once per kind, so each
     * occurrence is converted and parsed six times.
     */
    SimpleFeatureCollection createSampleFeatures(Collection<Occurrence> elements,
            SimpleFeatureType featureType, String type) throws SchemaException
    {
        // Initialize the SimpleFeatureBuilder with the featureType.
        SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(featureType);
        List<SimpleFeature> simpleFeatures = new ArrayList<SimpleFeature>();

        String wkt;
        CoordinateTransformerFactory transformerFactory = new CoordinateTransformerFactory();
        CoordinateTransformer transformer;
        for (Occurrence element : elements) {
            // Positions already in EPSG 4326 are used as they are; any other EPSG code is
            // transformed to 4326 so that it matches the SRID in the feature type.
            if (element.getSample().getPosition().getWktEpsg() == 4326) {
                wkt = element.getSample().getPosition().getWkt();
            } else {
                transformer = transformerFactory.getCoordinateTransformer(element.getSample()
                        .getPosition()
                        .getWktEpsg(), 4326);
                wkt = transformer.convert(element.getSample().getPosition().getWkt());
            }

            // Build the geometry from the coordinates
            WKTReader wktReader = new WKTReader();
            Geometry geom;
            try {
                geom = wktReader.read(wkt);

                // Filter geometries by type
                if (geom.getGeometryType().equalsIgnoreCase(type)) {
                    // Add geometry to the builder
                    featureBuilder.add(geom);

                    // Add the populated attributes in the simpleFeatureBuilder
                    featureBuilder.add(element.getTaxon().getName());
                    // The description joins the survey title, the survey availability and the
                    // sample date with single spaces. The three values are added in the feature
                    // type's order: geometry, name, description.
                    featureBuilder.add(element.getSample().getSurvey().getTitle() + " " + element
                            .getSample().getSurvey().getAvailability() + " " + element.getSample()
                            .getDate());

                    // Build Feature
                    SimpleFeature feature = featureBuilder.buildFeature("guuid."
                            + element.getUuid().toString());
                    simpleFeatures.add(feature);
                }
            } catch (ParseException e) {
                // A WKT that can't be parsed aborts the whole export. The unchecked
                // RenbebexException is not caught by export's catch and reaches the caller as it
                // is.
                String message = "Failure to convert wkt to Geometrie " + type + ".";
                throw new RenbebexException(RenbebexError.INTERNAL_ERROR, message + e);
            }

        }
        // If nothing matched, the list is empty and the resulting empty collection makes
        // makeShapefiles return "".
        return DataUtilities.collection(simpleFeatures);

    }

    @Override
    public String getFileNameSuffix()
    {
        // Appended to the download file name; the content is a zip, not a single .shp file.
        return "_shape.zip";
    }

    @Override
    public boolean isShoppingCartExport()
    {
        // Marks this export as offered for shopping-cart downloads.
        return true;
    }
}
