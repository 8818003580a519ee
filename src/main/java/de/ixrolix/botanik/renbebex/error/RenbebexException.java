package de.ixrolix.botanik.renbebex.error;

/**
 * Unchecked base exception of the application. It carries the kind of failure as a
 * {@link RenbebexError}.
 */
public class RenbebexException extends RuntimeException {

  private final RenbebexError error;

  public RenbebexException(RenbebexError error, String message) {
    super(message);
    this.error = error;
  }

  public RenbebexException(RenbebexError error, String message, Throwable cause) {
    super(message, cause);
    this.error = error;
  }

  public RenbebexError getError() {
    return error;
  }
}
