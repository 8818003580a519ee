/*
 * Root XML response listing shopping cart headers, not full carts, for ShoppingCartFacade's
 * findPublished and findMine.
 */
package de.ixrolix.renbebex.model.response;

import de.ixrolix.renbebex.model.WS_ShoppingCartHeader;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ShoppingCartsResponse extends BaseResponse {

  /**
   * Wrapped as shoppingCarts with a shoppingCart child per header, the same child name that
   * ShoppingCartResponse uses for a full cart.
   */
  @XmlElementWrapper(name = "shoppingCarts")
  @XmlElement(name = "shoppingCart")
  public Collection<WS_ShoppingCartHeader> shoppingCarts;

  public ShoppingCartsResponse() {
  }

  public ShoppingCartsResponse(List<WS_ShoppingCartHeader> shoppingCarts) {
    this.shoppingCarts = shoppingCarts;
  }
}
