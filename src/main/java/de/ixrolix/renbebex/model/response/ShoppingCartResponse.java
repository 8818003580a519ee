/*
 * Root XML response holding one full WS_ShoppingCart under a shoppingCart element;
 * ShoppingCartFacade.get builds it from a cart loaded under DATA_FLOW.
 */
package de.ixrolix.renbebex.model.response;

import de.ixrolix.renbebex.model.WS_ShoppingCart;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ShoppingCartResponse extends BaseResponse {
  @XmlElement(name = "shoppingCart")
  public WS_ShoppingCart shoppingCart;

  public ShoppingCartResponse() {
  }

  public ShoppingCartResponse(WS_ShoppingCart shoppingCart) {
    this.shoppingCart = shoppingCart;
  }
}
