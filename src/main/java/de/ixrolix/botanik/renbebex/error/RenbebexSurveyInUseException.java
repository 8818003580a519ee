package de.ixrolix.botanik.renbebex.error;

import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Thrown when a survey cannot be deleted because shopping carts reference it. The message lists
 * the uuids of those carts.
 */
public class RenbebexSurveyInUseException extends RenbebexAccessRulesViolationException {

  public RenbebexSurveyInUseException(List<ShoppingCartHeader> carts) {
    super("Survey is in use by shoppingCarts: "
        + carts.stream().map(cart -> String.valueOf(cart.getUuid())).collect(Collectors.joining(", ")));
  }
}
