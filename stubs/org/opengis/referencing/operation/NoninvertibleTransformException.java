// Small stand-in for the GeoAPI class org.opengis.referencing.operation.NoninvertibleTransformException, which no registry here serves.
package org.opengis.referencing.operation;

/**
 * A transform has no inverse.
 */
public class NoninvertibleTransformException extends TransformException {

    private static final long serialVersionUID = 1L;

    public NoninvertibleTransformException(String message, Throwable cause) {
        super(message, cause);
    }
}
