package de.ixrolix.botanik.renbebex.export;

import java.io.OutputStream;

/**
 * Writes data of type {@code T} in one file format.
 *
 * @param <T> the exported data
 */
public interface Export<T> {

    /**
     * Writes the data to the stream.
     */
    void export(T data, OutputStream os) throws Exception;

    /**
     * Suffix of the exported file name, e.g. "_matrix.xlsx".
     */
    String getFileNameSuffix();

    /**
     * Whether this export is part of the files created for a shopping cart.
     */
    boolean isShoppingCartExport();
}
