// Small stand-in for the GeoTools class org.geotools.feature.simple.SimpleFeatureTypeBuilder, which no registry here serves.
package org.geotools.feature.simple;

import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Collects a type name and attributes in order and builds the feature type from them.
 */
public class SimpleFeatureTypeBuilder {

    private String name;

    private final List<String> names = new ArrayList<>();

    private final List<Class<?>> bindings = new ArrayList<>();

    private CoordinateReferenceSystem crs;

    public void setName(String name) {
        this.name = name;
    }

    public void add(String attributeName, Class<?> binding) {
        add(attributeName, binding, null);
    }

    /**
     * @param crs the reference system of a geometry attribute; the first geometry's is the type's
     */
    public void add(String attributeName, Class<?> binding, CoordinateReferenceSystem crs) {
        names.add(attributeName);
        bindings.add(binding);
        // The type's reference system is the first non-null one given with a geometry attribute,
        // so a geometry added without one lets a later geometry's system become the type's;
        // GeoTools takes it from the default geometry only.
        if (this.crs == null && Geometry.class.isAssignableFrom(binding)) {
            this.crs = crs;
        }
    }

    public SimpleFeatureType buildFeatureType() {
        return new FeatureType(name, new ArrayList<>(names), new ArrayList<>(bindings), crs);
    }

    private static final class FeatureType implements SimpleFeatureType {

        private final String name;

        private final List<String> names;

        private final List<Class<?>> bindings;

        private final CoordinateReferenceSystem crs;

        FeatureType(String name, List<String> names, List<Class<?>> bindings, CoordinateReferenceSystem crs) {
            this.name = name;
            this.names = names;
            this.bindings = bindings;
            this.crs = crs;
        }

        @Override
        public String getTypeName() {
            return name;
        }

        @Override
        public int getAttributeCount() {
            return names.size();
        }

        @Override
        public String getAttributeName(int index) {
            return names.get(index);
        }

        @Override
        public Class<?> getBinding(int index) {
            return bindings.get(index);
        }

        @Override
        public int indexOf(String attributeName) {
            return names.indexOf(attributeName);
        }

        @Override
        public CoordinateReferenceSystem getCoordinateReferenceSystem() {
            return crs;
        }
    }
}
