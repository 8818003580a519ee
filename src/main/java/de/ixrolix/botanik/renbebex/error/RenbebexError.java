package de.ixrolix.botanik.renbebex.error;

/**
 * Kind of failure carried by a {@link RenbebexException}.
 */
public enum RenbebexError {
  ACCESS_RULES_VIOLATION,
  AUTHENTICATION_EMAIL_ALLREADY_USED,
  AUTHENTICATION_WRONG_PASSWORD,
  DATA_ACCESS_ERROR,
  ENTITY_NOT_FOUND,
  INDICIA_CONFIGURATION_ERROR,
  INTERNAL_ERROR,
  SAVING_DATA_ERROR,
  UNKNOWN,
  VALIDATION_ERROR
}
