// Small stand-in for the GeoTools class org.geotools.feature.simple.SimpleFeatureBuilder, which no registry here serves.
package org.geotools.feature.simple;

import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Takes the attribute values of one feature in the order of its type and builds the feature.
 */
public class SimpleFeatureBuilder {

    private final SimpleFeatureType type;

    private List<Object> values = new ArrayList<>();

    public SimpleFeatureBuilder(SimpleFeatureType type) {
        this.type = type;
    }

    /**
     * Sets the next attribute in the order of the type.
     */
    public void add(Object value) {
        if (values.size() == type.getAttributeCount()) {
            throw new IllegalArgumentException("Type " + type.getTypeName() + " has only "
                    + type.getAttributeCount() + " attributes");
        }
        values.add(value);
    }

    /**
     * Attributes not added are null. The builder starts over afterwards.
     */
    public SimpleFeature buildFeature(String id) {
        while (values.size() < type.getAttributeCount()) {
            values.add(null);
        }
        SimpleFeature feature = new Feature(id, type, values);
        values = new ArrayList<>();
        return feature;
    }

    private static final class Feature implements SimpleFeature {

        private final String id;

        private final SimpleFeatureType type;

        private final List<Object> values;

        Feature(String id, SimpleFeatureType type, List<Object> values) {
            this.id = id;
            this.type = type;
            this.values = values;
        }

        @Override
        public String getID() {
            return id;
        }

        @Override
        public SimpleFeatureType getFeatureType() {
            return type;
        }

        @Override
        public Object getAttribute(int index) {
            return values.get(index);
        }

        @Override
        public Object getAttribute(String name) {
            int index = type.indexOf(name);
            return index < 0 ? null : values.get(index);
        }

        @Override
        public Object getDefaultGeometry() {
            for (int i = 0; i < type.getAttributeCount(); i++) {
                if (Geometry.class.isAssignableFrom(type.getBinding(i))) {
                    return values.get(i);
                }
            }
            return null;
        }
    }
}
