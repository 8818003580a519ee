/*
 * Root XML response listing surveys, each merged with its statistics, for
 * SurveyFacade.findSurveys.
 */
package de.ixrolix.renbebex.model.response;

import de.ixrolix.renbebex.model.WS_Survey;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SurveysResponse extends BaseResponse {
  /**
   * Marshals as a surveys wrapper with one survey child per entry.
   */
  @XmlElementWrapper(name = "surveys")
  @XmlElement(name = "survey")
  public Collection<WS_Survey> surveys;

  public SurveysResponse() {
  }

  public SurveysResponse(List<WS_Survey> surveys) {
    this.surveys= surveys;
  }

}
