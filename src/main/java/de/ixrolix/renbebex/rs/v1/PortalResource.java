/*
 * Serves the portal list at GET /v1/portals/ and one portal at GET /v1/portals/{portalId}. Both
 * methods pass straight through to the portal facade.
 */
package de.ixrolix.renbebex.rs.v1;

import de.ixrolix.renbebex.model.response.PortalResponse;
import de.ixrolix.renbebex.model.response.PortalsResponse;
import de.ixrolix.renbebex.rs.facade.PortalFacade;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Represents /v1/portals REST endpoint
 * 
 * @see PortalFacade
 */
@Path("/v1/portals/")
@Service
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class PortalResource {

  @Autowired
  private PortalFacade portalFacade;

  // Carries no path of its own, so it answers the class path; the facade decides which portals are
  // listed.
  @GET
  public PortalsResponse getPortals() {
    return portalFacade.findPortals();
  }

  @GET
  @Path("{portalId}")
  public PortalResponse getPortal(@PathParam("portalId") int portalId) {
    // portalId must convert to an int; the facade handles ids that match no portal.
    return portalFacade.findPortal(portalId);
  }
}
