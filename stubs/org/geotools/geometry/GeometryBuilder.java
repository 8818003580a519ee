// Small stand-in for the GeoTools class org.geotools.geometry.GeometryBuilder, which no registry here serves.
package org.geotools.geometry;

import java.util.Arrays;

import org.opengis.geometry.DirectPosition;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Builds positions in one coordinate reference system.
 */
public class GeometryBuilder {

    private final CoordinateReferenceSystem crs;

    public GeometryBuilder(CoordinateReferenceSystem crs) {
        this.crs = crs;
    }

    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return crs;
    }

    public DirectPosition createDirectPosition(double[] coordinate) {
        return new Position(coordinate.clone(), crs);
    }

    private static final class Position implements DirectPosition {

        private final double[] coordinate;

        private final CoordinateReferenceSystem crs;

        Position(double[] coordinate, CoordinateReferenceSystem crs) {
            this.coordinate = coordinate;
            this.crs = crs;
        }

        @Override
        public double[] getCoordinate() {
            return coordinate.clone();
        }

        @Override
        public String toString() {
            return Arrays.toString(coordinate) + " in " + crs;
        }
    }
}
