package org.jalvoNix.transform;

/**
 * Unchecked failure of a coordinate or geometry transformation.
 */
public class IndiciaTransformException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IndiciaTransformException(String message, Throwable cause) {
        super(message, cause);
    }
}
