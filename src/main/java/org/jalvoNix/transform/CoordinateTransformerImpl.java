/*
 * Implements the conversions on GeoTools in two modes, chosen by the constructor. The no-argument
 * constructor builds fixed transforms among EPSG 4326, 31468, 900913 and a 4745 defined from
 * inline WKT; only the deprecated methods use these. The four-argument constructor stores a source
 * CRS, a target CRS, a math transform and a geometry builder, and the convert methods use those.
 * Each constructor leaves the other mode's fields null. Conversion failures are logged and
 * rethrown as unchecked exceptions.
 */
package org.jalvoNix.transform;

import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.WKTWriter;

import org.apache.log4j.Logger;
import org.geotools.geometry.GeometryBuilder;
import org.geotools.geometry.jts.JTS;
import org.geotools.geometry.text.WKTParser;
import org.geotools.referencing.CRS;
import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.Geometry;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.crs.CRSAuthorityFactory;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.NoninvertibleTransformException;
import org.opengis.referencing.operation.TransformException;

public class CoordinateTransformerImpl implements CoordinateTransformer {

    private static final Logger LOGGER = Logger.getLogger(CoordinateTransformerImpl.class);

    /**
     * Source and target CRS are set only by the four-argument constructor; the convert methods put
     * their names in error messages, and convert(Geometry) reprojects to targetCRS.
     */
    private CoordinateReferenceSystem sourceCRS;

    private CoordinateReferenceSystem targetCRS;

    /**
     * Used by the position, array, JTS and WKT conversions; the constructor does not check that it
     * matches sourceCRS and targetCRS.
     */
    private MathTransform mathTransform;

    /**
     * These builders tie raw coordinate arrays to a fixed CRS and are set only by the no-argument
     * constructor.
     */
    private GeometryBuilder builder4326;
    private GeometryBuilder builder31468;
    private GeometryBuilder builder900913;

    /**
     * Fixed transforms for the deprecated methods; each 31468-to-other one is the inverse of its
     * forward transform.
     */
    private MathTransform transform4326to31468;
    private MathTransform transform31468to4326;
    private MathTransform transform900913to31468;
    private MathTransform transform31468to900913;
    private MathTransform transform900913to4745;
    /**
     * Caller-supplied builder that convert(double[]) uses to wrap raw arrays into positions before
     * mathTransform is applied.
     */
    private GeometryBuilder geometryBuilder;

    /**
     * Reader and writer belong to the instance and are reused by every call to convert(String).
     */
    private WKTReader wktReader = new WKTReader(new GeometryFactory());

    private WKTWriter wktWriter = new WKTWriter();

    /**
     * A failing CRS lookup or transform creation throws an IllegalStateException.
     */
    public CoordinateTransformerImpl() {
	try {
	    // The true flag asks for longitude-first axis order, matching the flag passed to
	    // CRS.decode, so 4326 arrays are {longitude, latitude}.
	    final CRSAuthorityFactory factory = CRS.getAuthorityFactory(true);
	    final CoordinateReferenceSystem epsg31468 = CRS.decode("EPSG:31468", true);
	    final CoordinateReferenceSystem epsg4326 = CRS.decode("EPSG:4326", true);
	    final CoordinateReferenceSystem epsg900913 = factory.createCoordinateReferenceSystem("EPSG:900913");
	    // The TOWGS84 clause supplies the datum shift, which matters because the transform into
	    // this CRS is looked up without the lenient flag.
	    final CoordinateReferenceSystem epsg4745 = CRS.parseWKT("GEOGCS[\"RD/83\",\n" + //
		    "    DATUM[\"Rauenberg_Datum_83\",\n" + //
		    "        SPHEROID[\"Bessel 1841\",6377397.155,299.1528128,\n" + //
		    "            AUTHORITY[\"EPSG\",\"7004\"]],\n" + //
		    "        TOWGS84[-104.1, -49.1, -9.9, 0.971, -2.917, 0.714, -11.68],\n" + //
		    "        AUTHORITY[\"EPSG\",\"6745\"]],\n" + //
		    "    PRIMEM[\"Greenwich\",0,\n" + //
		    "        AUTHORITY[\"EPSG\",\"8901\"]],\n" + //
		    "    UNIT[\"degree\",0.01745329251994328,\n" + //
		    "        AUTHORITY[\"EPSG\",\"9122\"]],\n" + //
		    "    AUTHORITY[\"EPSG\",\"4745\"]]");

	    // Lenient lets GeoTools build a transform even when datum shift parameters are missing,
	    // instead of failing.
	    final boolean lenient = true;
	    transform4326to31468 = CRS.findMathTransform(epsg4326, epsg31468, lenient);
	    // inverse() can throw NoninvertibleTransformException, one of the three failures turned
	    // into IllegalStateException.
	    transform31468to4326 = transform4326to31468.inverse();

	    transform900913to31468 = CRS.findMathTransform(epsg900913, epsg31468, lenient);
	    transform31468to900913 = transform900913to31468.inverse();
	    // Without the lenient flag, a missing datum shift throws FactoryException here rather than
	    // being ignored.
	    transform900913to4745 = CRS.findMathTransform(epsg900913, epsg4745);

	    // GeometryBuilder
	    builder4326 = new GeometryBuilder(epsg4326);
	    builder31468 = new GeometryBuilder(epsg31468);
	    builder900913 = new GeometryBuilder(epsg900913);
	} catch (NoninvertibleTransformException e) {
	    throw new IllegalStateException("Failure constructing", e);
	} catch (NoSuchAuthorityCodeException e) {
	    // Java requires this subtype catch to come before the FactoryException catch.
	    throw new IllegalStateException("Failure constructing", e);
	} catch (FactoryException e) {
	    throw new IllegalStateException("Failure constructing", e);
	}
    }

    /**
     * Stores the arguments as given, without checks; the fixed-EPSG fields stay null, so the
     * deprecated methods throw NullPointerException on such an instance.
     */
    public CoordinateTransformerImpl(CoordinateReferenceSystem sourceCRS, CoordinateReferenceSystem targetCRS,
	    MathTransform mathTransform, GeometryBuilder geometryBuilder) {
	this.sourceCRS = sourceCRS;
	this.targetCRS = targetCRS;
	this.mathTransform = mathTransform;
	this.geometryBuilder = geometryBuilder;
    }

    @Override
    public double[] epsg4326to31468(double[] coordinate) {
	// The array is read as a 4326 position in longitude-first order; passing null as the target
	// position lets the transform allocate the result.
	final DirectPosition directPosition4326 = builder4326.createDirectPosition(coordinate);
	try {
	    final DirectPosition directPosition31468 = transform4326to31468.transform(directPosition4326, null);
	    LOGGER.debug("converted " + directPosition4326 + " to " + directPosition31468);
	    return directPosition31468.getCoordinate();
	} catch (MismatchedDimensionException e) {
	    // Transform failures become an unchecked RuntimeException; MismatchedDimensionException
	    // covers an array whose length doesn't fit the CRS.
	    throw new RuntimeException(e);
	} catch (TransformException e) {
	    throw new RuntimeException(e);
	}
    }

    @Override
    public double[] epsg31468to4326(double[] coordinate) {
	// Mirror of epsg4326to31468 using the inverse transform, so the result is {longitude,
	// latitude}.
	final DirectPosition directPosition31468 = builder31468.createDirectPosition(coordinate);
	try {
	    final DirectPosition dirPosition4326 = transform31468to4326.transform(directPosition31468, null);
	    LOGGER.debug("converted " + directPosition31468 + " to " + dirPosition4326);
	    return dirPosition4326.getCoordinate();
	} catch (MismatchedDimensionException e) {
	    throw new RuntimeException(e);
	} catch (TransformException e) {
	    throw new RuntimeException(e);
	}
    }

    @Override
    public double[] epsg900913to31468(double[] coordinate) {
	// Uses the lenient transform from 900913 to 31468 built in the constructor.
	final DirectPosition directPosition900913 = builder900913.createDirectPosition(coordinate);
	try {
	    final DirectPosition directPosition31468 = transform900913to31468.transform(directPosition900913, null);
	    LOGGER.debug("converted " + directPosition900913 + " to " + directPosition31468);
	    return directPosition31468.getCoordinate();
	} catch (MismatchedDimensionException e) {
	    throw new RuntimeException(e);
	} catch (TransformException e) {
	    throw new RuntimeException(e);
	}
    }

    @Override
    public double[] epsg31468to900913(double[] coordinate) {
	// Uses the inverse of the 900913-to-31468 transform.
	final DirectPosition directPosition31468 = builder31468.createDirectPosition(coordinate);
	try {
	    final DirectPosition dirPosition900913 = transform31468to900913.transform(directPosition31468, null);
	    LOGGER.debug("converted " + directPosition31468 + " to " + dirPosition900913);
	    return dirPosition900913.getCoordinate();
	} catch (MismatchedDimensionException e) {
	    throw new RuntimeException(e);
	} catch (TransformException e) {
	    throw new RuntimeException(e);
	}
    }

    @Override
    public double[] getCenter(String wkt) {
	try {
	    // Reads the WKT as 900913 geometry, takes its centroid and converts that single point to
	    // 31468; a new parser is made for each call, and any failure, whether parsing or
	    // transforming, is logged and wrapped in IndiciaTransformException.
	    WKTParser parser = new WKTParser(builder900913);
	    final Geometry geo = parser.parse(wkt);
	    final DirectPosition centroid = geo.getCentroid();
	    return epsg900913to31468(centroid.getCoordinate());
	} catch (Exception e) {
	    LOGGER.error("An error accourd", e);
	    throw new IndiciaTransformException("Error transforming wkt to centeroid", e);
	}
    }

    @Override
    public double[] epsg900913to4745(double[] coordinate900913) {
	// Uses the non-lenient transform into the 4745 CRS defined from inline WKT.
	final DirectPosition directPosition900913 = builder900913.createDirectPosition(coordinate900913);
	try {
	    final DirectPosition dirPosition4745 = transform900913to4745.transform(directPosition900913, null);
	    LOGGER.debug("converted " + directPosition900913 + " to " + dirPosition4745);
	    return dirPosition4745.getCoordinate();
	} catch (MismatchedDimensionException e) {
	    throw new RuntimeException(e);
	} catch (TransformException e) {
	    throw new RuntimeException(e);
	}
    }

    @Override
    public DirectPosition convert(DirectPosition source) {
	try {
	    // Applies the caller's mathTransform without comparing the position's own CRS with
	    // sourceCRS; the error message quotes the first two ordinates and both CRS names.
	    return mathTransform.transform(source, null);
	} catch (Exception e) {
	    String message = "Can't convert " + source.getCoordinate()[0] + ", " + source.getCoordinate()[1] + " from "
		    + sourceCRS.getName() + " to " + targetCRS.getName();
	    LOGGER.error(message, e);
	    throw new IndiciaTransformException(message, e);
	}
    }

    @Override
    public double[] convert(double[] sourceCoordinate) {
	// Wraps the array with the supplied builder and delegates, so a failure surfaces as
	// IndiciaTransformException from convert(DirectPosition).
	DirectPosition sourcePosition = geometryBuilder.createDirectPosition(sourceCoordinate);
	return convert(sourcePosition).getCoordinate();
    }

    @Override
    public Geometry convert(Geometry sourceGeometry) {
	try {
	    // Unlike the other convert methods, this one ignores mathTransform and has the GeoAPI
	    // geometry reproject itself to targetCRS from whatever CRS it carries.
	    return sourceGeometry.transform(targetCRS);
	} catch (Exception e) {
	    String message = "Can't convert " + sourceGeometry + " from " + sourceCRS.getName() + " to "
		    + targetCRS.getName();
	    LOGGER.error(message, e);
	    throw new IndiciaTransformException(message, e);
	}
    }
    
    @Override
    public com.vividsolutions.jts.geom.Geometry convert(com.vividsolutions.jts.geom.Geometry sourceGeometry) {
	try {
	    // JTS geometries carry no CRS, so the stored mathTransform is applied directly and the
	    // coordinates are taken to be in sourceCRS.
	    return JTS.transform(sourceGeometry, mathTransform);
	} catch (Exception e) {
	    String message = "Can't convert " + sourceGeometry + " from " + sourceCRS.getName() + " to "
		    + targetCRS.getName();
	    LOGGER.error(message, e);
	    throw new IndiciaTransformException(message, e);
	}
    }

    /**
     * @return the sourceCRS
     */
    @Override
    public CoordinateReferenceSystem getSourceCRS() {
	return sourceCRS;
    }

    /**
     * @return the targetCRS
     */
    @Override
    public CoordinateReferenceSystem getTargetCRS() {
	return targetCRS;
    }

    @Override
    public String convert(String wellKnownText) {
	try {
	    // Parses the text, transforms it and writes it back through the JTS path, so a POINT in
	    // sourceCRS comes back as a POINT in targetCRS; parse, transform and write failures all
	    // end as IndiciaTransformException.
	    com.vividsolutions.jts.geom.Geometry geom = wktReader.read(wellKnownText);
	    com.vividsolutions.jts.geom.Geometry transformed = JTS.transform(geom, mathTransform);
	    return wktWriter.write(transformed);
	} catch (Exception e) {
	    String message = "Failure converting wellKnownText from " + sourceCRS.getName() + " to "
		    + targetCRS.getName();
	    LOGGER.error(message, e);
	    throw new IndiciaTransformException(message, e);
	}
    }

    /**
     * @return the mathTransform
     */
    @Override
    public MathTransform getMathTransform() {
	return mathTransform;
    }

    @Override
    public String toString() {
	StringBuilder builder = new StringBuilder();
	builder.append("CoordinateTransformerImpl@");
	// The identity hash tells instances apart; on instances made without arguments both CRS fields
	// print as null.
	builder.append(System.identityHashCode(this));
	builder.append(" [sourceCRS=");
	builder.append(sourceCRS);
	builder.append(", targetCRS=");
	builder.append(targetCRS);
	builder.append("]");
	return builder.toString();
    }

}
