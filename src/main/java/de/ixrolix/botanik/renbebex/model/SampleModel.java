/*
 * Declares storage and queries for samples: saving samples and occurrences on behalf of a user,
 * sorted listing within a survey, attribute lookup, UUID and releve number resolution, and
 * deletion by id. The nested SortField enum and the pagination library's SortOrder choose the
 * ordering in findSamples.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SampleMin;
import de.ixrolix.botanik.renbebex.types.TurbovegAttribute;
import de.ixrolix.botanik.renbebex.types.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;
import org.calrolin.commons.pagination.SortOrder;

public interface SampleModel {

    /**
     * Fields findSamples can sort by.
     */
    public enum SortField {
        ID, SURVEY_NAME
    }

    /**
     * Returns a long, while delete and getSampleAttribute take int ids.
     */
    public long saveOrUpdateSample(Sample sample, UserInfo creator);

    public void saveOrUpdateOccurrence(Occurrence occurrence, UserInfo user);

    public String getSampleAttribute(int sampleId, int attributeId);

    /**
     * Paged by startIndex and count rather than the PageRequest that getSampleAttributes takes;
     * sortField and sortOrder choose the ordering.
     */
    public List<Sample> findSamples(int surveyId, int startIndex, int count, SortField sortField,
            SortOrder sortOrder, DataShareOption dataShareOption);

    public Set<UUID> findSampleUUIDsBySurveyId(int surveyId);

    public void delete(int id);

    /**
     * getSampleAttributes returns one Page of attributes, and countSampleAttributes takes the same
     * survey id.
     */
    public Page<TurbovegAttribute> getSampleAttributes(int surveyId, PageRequest pagingRequest);

    public int countSampleAttributes(int surveyId);

    public List<TurbovegAttribute> findSampleTurbovegAttributes(int surveyId);

    /**
     * Maps sample UUIDs to their Turboveg releve number.
     */
    public Map<String, String> getSampleTurbovegIdsBySampleUuids(Set<String> sampleUuids, int dataOwnerId,
            String availability);

    /**
     * The survey id is a boxed Integer here and in findSamplesBySurveyAndUUIDs, and both return
     * the reduced SampleMin type.
     */
    public List<SampleMin> findSamplesBySurveyAndReleveNr(Integer surveyId, List<Integer> releveNrs);

    public List<SampleMin> findSamplesBySurveyAndUUIDs(Integer surveyId, List<UUID> uuids);
}
