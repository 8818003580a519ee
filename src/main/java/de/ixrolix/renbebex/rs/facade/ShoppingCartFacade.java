/*
 * Serves shopping carts to the web layer: published cart headers, the current person's cart
 * headers, a single cart, and one plot inside a cart. Each load goes through the core facade with
 * the injected RenbeBexContext and DATA_FLOW where the call takes them, and the results are mapped
 * into response objects.
 */
package de.ixrolix.renbebex.rs.facade;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.renbebex.model.response.PlotResponse;
import de.ixrolix.renbebex.model.response.ShoppingCartResponse;
import de.ixrolix.renbebex.model.response.ShoppingCartsResponse;
import de.ixrolix.renbebex.rs.support.assembler.mapper.PlotMapper;
import de.ixrolix.renbebex.rs.support.assembler.mapper.ShoppingCartHeaderMapper;
import de.ixrolix.renbebex.rs.support.assembler.mapper.ShoppingCartMapper;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ShoppingCartFacade {

  @Autowired
  @Qualifier("renbebexFacadeImpl")
  private RenbebexFacade renbebexFacade;

  /**
   * Request context, passed into the cart and sample loads and used by findMine to get the current
   * person.
   */
  @Autowired
  private RenbeBexContext context;

  /**
   * Asks for PUBLISHED headers with a null person, the mirror of findMine, which gives the current
   * person and a null status.
   */
  public ShoppingCartsResponse findPublished() {
    return new ShoppingCartsResponse(ShoppingCartHeaderMapper.INSTANCE.toResources(
        renbebexFacade.findShoppingCartHeaders(null, ShoppingCart.Status.PUBLISHED)));
  }

  /**
   * The context goes into the load together with DATA_FLOW, so what the current user gets back is
   * decided there.
   */
  public ShoppingCartResponse get(UUID shoppingCartUUID) {
    return new ShoppingCartResponse(ShoppingCartMapper.INSTANCE.toResource(
        renbebexFacade.loadShoppingCart(shoppingCartUUID, context, DataShareOption.DATA_FLOW)));
  }

  public ShoppingCartsResponse findMine() {
    return new ShoppingCartsResponse(ShoppingCartHeaderMapper.INSTANCE.toResources(
        renbebexFacade.findShoppingCartHeaders(context.getCurrentPerson(), null)));
  }

  /**
   * Loads the cart and then the sample by the same cart UUID; PlotMapper needs both, the sample
   * for the plot itself and the cart alongside it.
   */
  public PlotResponse getPlot(UUID shoppingCartUUID, UUID plotUUID) {
    ShoppingCart cart = renbebexFacade.loadShoppingCart(shoppingCartUUID,
        context,
        DataShareOption.DATA_FLOW);
    Sample sample = renbebexFacade.loadSample(
        shoppingCartUUID,
        plotUUID,
        context,
        DataShareOption.DATA_FLOW);
    return new PlotResponse(
        PlotMapper.INSTANCE.toResource(sample, cart));

  }
}
