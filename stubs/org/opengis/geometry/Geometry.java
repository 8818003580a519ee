// Small stand-in for the GeoAPI interface org.opengis.geometry.Geometry, which no registry here serves.
package org.opengis.geometry;

import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.TransformException;

/**
 * A geometry that knows its coordinate reference system.
 */
public interface Geometry {

    DirectPosition getCentroid();

    /**
     * @return this geometry with every position converted into newCRS
     */
    Geometry transform(CoordinateReferenceSystem newCRS) throws TransformException;
}
