package de.ixrolix.botanik.renbebex;

import de.ixrolix.botanik.renbebex.model.UpdateJobModel;
import de.ixrolix.botanik.renbebex.trigger.types.Entity;
import de.ixrolix.botanik.renbebex.trigger.types.UpdateJob;
import de.ixrolix.botanik.renbebex.types.Survey;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * JMX Operations to initiate update jobs.
 * These metods are exposed as MBeans. For specifications see {@link #updateSurveyStatistic(int)}.
 */
public class TribberMBean {

  /**
   * Field injection, so this only works when Spring creates the instance.
   */
  @Autowired
  private UpdateJobModel updateJobModel;

  /**
   * Add an update job to update a survey statistics.
   *
   * @param surveyId of the survey
   * @return a status message
   */
  public String updateSurveyStatistic(int surveyId) {
    Survey survey = new Survey();
    survey.setId(surveyId);
    // The job holds only the entity kind, the id and the current time. Whether the survey exists
    // is not checked here.
    UpdateJob updateJob = new UpdateJob(Entity.SURVEY, surveyId, LocalDateTime.now());
    updateJobModel.save(updateJob);
    // This text is the return value the JMX client sees.
    return "Created: " + updateJob.toString();
  }

}
