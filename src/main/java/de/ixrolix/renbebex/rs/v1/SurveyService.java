/*
 * Lists surveys at GET /v1/surveys, optionally narrowed by a portalId query parameter, and
 * delegates the search to the survey facade.
 */
package de.ixrolix.renbebex.rs.v1;

import de.ixrolix.renbebex.model.response.SurveysResponse;
import de.ixrolix.renbebex.rs.facade.SurveyFacade;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Represents /v1/surveys endpoint
 * 
 * @see SurveyFacade
 *
 */
@Path("/v1/surveys")
@Service
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class SurveyService {
  @Autowired
  private SurveyFacade surveyFacade;

  @GET
  public SurveysResponse findSurveys(@QueryParam("portalId") @DefaultValue("0") int portalId) {
    return surveyFacade.findSurveys(portalId);
  }
}
