// Small stand-in for the GeoTools class org.geotools.feature.SchemaException, which no registry here serves.
package org.geotools.feature;

/**
 * A feature type could not be built from its description.
 */
public class SchemaException extends Exception {

    private static final long serialVersionUID = 1L;

    public SchemaException(String message) {
        super(message);
    }

    public SchemaException(String message, Throwable cause) {
        super(message, cause);
    }
}
