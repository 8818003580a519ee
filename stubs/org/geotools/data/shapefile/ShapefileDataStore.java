// Small stand-in for the GeoTools class org.geotools.data.shapefile.ShapefileDataStore, which no registry here serves.
package org.geotools.data.shapefile;

import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;
import com.vividsolutions.jts.geom.Geometry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.data.store.ContentFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * One shapefile set: base.shp and base.shx (written by ShapeWriter), base.dbf with the other
 * attributes as text columns (javadbf), base.prj with the reference system's WKT and, if asked for,
 * base.fix, this stand-in's feature id index: one line per record, "record number TAB feature id".
 * All files are written anew on createSchema and on every commit.
 */
public class ShapefileDataStore {

    /** The .prj texts of the reference systems callers use. */
    private static final Map<String, String> PRJ = Map.of("EPSG:4326",
            "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],"
                    + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]");

    /** Text columns are as wide as dBase allows. */
    private static final int TEXT_LENGTH = 254;

    private final String base;

    private final boolean featureIdIndex;

    private SimpleFeatureType schema;

    private final List<SimpleFeature> features = new ArrayList<>();

    ShapefileDataStore(File shpFile, boolean featureIdIndex) {
        String path = shpFile.getPath();
        this.base = path.substring(0, path.length() - ".shp".length());
        this.featureIdIndex = featureIdIndex;
    }

    /**
     * @throws IOException if the type has no geometry of a shape type or a reference system
     *             without a known .prj text
     */
    public void createSchema(SimpleFeatureType featureType) throws IOException {
        CoordinateReferenceSystem crs = featureType.getCoordinateReferenceSystem();
        String prj = crs == null ? null : PRJ.get(crs.getName());
        if (prj == null) {
            throw new IOException("No .prj text known for " + crs);
        }
        ShapeWriter.shapeType(featureType);
        schema = featureType;
        Files.write(new File(base + ".prj").toPath(), prj.getBytes(StandardCharsets.ISO_8859_1));
        write();
    }

    /**
     * @return the one type of the shapefile, named like the files
     */
    public String[] getTypeNames() {
        return new String[] { new File(base).getName() };
    }

    public ContentFeatureSource getFeatureSource(String typeName) {
        return new FeatureStore();
    }

    /**
     * Every file is closed after writing, so nothing is left to release.
     */
    public void dispose() {
    }

    private void write() throws IOException {
        List<Geometry> geometries = new ArrayList<>();
        DBFWriter dbf = new DBFWriter();
        List<Integer> columns = new ArrayList<>();
        List<DBFField> fields = new ArrayList<>();
        for (int i = 0; i < schema.getAttributeCount(); i++) {
            if (!Geometry.class.isAssignableFrom(schema.getBinding(i))) {
                DBFField field = new DBFField();
                // dBase field names have at most ten characters
                field.setName(schema.getAttributeName(i).substring(0, Math.min(10, schema.getAttributeName(i).length())));
                field.setDataType(DBFField.FIELD_TYPE_C);
                field.setFieldLength(TEXT_LENGTH);
                fields.add(field);
                columns.add(i);
            }
        }
        dbf.setFields(fields.toArray(new DBFField[0]));
        for (SimpleFeature feature : features) {
            geometries.add((Geometry) feature.getDefaultGeometry());
            Object[] record = new Object[columns.size()];
            for (int c = 0; c < record.length; c++) {
                Object value = feature.getAttribute(columns.get(c));
                record[c] = value == null ? null : value.toString();
            }
            dbf.addRecord(record);
        }
        ShapeWriter.write(ShapeWriter.shapeType(schema), geometries, new File(base + ".shp"), new File(base + ".shx"));
        try (OutputStream out = new FileOutputStream(base + ".dbf")) {
            dbf.write(out);
        }
        if (featureIdIndex) {
            try (PrintWriter fix = new PrintWriter(new File(base + ".fix"), StandardCharsets.UTF_8.name())) {
                for (int i = 0; i < features.size(); i++) {
                    fix.print((i + 1) + "\t" + features.get(i).getID() + "\n");
                }
            }
        }
    }

    /**
     * Features wait in the transaction until it commits.
     */
    private final class FeatureStore extends ContentFeatureSource implements SimpleFeatureStore {

        private Transaction transaction;

        @Override
        public void setTransaction(Transaction transaction) {
            this.transaction = transaction;
        }

        @Override
        public void addFeatures(SimpleFeatureCollection collection) {
            Pending pending = (Pending) transaction.getState(ShapefileDataStore.this);
            if (pending == null) {
                pending = new Pending();
                transaction.putState(ShapefileDataStore.this, pending);
            }
            collection.forEach(pending.added::add);
        }
    }

    private final class Pending implements Transaction.State {

        private final List<SimpleFeature> added = new ArrayList<>();

        @Override
        public void commit() throws IOException {
            features.addAll(added);
            added.clear();
            write();
        }

        @Override
        public void rollback() {
            added.clear();
        }
    }
}
