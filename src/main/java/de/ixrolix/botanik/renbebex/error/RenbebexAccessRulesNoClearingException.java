package de.ixrolix.botanik.renbebex.error;

import java.util.UUID;

/**
 * Thrown when a plot of a shopping cart may not be downloaded because its clearing was not
 * accepted.
 */
public class RenbebexAccessRulesNoClearingException extends RenbebexAccessRulesViolationException {

  public RenbebexAccessRulesNoClearingException(UUID shoppingCartUUID, UUID plotUUID) {
    super("No accepted clearing for plot " + plotUUID + " of shoppingCart " + shoppingCartUUID);
  }
}
