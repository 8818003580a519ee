/*
 * Moves slow work off the caller's thread: BDE XML validation runs through a CompletableFuture,
 * and shopping-cart data requests go to the injected RenbebexFacade under Spring's @Async. Each
 * cart request logs its UUID at start and on failure. The facade must be wired, by injection or
 * the setter, before requestData is called.
 */
package de.ixrolix.botanik.renbebex.facade;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.botanik.renbebex.types.importer.ValidationResult;

import java.io.InputStream;
import java.io.Serializable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.calrolin.importer.bde.XMLValidationModelImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;

public class RenbebexAsyncFacade implements Serializable {
  private static final Logger LOGGER = LoggerFactory.getLogger(RenbebexAsyncFacade.class);

  /**
   * The bean named "renbebexFacadeImpl" is injected; the setter below allows wiring without Spring.
   */
  @Autowired
  @Qualifier("renbebexFacadeImpl")
  private RenbebexFacade renbebexFacade;

  /**
   * One validator per async facade, shared by every validateBDE call on that instance.
   */
  private XMLValidationModelImpl validationModelImpl = new XMLValidationModelImpl();

  public CompletableFuture<ValidationResult> validateBDE(InputStream is) {
    // supplyAsync without an executor runs on the common ForkJoinPool, which reads the stream
    // there, so the caller must keep it open until the future completes.
    return CompletableFuture.supplyAsync(() -> validationModelImpl.validateBDE(is));
  }

  @Async
  public Future<ShoppingCart> requestData(ShoppingCartHeader shoppingCartHeader,
      RenbeBexContext context) {
    try {
      String message = new StringBuilder("Requesting data for cart ")
          .append(shoppingCartHeader.getUuid()).toString();
      LOGGER.info(message);
      ShoppingCart shoppingCart = renbebexFacade.requestData(shoppingCartHeader, context, true);
      // AsyncResult is an already completed Future; under the proxy, the caller's future completes
      // with this value.
      return new AsyncResult<ShoppingCart>(shoppingCart);
    } catch (Exception e) {
      String message = new StringBuilder("Failure requesting data for cart ")
          .append(shoppingCartHeader.getUuid()).toString();

      LOGGER.error(message, e);
      // RenbebexException passes through unchanged; anything else is wrapped as UNKNOWN with the
      // cart UUID in the message.
      if (e instanceof RenbebexException) {
        throw e;
      }
      throw new RenbebexException(RenbebexError.UNKNOWN, message, e);
    }
  }

  /**
   * Lets tests or non-Spring code supply the facade that requestData delegates to.
   */
  public void setRenbebexFacade(RenbebexFacade renbebexFacade) {
    this.renbebexFacade = renbebexFacade;
  }

}
