// Small stand-in for the GeoTools class org.geotools.geometry.jts.JTS, which no registry here serves.
package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.CoordinateSequenceFilter;
import com.vividsolutions.jts.geom.Geometry;

import org.opengis.geometry.DirectPosition;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

/**
 * Applies GeoAPI transforms to JTS geometries.
 */
public final class JTS {

    private JTS() {
    }

    /**
     * @return a copy of geometry with the x and y of every coordinate transformed; z is kept
     */
    public static Geometry transform(Geometry geometry, MathTransform transform) throws TransformException {
        Geometry target = (Geometry) geometry.clone();
        TransformFilter filter = new TransformFilter(transform);
        target.apply(filter);
        if (filter.failure != null) {
            throw filter.failure;
        }
        target.geometryChanged();
        return target;
    }

    /**
     * Stops at the first coordinate that fails and keeps its exception.
     */
    private static final class TransformFilter implements CoordinateSequenceFilter {

        private final MathTransform transform;

        private TransformException failure;

        TransformFilter(MathTransform transform) {
            this.transform = transform;
        }

        @Override
        public void filter(CoordinateSequence sequence, int i) {
            final double[] source = { sequence.getX(i), sequence.getY(i) };
            try {
                DirectPosition sourcePosition = () -> source.clone();
                double[] target = transform.transform(sourcePosition, null).getCoordinate();
                sequence.setOrdinate(i, CoordinateSequence.X, target[0]);
                sequence.setOrdinate(i, CoordinateSequence.Y, target[1]);
            } catch (TransformException e) {
                failure = e;
            }
        }

        @Override
        public boolean isDone() {
            return failure != null;
        }

        @Override
        public boolean isGeometryChanged() {
            return true;
        }
    }
}
