// Small stand-in for the GeoAPI interface org.opengis.referencing.crs.CoordinateReferenceSystem, which no registry here serves.
package org.opengis.referencing.crs;

/**
 * A coordinate reference system, such as one decoded from an EPSG code.
 */
public interface CoordinateReferenceSystem {

    /**
     * @return the code or name the system was created from
     */
    String getName();
}
