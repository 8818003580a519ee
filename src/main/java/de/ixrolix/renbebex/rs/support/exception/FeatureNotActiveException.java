/*
 * Unchecked exception with no message that FeatureNotActiveExceptionMapper turns into a 501
 * response.
 */
package de.ixrolix.renbebex.rs.support.exception;

public class FeatureNotActiveException extends RuntimeException {

}
