package de.ixrolix.botanik.renbebex.error;

/**
 * Thrown when the current user is not allowed to perform an action.
 */
public class RenbebexAccessRulesViolationException extends RenbebexException {

  public RenbebexAccessRulesViolationException() {
    this("Access denied");
  }

  public RenbebexAccessRulesViolationException(String message) {
    super(RenbebexError.ACCESS_RULES_VIOLATION, message);
  }
}
