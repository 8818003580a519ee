// Small stand-in for the GeoAPI class org.opengis.referencing.NoSuchAuthorityCodeException, which no registry here serves.
package org.opengis.referencing;

/**
 * The authority knows no object for the code.
 */
public class NoSuchAuthorityCodeException extends FactoryException {

    private static final long serialVersionUID = 1L;

    public NoSuchAuthorityCodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
