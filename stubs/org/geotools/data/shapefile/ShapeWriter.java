// Part of the small stand-in for the GeoTools shapefile store (ShapefileDataStore), which no registry here serves.
package org.geotools.data.shapefile;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Writes the .shp and .shx files of the ESRI Shapefile Technical Description (1998) for 2D
 * points, multipoints, polylines and polygons. Lengths and offsets count 16-bit words.
 */
final class ShapeWriter {

    /**
     * Only these 2D shape types are written, and any z or m values are dropped, whereas GeoTools'
     * shapefile writer also writes the Z shape types, such as PointZ, for three-dimensional
     * coordinates.
     */
    private static final int POINT = 1;

    private static final int POLYLINE = 3;

    private static final int POLYGON = 5;

    private static final int MULTIPOINT = 8;

    private static final int HEADER_BYTES = 100;

    private ShapeWriter() {
    }

    /**
     * @throws IOException if the type's first geometry attribute has no shape type
     */
    static int shapeType(SimpleFeatureType type) throws IOException {
        for (int i = 0; i < type.getAttributeCount(); i++) {
            Class<?> binding = type.getBinding(i);
            if (Point.class == binding) {
                return POINT;
            } else if (MultiPoint.class == binding) {
                return MULTIPOINT;
            } else if (LineString.class == binding || MultiLineString.class == binding) {
                return POLYLINE;
            } else if (Polygon.class == binding || MultiPolygon.class == binding) {
                return POLYGON;
            } else if (Geometry.class.isAssignableFrom(binding)) {
                break;
            }
        }
        throw new IOException("No shape type for the geometry of " + type.getTypeName());
    }

    static void write(int shapeType, List<Geometry> geometries, File shp, File shx) throws IOException {
        List<ByteBuffer> records = new ArrayList<>();
        Envelope bounds = new Envelope();
        int shpBytes = HEADER_BYTES;
        for (Geometry geometry : geometries) {
            ByteBuffer record = record(shapeType, geometry);
            records.add(record);
            bounds.expandToInclude(geometry.getEnvelopeInternal());
            shpBytes += 8 + record.capacity();
        }
        ByteBuffer shpFile = header(shapeType, shpBytes, bounds);
        ByteBuffer shxFile = header(shapeType, HEADER_BYTES + 8 * records.size(), bounds);
        int offset = HEADER_BYTES;
        for (int i = 0; i < records.size(); i++) {
            int words = records.get(i).capacity() / 2;
            shpFile.putInt(i + 1).putInt(words).put(records.get(i).array());
            shxFile.putInt(offset / 2).putInt(words);
            offset += 8 + records.get(i).capacity();
        }
        Files.write(shp.toPath(), shpFile.array());
        Files.write(shx.toPath(), shxFile.array());
    }

    /**
     * The 100 byte file header, followed by room for the records; the buffer is left big-endian
     * for the record headers.
     */
    private static ByteBuffer header(int shapeType, int fileBytes, Envelope bounds) {
        ByteBuffer buffer = ByteBuffer.allocate(fileBytes);
        buffer.putInt(9994).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(fileBytes / 2);
        buffer.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(shapeType);
        if (!bounds.isNull()) {
            buffer.putDouble(bounds.getMinX()).putDouble(bounds.getMinY()).putDouble(bounds.getMaxX())
                    .putDouble(bounds.getMaxY());
        }
        buffer.position(HEADER_BYTES);
        return buffer.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Record contents, little-endian. Polygon outer rings run clockwise, holes counterclockwise.
     */
    private static ByteBuffer record(int shapeType, Geometry geometry) {
        if (shapeType == POINT) {
            Coordinate point = geometry.getCoordinate();
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(POINT).putDouble(point.x).putDouble(point.y);
            return buffer;
        }
        List<Coordinate[]> parts = new ArrayList<>();
        for (int i = 0; i < geometry.getNumGeometries(); i++) {
            Geometry part = geometry.getGeometryN(i);
            if (part instanceof Polygon) {
                Polygon polygon = (Polygon) part;
                parts.add(oriented(polygon.getExteriorRing().getCoordinates(), false));
                for (int h = 0; h < polygon.getNumInteriorRing(); h++) {
                    parts.add(oriented(polygon.getInteriorRingN(h).getCoordinates(), true));
                }
            } else {
                parts.add(part.getCoordinates());
            }
        }
        int points = parts.stream().mapToInt(part -> part.length).sum();
        boolean multiPoint = shapeType == MULTIPOINT;
        ByteBuffer buffer = ByteBuffer.allocate(40 + (multiPoint ? 0 : 4 + 4 * parts.size()) + 16 * points)
                .order(ByteOrder.LITTLE_ENDIAN);
        Envelope box = geometry.getEnvelopeInternal();
        buffer.putInt(shapeType).putDouble(box.getMinX()).putDouble(box.getMinY()).putDouble(box.getMaxX())
                .putDouble(box.getMaxY());
        if (!multiPoint) {
            buffer.putInt(parts.size());
        }
        buffer.putInt(points);
        if (!multiPoint) {
            int start = 0;
            for (Coordinate[] part : parts) {
                buffer.putInt(start);
                start += part.length;
            }
        }
        for (Coordinate[] part : parts) {
            for (Coordinate coordinate : part) {
                buffer.putDouble(coordinate.x).putDouble(coordinate.y);
            }
        }
        return buffer;
    }

    private static Coordinate[] oriented(Coordinate[] ring, boolean counterClockwise) {
        if (CGAlgorithms.isCCW(ring) != counterClockwise) {
            ArrayUtils.reverse(ring);
        }
        return ring;
    }
}
