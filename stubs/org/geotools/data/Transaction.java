// Small stand-in for the GeoTools interface org.geotools.data.Transaction, which no registry here serves.
package org.geotools.data;

import java.io.IOException;

/**
 * Changes of one or more stores, each kept as a State under a key of the store, that are applied
 * together on commit or dropped on rollback.
 */
public interface Transaction {

    /**
     * The pending changes of one store.
     */
    interface State {

        void commit() throws IOException;

        void rollback() throws IOException;
    }

    void putState(Object key, State state);

    /**
     * @return null if no state is kept under the key
     */
    State getState(Object key);

    void commit() throws IOException;

    void rollback() throws IOException;

    /**
     * Drops the states; changes not committed are lost.
     */
    void close();
}
