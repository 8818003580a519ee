// Small stand-in for the GeoAPI interface org.opengis.referencing.operation.MathTransform, which no registry here serves.
package org.opengis.referencing.operation;

import org.opengis.geometry.DirectPosition;
import org.opengis.geometry.MismatchedDimensionException;

/**
 * Converts positions from a source into a target coordinate reference system.
 */
public interface MathTransform {

    /**
     * @param ptDst unused: callers pass null, and the result is always a new position
     */
    DirectPosition transform(DirectPosition ptSrc, DirectPosition ptDst)
            throws MismatchedDimensionException, TransformException;

    MathTransform inverse() throws NoninvertibleTransformException;
}
