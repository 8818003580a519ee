// Small stand-in for the GeoTools class org.geotools.referencing.CRS, which no registry here serves.
package org.geotools.referencing;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.geotools.geometry.GeometryBuilder;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.Proj4jException;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.UnknownAuthorityCodeException;
import org.locationtech.proj4j.datum.Datum;
import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.crs.CRSAuthorityFactory;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

/**
 * Coordinate reference systems and transforms backed by proj4j. Coordinates are always in x =
 * easting or longitude, y = northing or latitude order: proj4j's definitions carry no axis order,
 * so the longitudeFirst flags are accepted but change nothing.
 */
public final class CRS {

    /** The unofficial Google Mercator code, the same projection as EPSG:3857. */
    private static final String GOOGLE_MERCATOR = "EPSG:900913";

    private static final Pattern GEOGCS_NAME = Pattern.compile("^\\s*GEOGCS\\[\"([^\"]*)\"");

    private static final Pattern SPHEROID = Pattern.compile("SPHEROID\\[\"[^\"]*\",\\s*([-+.\\dEe]+),\\s*([-+.\\dEe]+)");

    private static final Pattern TOWGS84 = Pattern.compile("TOWGS84\\[([^\\]]*)\\]");

    private static final Pattern PRIMEM = Pattern.compile("PRIMEM\\[\"[^\"]*\",\\s*([-+.\\dEe]+)");

    private static final CRSFactory CRS_FACTORY = new CRSFactory();

    private static final CoordinateTransformFactory TRANSFORM_FACTORY = new CoordinateTransformFactory();

    private CRS() {
    }

    public static CRSAuthorityFactory getAuthorityFactory(boolean longitudeFirst) {
        return code -> decode(code, longitudeFirst);
    }

    public static CoordinateReferenceSystem decode(String code)
            throws NoSuchAuthorityCodeException, FactoryException {
        // In GeoTools, this default lets EPSG:4326 come back in latitude, longitude order; this
        // stub keeps longitude first here too.
        return decode(code, false);
    }

    public static CoordinateReferenceSystem decode(String code, boolean longitudeFirst)
            throws NoSuchAuthorityCodeException, FactoryException {
        String definition = GOOGLE_MERCATOR.equals(code) ? "EPSG:3857" : code;
        try {
            return new ProjCRS(code, CRS_FACTORY.createFromName(definition));
        } catch (UnknownAuthorityCodeException e) {
            throw new NoSuchAuthorityCodeException("Unknown code " + code, e);
        } catch (Proj4jException e) {
            throw new FactoryException("Can't decode " + code, e);
        }
    }

    /**
     * Reads a GEOGCS in degrees: its name, SPHEROID, PRIMEM and, if present, TOWGS84. Other
     * kinds of WKT throw a FactoryException.
     */
    public static CoordinateReferenceSystem parseWKT(String wkt) throws FactoryException {
        Matcher name = GEOGCS_NAME.matcher(wkt);
        Matcher spheroid = SPHEROID.matcher(wkt);
        // Only a GEOGCS at the start of the text is read, and its UNIT and AUTHORITY are ignored,
        // whereas GeoTools also parses projected and other kinds of WKT.
        if (!name.find() || !spheroid.find()) {
            throw new FactoryException("Not a GEOGCS with a SPHEROID: " + wkt);
        }
        double semiMajor = Double.parseDouble(spheroid.group(1));
        double inverseFlattening = Double.parseDouble(spheroid.group(2));
        // An inverse flattening of 0 stands for a sphere.
        double semiMinor = inverseFlattening == 0 ? semiMajor : semiMajor * (1 - 1 / inverseFlattening);
        StringBuilder parameters = new StringBuilder("+proj=longlat +a=").append(semiMajor).append(" +b=")
                .append(semiMinor);
        Matcher primeMeridian = PRIMEM.matcher(wkt);
        if (primeMeridian.find()) {
            parameters.append(" +pm=").append(primeMeridian.group(1));
        }
        Matcher toWgs84 = TOWGS84.matcher(wkt);
        if (toWgs84.find()) {
            parameters.append(" +towgs84=").append(toWgs84.group(1).replaceAll("\\s", ""));
        }
        parameters.append(" +no_defs");
        try {
            return new ProjCRS(name.group(1), CRS_FACTORY.createFromParameters(name.group(1), parameters.toString()));
        } catch (Proj4jException e) {
            throw new FactoryException("Can't parse " + wkt, e);
        }
    }

    public static MathTransform findMathTransform(CoordinateReferenceSystem sourceCRS,
            CoordinateReferenceSystem targetCRS) throws FactoryException {
        return findMathTransform(sourceCRS, targetCRS, false);
    }

    /**
     * @param lenient if false, two different datums need a known shift to WGS84 each; if true,
     *            the shift is left out where one is unknown
     */
    public static MathTransform findMathTransform(CoordinateReferenceSystem sourceCRS,
            CoordinateReferenceSystem targetCRS, boolean lenient) throws FactoryException {
        ProjCRS source = (ProjCRS) sourceCRS;
        ProjCRS target = (ProjCRS) targetCRS;
        Datum sourceDatum = source.crs.getDatum();
        Datum targetDatum = target.crs.getDatum();
        if (!lenient && !sourceDatum.isEqual(targetDatum) && (sourceDatum.getTransformType() == Datum.TYPE_UNKNOWN
                || targetDatum.getTransformType() == Datum.TYPE_UNKNOWN)) {
            throw new FactoryException("No datum shift known from " + source + " to " + target);
        }
        return new ProjTransform(source, target);
    }

    private static final class ProjCRS implements CoordinateReferenceSystem {

        private final String name;

        private final org.locationtech.proj4j.CoordinateReferenceSystem crs;

        ProjCRS(String name, org.locationtech.proj4j.CoordinateReferenceSystem crs) {
            this.name = name;
            this.crs = crs;
        }

        @Override
        public String getName() {
            // Gives the code as decoded, such as EPSG:4326, or the GEOGCS name for parsed WKT, as
            // a plain String, while GeoTools returns an identifier whose code is the system's own
            // name.
            return name;
        }

        @Override
        public String toString() {
            // GeoTools prints a reference system as its WKT; this stub prints only the name.
            return name;
        }
    }

    private static final class ProjTransform implements MathTransform {

        private final ProjCRS source;

        private final ProjCRS target;

        private final CoordinateTransform transform;

        ProjTransform(ProjCRS source, ProjCRS target) {
            this.source = source;
            this.target = target;
            this.transform = TRANSFORM_FACTORY.createTransform(source.crs, target.crs);
        }

        @Override
        public DirectPosition transform(DirectPosition ptSrc, DirectPosition ptDst)
                throws MismatchedDimensionException, TransformException {
            double[] coordinate = ptSrc.getCoordinate();
            if (coordinate.length != 2) {
                throw new MismatchedDimensionException("Expected 2 ordinates, got " + coordinate.length);
            }
            try {
                ProjCoordinate result = transform.transform(new ProjCoordinate(coordinate[0], coordinate[1]),
                        new ProjCoordinate());
                // ptDst is ignored and a new position is always returned, whereas GeoTools writes
                // the result into ptDst when it is not null and returns it.
                return new GeometryBuilder(target).createDirectPosition(new double[] { result.x, result.y });
            } catch (Proj4jException e) {
                throw new TransformException("Can't transform " + ptSrc + " to " + target, e);
            }
        }

        @Override
        public MathTransform inverse() {
            return new ProjTransform(target, source);
        }
    }
}
