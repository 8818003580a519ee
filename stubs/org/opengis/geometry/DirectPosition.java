// Small stand-in for the GeoAPI interface org.opengis.geometry.DirectPosition, which no registry here serves.
package org.opengis.geometry;

/**
 * A position given by its ordinates in some coordinate reference system.
 */
public interface DirectPosition {

    /**
     * @return a copy of the ordinates
     */
    double[] getCoordinate();
}
