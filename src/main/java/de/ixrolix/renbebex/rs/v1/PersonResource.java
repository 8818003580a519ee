/*
 * Exposes GET /v1/people/{id} and hands the numeric id to the people facade, which builds the
 * response.
 */
package de.ixrolix.renbebex.rs.v1;

import de.ixrolix.renbebex.model.response.PersonResponse;
import de.ixrolix.renbebex.rs.facade.PeopleFacade;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Represents /v1/people REST endpoint */
@Path("/v1/people/")
@Service
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class PersonResource {

  @Autowired
  private PeopleFacade peopleFacade;

  @GET
  @Path("{id}")
  public PersonResponse getPerson(@PathParam("id") int id) {
    // JAX-RS must convert the id segment to an int before this runs; lookup and handling of
    // unknown people are left to the facade.
    return peopleFacade.getPerson(id);
  }
}
