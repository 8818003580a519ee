/*
 * Answers SampleModel calls without any storage: stores and deletes do nothing, several finders
 * return null rather than an empty collection, and attribute queries return empty pages or lists.
 * The class holds no fields, so calls may come in any order. Each read works on whatever
 * OccurrenceModelMock.getSamples() yields at that moment.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.SampleModel;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SampleMin;
import de.ixrolix.botanik.renbebex.types.TurbovegAttribute;
import de.ixrolix.botanik.renbebex.types.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;
import org.calrolin.commons.pagination.SortOrder;
import org.calrolin.commons.pagination.impl.PageImpl;

/**
 * Only findSamples and getSampleTurbovegIdsBySampleUuids return data, read from
 * OccurrenceModelMock.getSamples(); writes are discarded, so saved samples never show up there.
 */
public class SampleModelMock implements SampleModel {

	@Override
	public void saveOrUpdateOccurrence(Occurrence occurrence, UserInfo userInfo) {

	}

	@Override
	public long saveOrUpdateSample(Sample sample, UserInfo userInfo) {
		// Returns 0 for every sample, so callers get no distinct id.
		return 0;
	}

	@Override
	public void delete(int occurrenceId) {

	}

	@Override
	public List<Sample> findSamples(int surveyId, int startIndex, int maxResults, SortField sortBy, SortOrder sortDir,
			DataShareOption dataShareOption) {
		// A value of 0 means no restriction: surveyId 0 keeps every survey, startIndex 0 skips
		// nothing and maxResults 0 sets no cap.
		Stream<Sample> sampleStream = OccurrenceModelMock.getSamples().stream();
		if(surveyId != 0) {
			sampleStream = sampleStream.filter(sample -> surveyId == sample.getSurvey().getId());
		}
		// Any non-null sortBy sorts ascending by survey title; the field chosen does not change
		// the key.
		if(sortBy != null) {
			sampleStream = sampleStream.sorted((sample1, sample2) -> sample1.getSurvey().getTitle().compareTo(sample2.getSurvey().getTitle()));
		}
		// Skip runs before limit, after filtering and sorting, so startIndex 5 and maxResults 10
		// over 30 samples give the 6th to 15th.
		if(startIndex != 0) {
			sampleStream = sampleStream.skip(startIndex);
		}
		if(maxResults != 0) {
			sampleStream = sampleStream.limit(maxResults);
		}
		return sampleStream.collect(Collectors.toList());
	}

	@Override
	public String getSampleAttribute(int sampleId, int attributeId) {

		return null;
	}

	@Override
	public Set<UUID> findSampleUUIDsBySurveyId(int id) {
		// Returns null, not an empty set.
		return null;
	}

	@Override
	public Page<TurbovegAttribute> getSampleAttributes(int surveyId, PageRequest pagingRequest) {
		// Echoes the caller's page request with a total of 0.
		return new PageImpl<>(Collections.<TurbovegAttribute>emptyList(), pagingRequest, 0L);
	}

	@Override
	public int countSampleAttributes(int surveyId) {
		return 0;
	}

	@Override
	public List<TurbovegAttribute> findSampleTurbovegAttributes(int surveyId) {
		return new ArrayList<>();
	}

	@Override
	public Map<String, String> getSampleTurbovegIdsBySampleUuids(Set<String> assignedSamplesUuids, int turbovegExportSurveyId, String valueForColumnTable) {
		// As SampleModelImpl: the releve_nr of each given sample; a sample without one is left out.
		Map<String, String> result = new HashMap<>();
		for (Sample sample : OccurrenceModelMock.getSamples()) {
			// UUIDs are compared by their toString form, so the given set must hold that string
			// form. If a sample has several releve_nr attributes, the last one put into the map
			// wins.
			if (assignedSamplesUuids.contains(sample.getUuid().toString())) {
				sample.getTurbovegAttributes().stream().filter(attribute -> attribute.getName().equals("releve_nr"))
						.forEach(attribute -> result.put(sample.getUuid().toString(), attribute.getValue().toString()));
			}
		}
		return result;
	}

	@Override
	public List<SampleMin> findSamplesBySurveyAndReleveNr(Integer id, List<Integer> releveNrs) {
		return null;
	}

	@Override
	public List<SampleMin> findSamplesBySurveyAndUUIDs(Integer id, List<UUID> uuids) {
		return null;
	}

}
