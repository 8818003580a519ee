// Small stand-in for the GeoTools class org.geotools.data.store.ContentFeatureSource, which no registry here serves.
package org.geotools.data.store;

/**
 * The features of one type of a data store; a writable one is also a SimpleFeatureStore. Callers
 * use no member of it.
 */
public abstract class ContentFeatureSource {
}
