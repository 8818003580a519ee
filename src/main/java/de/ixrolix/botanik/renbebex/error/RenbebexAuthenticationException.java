package de.ixrolix.botanik.renbebex.error;

/**
 * Thrown when authentication or registration of a user fails. The message is the name of the
 * error.
 */
public class RenbebexAuthenticationException extends RenbebexException {

  public RenbebexAuthenticationException(RenbebexError error) {
    super(error, error.name());
  }
}
