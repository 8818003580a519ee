package org.torvovan.position;

import de.ixrolix.botanik.renbebex.types.Position;

import org.torvovan.mtbhelper.MTB;

/**
 * Builds positions from an MTB number, a point or a WKT geometry.
 */
public interface PositionFactory {

    Position createFromMTB(String mtb);

    /**
     * A point; x is the easting or longitude, y the northing or latitude.
     */
    Position create(double x, double y, int epsg);

    Position create(String wkt, int epsg);

    Position create(MTB mtb);
}
