// Small stand-in for the GeoAPI class org.opengis.referencing.FactoryException, which no registry here serves.
package org.opengis.referencing;

/**
 * A coordinate reference system or transform could not be created.
 */
public class FactoryException extends Exception {

    private static final long serialVersionUID = 1L;

    public FactoryException(String message) {
        super(message);
    }

    public FactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
