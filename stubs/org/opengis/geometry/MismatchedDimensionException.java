// Small stand-in for the GeoAPI class org.opengis.geometry.MismatchedDimensionException, which no registry here serves.
package org.opengis.geometry;

/**
 * A position has not the number of ordinates its coordinate reference system needs.
 */
public class MismatchedDimensionException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    public MismatchedDimensionException(String message) {
        super(message);
    }
}
