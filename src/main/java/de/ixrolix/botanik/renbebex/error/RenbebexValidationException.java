package de.ixrolix.botanik.renbebex.error;

import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;

/**
 * Thrown when bean validation fails. The message lists each violation as "path: message".
 */
public class RenbebexValidationException extends RenbebexException {

  public RenbebexValidationException(Set<ConstraintViolation<?>> violations) {
    super(RenbebexError.VALIDATION_ERROR, violations.stream()
        .map(violation -> violation.getPropertyPath() + ": " + violation.getMessage())
        .collect(Collectors.joining("; ")));
  }
}
