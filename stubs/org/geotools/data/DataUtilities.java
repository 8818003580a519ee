// Small stand-in for the GeoTools class org.geotools.data.DataUtilities, which no registry here serves.
package org.geotools.data;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.feature.SchemaException;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.FactoryException;

/**
 * Feature types from a text description and feature collections from lists.
 */
public final class DataUtilities {

    private static final Map<String, Class<?>> BINDINGS = Map.of("Geometry", Geometry.class, "Point", Point.class,
            "MultiPoint", MultiPoint.class, "LineString", LineString.class, "MultiLineString",
            MultiLineString.class, "Polygon", Polygon.class, "MultiPolygon", MultiPolygon.class, "String",
            String.class, "Integer", Integer.class, "Double", Double.class);

    private DataUtilities() {
    }

    /**
     * @param typeSpec comma separated attributes "name:Type", a geometry optionally with
     *            ":srid=EPSG code", e.g. "the_geom:Point:srid=4326,name:String"
     */
    public static SimpleFeatureType createType(String typeName, String typeSpec) throws SchemaException {
        SimpleFeatureTypeBuilder builder = new SimpleFeatureTypeBuilder();
        builder.setName(typeName);
        for (String attribute : typeSpec.split(",")) {
            String[] parts = attribute.trim().split(":");
            // Only the ten type names in BINDINGS are accepted, and any other name, such as Date
            // or Boolean or a fully qualified class name, gives a SchemaException in this stub,
            // whereas GeoTools' DataUtilities accepts them. A leading * that marks the default
            // geometry in GeoTools is not stripped here, so it stays part of the attribute name.
            Class<?> binding = parts.length > 1 ? BINDINGS.get(parts[1]) : null;
            if (binding == null || parts.length > 3 || parts.length == 3 && !parts[2].startsWith("srid=")) {
                throw new SchemaException("Can't read attribute \"" + attribute + "\" of " + typeSpec);
            }
            try {
                builder.add(parts[0], binding, parts.length == 3 ? CRS.decode("EPSG:" + parts[2].substring(5)) : null);
            } catch (FactoryException e) {
                throw new SchemaException("Unknown srid in " + attribute, e);
            }
        }
        return builder.buildFeatureType();
    }

    /**
     * @return the features in list order; later changes of the list do not show
     */
    public static SimpleFeatureCollection collection(List<SimpleFeature> list) {
        List<SimpleFeature> features = Collections.unmodifiableList(new ArrayList<>(list));
        return new SimpleFeatureCollection() {

            @Override
            public Iterator<SimpleFeature> iterator() {
                return features.iterator();
            }

            @Override
            public boolean isEmpty() {
                return features.isEmpty();
            }
        };
    }
}
