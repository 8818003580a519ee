// Small stand-in for the GeoTools interface org.geotools.data.simple.SimpleFeatureCollection, which no registry here serves.
package org.geotools.data.simple;

import org.opengis.feature.simple.SimpleFeature;

/**
 * Features in a fixed order.
 */
public interface SimpleFeatureCollection extends Iterable<SimpleFeature> {

    boolean isEmpty();
}
