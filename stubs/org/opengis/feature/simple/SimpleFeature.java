// Small stand-in for the GeoAPI interface org.opengis.feature.simple.SimpleFeature, which no registry here serves.
package org.opengis.feature.simple;

/**
 * A feature with an id and one value per attribute of its type.
 */
public interface SimpleFeature {

    String getID();

    SimpleFeatureType getFeatureType();

    Object getAttribute(int index);

    /**
     * @return null if the type has no attribute of this name
     */
    Object getAttribute(String name);

    /**
     * @return the value of the first geometry attribute, or null
     */
    Object getDefaultGeometry();
}
