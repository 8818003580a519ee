// Small stand-in for the GeoAPI interface org.opengis.feature.simple.SimpleFeatureType, which no registry here serves.
package org.opengis.feature.simple;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * The schema of simple features: a name and an ordered list of attributes, each with a name and
 * a value class (a JTS geometry class for geometry attributes).
 */
public interface SimpleFeatureType {

    String getTypeName();

    int getAttributeCount();

    String getAttributeName(int index);

    Class<?> getBinding(int index);

    /**
     * @return -1 if there is no attribute of this name
     */
    int indexOf(String name);

    /**
     * @return the reference system of the first geometry attribute, or null
     */
    CoordinateReferenceSystem getCoordinateReferenceSystem();
}
