/*
 * Converts coordinates, GeoAPI and JTS geometries, direct positions and well-known text between
 * coordinate reference systems, and exposes the source CRS, the target CRS and the math transform
 * it uses. The deprecated methods name fixed EPSG code pairs instead of using the configured
 * source and target.
 */
package org.jalvoNix.transform;

import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.Geometry;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;

public interface CoordinateTransformer {

    double[] convert(double[] sourceCoordinate);

    Geometry convert(Geometry sourceGeometry);

    com.vividsolutions.jts.geom.Geometry convert(com.vividsolutions.jts.geom.Geometry sourceGeometry);

    /**
     * Takes geometry as well-known text and returns the converted geometry as well-known text.
     */
    String convert(String wellKnownText);

    CoordinateReferenceSystem getSourceCRS();

    CoordinateReferenceSystem getTargetCRS();

    MathTransform getMathTransform();

    @Deprecated
    double[] epsg4326to31468(double[] coordinate);

    @Deprecated
    double[] epsg31468to4326(double[] coordinate);

    @Deprecated
    double[] epsg900913to31468(double[] coordinate);

    @Deprecated
    double[] epsg31468to900913(double[] coordinate);

    @Deprecated
    double[] getCenter(String wkt);

    @Deprecated
    double[] epsg900913to4745(double[] coordinate);

    DirectPosition convert(DirectPosition source);

}
