// Small stand-in for the GeoTools class org.geotools.data.DefaultTransaction, which no registry here serves.
package org.geotools.data;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A transaction that commits or rolls back its states in the order they were put.
 */
public class DefaultTransaction implements Transaction {

    private final String handle;

    private final Map<Object, State> states = new LinkedHashMap<>();

    public DefaultTransaction(String handle) {
        this.handle = handle;
    }

    @Override
    public void putState(Object key, State state) {
        states.put(key, state);
    }

    @Override
    public State getState(Object key) {
        return states.get(key);
    }

    @Override
    public void commit() throws IOException {
        for (State state : states.values()) {
            state.commit();
        }
    }

    @Override
    public void rollback() throws IOException {
        for (State state : states.values()) {
            state.rollback();
        }
    }

    @Override
    public void close() {
        states.clear();
    }

    @Override
    public String toString() {
        return "Transaction " + handle;
    }
}
