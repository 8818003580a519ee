package de.ixrolix.renbebex.rs.v1;

import de.ixrolix.botanik.renbebex.types.OccurrenceAttribute;
import de.ixrolix.renbebex.model.response.SnapshotResponse;
import de.ixrolix.renbebex.rs.facade.SnapshotFacade;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

/**
 * Represents the /v1/snapshots resource
 * 
 * @see SnapshotFacade
 *
 */
@Path("/v1/snapshots")
@Service
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class SnapshotsService {

  /**
   * Controller of the survey snapshot subdomain
   */
  @Autowired
  private SnapshotFacade snapshotFacade;

  /**
   * 
   * @param surveyId Id of the survey to be dumped
   * @param occurrenceAttribute Occurrence attribute, indicating abundance values to be exported
   *        (optional)
   */
  @Path("{surveyId}")
  @PreAuthorize("isAuthenticated()")
  @GET
  public SnapshotResponse getSurveyDump(
      @NotNull @Min(1) @PathParam("surveyId") final int surveyId,
      @QueryParam("occurrenceAttribute") @DefaultValue("COVERAGE_MEAN") final OccurrenceAttribute occurrenceAttribute) {
    // Survey ids start at 1, as @Min(1) states. When occurrenceAttribute is omitted, abundance
    // values are exported as COVERAGE_MEAN. A name that does not match an OccurrenceAttribute
    // constant is rejected by JAX-RS.
    return snapshotFacade.getSurveyDump(surveyId, occurrenceAttribute);
  }
}
