// Small stand-in for the GeoTools class org.geotools.geometry.text.WKTParser, which no registry here serves.
package org.geotools.geometry.text;

import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import org.geotools.geometry.GeometryBuilder;
import org.geotools.geometry.jts.JTS;
import org.geotools.referencing.CRS;
import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.Geometry;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.TransformException;

/**
 * Reads WKT into a geometry in the builder's coordinate reference system.
 */
public class WKTParser {

    private final GeometryBuilder builder;

    private final WKTReader reader = new WKTReader(new GeometryFactory());

    public WKTParser(GeometryBuilder builder) {
        this.builder = builder;
    }

    public Geometry parse(String wkt) throws ParseException {
        return new ParsedGeometry(reader.read(wkt), builder);
    }

    /**
     * A JTS geometry together with the builder of its coordinate reference system.
     */
    private static final class ParsedGeometry implements Geometry {

        private final com.vividsolutions.jts.geom.Geometry geometry;

        private final GeometryBuilder builder;

        ParsedGeometry(com.vividsolutions.jts.geom.Geometry geometry, GeometryBuilder builder) {
            this.geometry = geometry;
            this.builder = builder;
        }

        @Override
        public DirectPosition getCentroid() {
            Point centroid = geometry.getCentroid();
            return builder.createDirectPosition(new double[] { centroid.getX(), centroid.getY() });
        }

        @Override
        public Geometry transform(CoordinateReferenceSystem newCRS) throws TransformException {
            try {
                return new ParsedGeometry(JTS.transform(geometry,
                        CRS.findMathTransform(builder.getCoordinateReferenceSystem(), newCRS, true)),
                        new GeometryBuilder(newCRS));
            } catch (FactoryException e) {
                throw new TransformException("No transform to " + newCRS, e);
            }
        }

        @Override
        public String toString() {
            return geometry + " in " + builder.getCoordinateReferenceSystem();
        }
    }
}
