/*
 * Exposes surveys over JAX-RS under public/survey. The listing call maps every survey from
 * SurveyModel to web resources through SurveyMapper. The coverage call turns a survey's statistic
 * into the set of MTB grid cells it covers, each with its outline and center as WKT.
 */
package de.ixrolix.renbebex.rs.open;

import de.ixrolix.botanik.renbebex.model.OccurrenceModel;
import de.ixrolix.botanik.renbebex.model.StatisticsModel;
import de.ixrolix.botanik.renbebex.model.SurveyModel;
import de.ixrolix.botanik.renbebex.types.SurveyStatistic;
import de.ixrolix.renbebex.model.WS_MTB;
import de.ixrolix.renbebex.model.WS_Survey;
import de.ixrolix.renbebex.rs.support.assembler.mapper.SurveyMapper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.torvovan.mtbhelper.MTB;

@Path("public/survey")
@Service
public class SurveyResource {

  @Autowired
  private StatisticsModel statisticsModel;

  @Autowired
  private SurveyModel surveyModel;

  @Autowired
  private OccurrenceModel occurrenceModel;

  private static final Logger logger = Logger.getLogger(SurveyResource.class);

  @GET
  @Path("/")
  public List<WS_Survey> findAll() {

    return SurveyMapper.INSTANCE.toResources(surveyModel.findAllSurveys());
  }

  @GET
  @Path("/{surveyId}/coverage")
  public Set<WS_MTB> coverage(@PathParam("surveyId") int surveyId) {

    HashSet<WS_MTB> toReturn = new HashSet<WS_MTB>();

    SurveyStatistic statistic = statisticsModel.loadSurveyStatistic(surveyId);
    // A null statistic is taken to mean an unknown survey and is answered with NotFoundException,
    // which JAX-RS turns into HTTP 404.
    if (statistic != null) {
      for (MTB mtb : statistic.getCoveredMTBs()) {

        // The first four characters of the MTB code become the numeric id, so a code starting
        // "5608" gives 5608. A non-numeric prefix throws NumberFormatException, and a code shorter
        // than four characters throws StringIndexOutOfBoundsException.
        toReturn.add(
            new WS_MTB(
                Integer.valueOf(mtb.getMtb().substring(0, 4)),
                mtb.toWkt(),
                mtb.getCenterWkt(), mtb.getName()));
      }

      return toReturn;
    }

    else {
      throw new NotFoundException("Survey with id " + surveyId + " not found.");
    }

  }
}
