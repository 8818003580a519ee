// Small stand-in for the GeoAPI class org.opengis.referencing.operation.TransformException, which no registry here serves.
package org.opengis.referencing.operation;

/**
 * A position or geometry could not be transformed.
 */
public class TransformException extends Exception {

    private static final long serialVersionUID = 1L;

    public TransformException(String message, Throwable cause) {
        super(message, cause);
    }
}
