/*
 * Serves shopping carts under /v1/shoppingCarts/: published carts, the caller's own carts, one
 * cart by UUID, its snapshot and one plot in it. Cart reads go to the shopping cart facade and
 * snapshots to the snapshot facade. ShoppingCartResourceIsActiveAspect wraps each method and
 * throws FeatureNotActiveException while Features.RS_CARTS is inactive, before any facade is
 * called.
 */
package de.ixrolix.renbebex.rs.v1;

import de.ixrolix.renbebex.model.response.PlotResponse;
import de.ixrolix.renbebex.model.response.ShoppingCartResponse;
import de.ixrolix.renbebex.model.response.ShoppingCartsResponse;
import de.ixrolix.renbebex.model.response.SnapshotResponse;
import de.ixrolix.renbebex.rs.facade.ShoppingCartFacade;
import de.ixrolix.renbebex.rs.facade.SnapshotFacade;

import java.util.UUID;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

/** Represents /v1/shoppingCarts REST endpoint */
@Path("/v1/shoppingCarts/")
@Service
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class ShoppingCartResource {

  @Autowired
  private ShoppingCartFacade shoppingCartFacade;
  @Autowired
  private SnapshotFacade snapshotFacade;

  @GET
  public ShoppingCartsResponse find() {
    return shoppingCartFacade.findPublished();
  }

  // The literal "mine" segment takes precedence over the {shoppingCartUUID} template, and only
  // logged-in callers pass the check.
  @GET
  @Path("mine")
  @PreAuthorize("isAuthenticated()")
  public ShoppingCartsResponse findMine() {
    return shoppingCartFacade.findMine();
  }

  @GET
  @Path("{shoppingCartUUID}")
  public ShoppingCartResponse get(@PathParam("shoppingCartUUID") UUID shoppingCartUUID) {
    return shoppingCartFacade.get(shoppingCartUUID);
  }

  @GET
  @Path("{shoppingCartUUID}/snapshot")
  public SnapshotResponse getSnapshot(@PathParam("shoppingCartUUID") UUID shoppingCartUUID) {
    return snapshotFacade.getShoppingCartSnapshot(shoppingCartUUID);
  }

  // Requires authentication, unlike get and getSnapshot, which accept anonymous callers.
  @GET
  @Path("{shoppingCartUUID}/{plotUUID}")
  @PreAuthorize("isAuthenticated()")
  public PlotResponse getPlot(@PathParam("shoppingCartUUID") UUID shoppingCartUUID,
      @PathParam("plotUUID") UUID plotUUID) {
    return shoppingCartFacade.getPlot(shoppingCartUUID, plotUUID);
  }
}
