/*
 * Lists every survey of a portal together with its statistics: headers are fetched first,
 * statistics are then loaded for exactly those headers, and SurveyUtils merges the two before
 * SurveyWithStatisticMapper maps them into a SurveysResponse.
 */
package de.ixrolix.renbebex.rs.facade;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.SurveyStatistic;
import de.ixrolix.botanik.renbebex.util.SurveyUtils;
import de.ixrolix.renbebex.model.response.SurveysResponse;
import de.ixrolix.renbebex.rs.support.assembler.mapper.SurveyWithStatisticMapper;

import java.util.List;

import org.calrolin.commons.pagination.impl.OffsetRequestImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class SurveyFacade {


  @Autowired
  @Qualifier("renbebexFacadeImpl")
  private RenbebexFacade renbebexFacade;

  @Autowired
  private RenbeBexContext context;

  public SurveysResponse findSurveys(int portalId) {
    // Requests all headers at once, with an OffsetRequestImpl starting at 0 and bounded by
    // Integer.MAX_VALUE so the list is not split into pages; the 0 and the empty string are passed
    // on as given, and DATA_FLOW is the share option.
    List<SurveyHeader> surveys = renbebexFacade.findSurveyHeaders(portalId, 0, "",
        new OffsetRequestImpl(0, Integer.MAX_VALUE), DataShareOption.DATA_FLOW);
    // Needs the headers from the previous step, so the two calls must stay in this order; the
    // context goes along with them.
    List<SurveyStatistic> surveyStatistics = renbebexFacade.findAllSurveyStatistics(context, surveys);
    return new SurveysResponse(SurveyWithStatisticMapper.INSTANCE.toResources(
        SurveyUtils.mergeSurveyWithStats(surveys, surveyStatistics)));
  }

}
