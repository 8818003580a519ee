// Small stand-in for the GeoTools class org.geotools.referencing.crs.DefaultGeographicCRS, which no registry here serves.
package org.geotools.referencing.crs;

import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Holds the geographic WGS84 system, longitude first (EPSG:4326 as CRS decodes it).
 */
public final class DefaultGeographicCRS {

    public static final CoordinateReferenceSystem WGS84 = wgs84();

    private DefaultGeographicCRS() {
    }

    private static CoordinateReferenceSystem wgs84() {
        try {
            return CRS.decode("EPSG:4326");
        } catch (FactoryException e) {
            throw new IllegalStateException(e);
        }
    }
}
