package de.ixrolix.botanik.renbebex.trigger;

import de.ixrolix.botanik.renbebex.model.ImporterModel;
import de.ixrolix.botanik.renbebex.model.SurveyModel;
import de.ixrolix.botanik.renbebex.model.UpdateJobModel;
import de.ixrolix.botanik.renbebex.model.UserGroupModel;
import de.ixrolix.botanik.renbebex.model.UserService;
import de.ixrolix.botanik.renbebex.trigger.types.Entity;
import de.ixrolix.botanik.renbebex.trigger.types.UpdateJob;
import de.ixrolix.botanik.renbebex.types.BaseType;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.importer.ImportJob;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * SurveyStatisticListener schedules the update of the survey statistics, when a
 * sample or a survey was created/modified or a survey was imported
 * .
 *
 */
public class SurveyStatisticListener implements TriggerListener, ImportStatusListener {

    @Autowired
    private UpdateJobModel updateJobModel;

    private static final Logger LOGGER = Logger.getLogger(SurveyStatisticListener.class);

    @Autowired
    private UserGroupModel userGroupModel;

    @Autowired
    private UserService userService;

    @Autowired(required = false)
    private ImporterModel importerModel;

    @Autowired
    private SurveyModel surveyModel;
    
    /**
     * Delay in minutes before statistics jobs from saves and deletes start; it defaults to 1.
     */
    int timeout = 1;

    /**
     * Handles a finished import by scheduling an immediate statistics update
     * of the imported survey and its parent.
     */
    @Override
    public void importFinished(Survey importedSurvey) {
        // After an import, the update is scheduled for now, without the timeout delay.
        LocalDateTime startTime = LocalDateTime.now();
        updateSurvey(importedSurvey, startTime);
    }

    /**
     * Handles save/updates of samples/survey. sample -> update its survey,
     * survey -> update itself
     */
    @Override
    public void saveOrUpdate(BaseType entity) {
        LocalDateTime startTime = LocalDateTime.now().plusMinutes(timeout);
        if (entity instanceof Sample) {
            updateSurvey(((Sample) entity).getSurvey(), startTime);
        } else if (entity instanceof Survey) {
            updateSurvey((Survey) entity, startTime);
        }
    }

    /**
     * Queues jobs for the survey and for its parent id (none for a parent id of 0), both with the
     * same start time.
     */
    private void updateSurvey(Survey survey, LocalDateTime startTime) {
        updateJobModel.save(new UpdateJob(Entity.SURVEY, survey.getId(), startTime));
        if (survey.getParentId() != 0) {
            updateJobModel.save(new UpdateJob(Entity.SURVEY, survey.getParentId(), startTime));
        }
    }

    /**
     * Handles deletion of samples/survey. survey -> update its parent survey
     * statistics sample -> update its survey statistics
     */
    @Override
    public void delete(BaseType entity) {
        if (entity instanceof Survey) {
            Survey survey = (Survey) entity;
            // A parent id of 0 is taken as no parent, so no job is queued.
            if (survey.getParentId() != 0) {
                updateJobModel.save(new UpdateJob(Entity.SURVEY, survey.getParentId(), LocalDateTime.now().plusMinutes(timeout)));
            }
        } else if (entity instanceof Sample) {
            LocalDateTime startTime = LocalDateTime.now().plusMinutes(timeout);
            // A sample without a survey queues nothing.
            if (((Sample) entity).getSurvey() != null) {
                updateSurvey(((Sample) entity).getSurvey(), startTime);
            }
        }
    }

    @Override
    public Collection<Class<? extends BaseType>> getTypes() {
        Collection<Class<? extends BaseType>> listenerTypes = new HashSet<>();
        listenerTypes.add(Survey.class);
        listenerTypes.add(Sample.class);
        return listenerTypes;
    }

    @Override
    public void importStarted(UUID importId, LocalDateTime startTime, int numberOfSamples, User starter,
            String surveyName) {
        // nothing to do here
    }

    @Override
    public void importedSample(UUID importId) {
        // nothing to do here
    }

    @Override
    public void importSampleFailed(UUID importId, Exception cause) {
        // nothing to do here
    }

    /**
     * Does nothing when no ImporterModel was injected, since that dependency is optional. Every
     * exception is logged and not rethrown, so this callback never fails the import.
     */
    @Override
    public void importFinished(UUID importId) {
        try {
            if (importerModel != null) {
                ImportJob importJob = importerModel.getImportJob(importId);
                Survey survey = getSurvey(surveyModel.find(importJob.getSurveyName()), importJob.getSurveyName(),
                        importJob.getStarter());
                if (survey != null) {
                    LOGGER.info("Import of survey " + survey + " finished. Trigger Statistic update");
                    importFinished(survey);
                } else {
                    // we should have found something here - warn loudly
                    LOGGER.error("Survey for finished import could not be found:" + importJob.getSurveyName() + "/"
                            + importJob.getId());
                }
            }
        } catch (Exception e) {
            LOGGER.error("Failure accessing importJob database.", e);
        }

    }

    /**
     * Returns the first survey whose title equals the name ignoring case and whose owner id
     * matches the starter's person id, or null if none matches.
     */
    private Survey getSurvey(List<Survey> surveys, String surveyName, User user) {
        for (Survey survey : surveys) {
            if (StringUtils.equalsIgnoreCase(surveyName, survey.getTitle())
                    && survey.getOwner().getId() == user.getPerson().getId()) {
                return survey;
            }
        }
        return null;
    }

    @Override
    public void skippedExistingSample(UUID importJobId, UUID sampleUuid, Survey survey) {
        // currently not handled
    }

    public void setUpdateJobModel(UpdateJobModel updateJobModel) {
        this.updateJobModel = updateJobModel;
    }
}
