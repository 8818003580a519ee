// Small stand-in for the GeoTools interface org.geotools.data.simple.SimpleFeatureStore, which no registry here serves.
package org.geotools.data.simple;

import java.io.IOException;

import org.geotools.data.Transaction;

/**
 * A feature source that takes new features within a transaction.
 */
public interface SimpleFeatureStore {

    void setTransaction(Transaction transaction);

    /**
     * The features are stored when the transaction set before commits.
     */
    void addFeatures(SimpleFeatureCollection features) throws IOException;
}
