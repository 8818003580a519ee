/*
 * Keeps the sample search index in step with changes to samples and surveys. Saving a sample
 * queues one SAMPLE update job. Saving a survey queues one job for each sample id that
 * occurrenceModel finds for the ids returned by getChildSurveyIds. Jobs start timeout minutes
 * after the save, while deletes go to sampleIndex at once.
 */
package de.ixrolix.botanik.renbebex.trigger;

import de.ixrolix.botanik.renbebex.model.OccurrenceModel;
import de.ixrolix.botanik.renbebex.model.SurveyModel;
import de.ixrolix.botanik.renbebex.model.UpdateJobModel;
import de.ixrolix.botanik.renbebex.trigger.types.Entity;
import de.ixrolix.botanik.renbebex.trigger.types.UpdateJob;
import de.ixrolix.botanik.renbebex.types.BaseType;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeaderMin;
import de.lordarel.index.SampleIndex;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * SearchIndexListener schedules the update of samples when samples or surveys
 * are created or modified, and removes deleted samples/surveys from the
 * sample index.
 * 
 */
public class SearchIndexListener implements TriggerListener, Serializable {

    @Autowired
    private SurveyModel surveyModel;

    @Autowired
    private OccurrenceModel occurrenceModel;

    @Autowired
    private UpdateJobModel updateJobModel;

    @Autowired
    private SampleIndex sampleIndex;
    
    /**
     * The delay in minutes added to the current time; it defaults to 1 and is changed through
     * setTimeout.
     */
    int timeout = 1;

    @Override
    public void saveOrUpdate(BaseType entity) {
        // The start time is computed once per save, so all jobs queued for one survey share it.
        LocalDateTime startTime = LocalDateTime.now().plusMinutes(timeout);
        if (entity instanceof Sample) {
            updateSample(entity.getId(), startTime);
        } else if (entity instanceof Survey) {
            updateSurvey(entity.getId(), startTime);
        }
    }

    private void updateSurvey(int id, LocalDateTime startTime) {
        // The header is loaded with DataShareOption.NONE, and its id feeds the child-survey
        // lookup.
        SurveyHeaderMin survey = surveyModel.loadSurveyHeader(id, DataShareOption.NONE);
        Set<Integer> surveyIds = surveyModel.getChildSurveyIds(survey.getId());

        Set<Integer> sampleIds = occurrenceModel.findSampleIds(surveyIds);

        // A survey whose surveys hold no samples queues no jobs.
        sampleIds.forEach(sampleId -> {
            updateSample(sampleId, startTime);
        });
    }

    private void updateSample(int id, LocalDateTime startTime) {
        updateJobModel.save(new UpdateJob(Entity.SAMPLE, id, startTime));
    }

    @Override
    public void delete(BaseType entity) {
        if (entity instanceof Sample) {
            sampleIndex.delete((Sample) entity);
        } else if (entity instanceof Survey) {
            sampleIndex.delete((Survey) entity);
        }
    }

    @Override
    public void importFinished(Survey importedSurvey) {
        // do nothing. saveOrUpdate of sample will create a new update
        // sample-job, we do
        // not need to create additionally a new update survey-job.
    }

    @Override
    public Collection<Class<? extends BaseType>> getTypes() {
        // A new modifiable set is built on every call.
        Collection<Class<? extends BaseType>> listenerTypes = new HashSet<>();
        listenerTypes.add(Survey.class);
        listenerTypes.add(Sample.class);
        return listenerTypes;
    }

    /**
     * Sets the delay before scheduled update jobs start.
     * @param timeout Timeout in minutes
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
