// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the
// reports of the warehouse (see ReportApiImpl).
package org.jalvoNix.reports;

import java.time.LocalDate;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.UUID;

import de.lordarel.indicia.ReportType;

import org.calrolin.commons.pagination.OffsetRequest;
import org.calrolin.commons.pagination.SortOrder;
import org.jalvoNix.Filter;
import org.jalvoNix.SharingOption;
import org.jalvoNix.reports.types.OccurrenceCentroid;
import org.jalvoNix.reports.types.ReportSurvey;
import org.jalvoNix.types.ReportPerson;
import org.jalvoNix.types.TaxaTaxonList;
import org.torvovan.mtbhelper.MTB;

public interface ReportApi {

	/**
	 * The persons met by both filters (null: all), each with the job among the given attributes.
	 */
	List<ReportPerson> findPeople(Filter<?> personFilter, Filter<?> attributeFilter, Set<Integer> attributeIds);

	/**
	 * The persons whose working period (vague date attribute) has not ended.
	 */
	List<ReportPerson> findActivePeople();

	/**
	 * 0 for website, parent or survey id sets no condition; titleLike is a LIKE pattern.
	 */
	List<ReportSurvey> findSurveysByWebsiteIdAndParentIdAndTitle(int websiteId, int parentId, String titleLike,
			Set<Integer> surveyAttributeIds, OffsetRequest request, SharingOption option, int surveyId);

	int countSurveysByParentIdAndTitle(int parentId, String titleLike);

	Set<Integer> getChildSurveyIds(int surveyId);

	Map<MTB, Integer> getSamplesPerMTB(int surveyId);

	List<Integer> getSampleCoverages(int surveyId, int coverMinAttrId, int coverMaxAttrId);

	int countSamplesPerSurvey(int surveyId);

	List<Integer> getSamplePrecisions(int surveyId, int precisionAttrId);

	Collection<String> findSampleUUIdsBySurveyId(int surveyId, int uuidAttrId);

	List<String> getSampleAttributes(int surveyId, int offset, int count, int turbovegAttrId);

	int countSampleAttributes(int surveyId, int turbovegAttrId);

	Map<String, String> getSampleTurbovegIdsBySampleUuids(Set<String> sampleUuids, int turbovegAttrId,
			int uuidAttrId, int dataOwnerId, String availability);

	Report findSampleUUIdsBySurveyIdAndReleveNrs(Integer surveyId, int uuidAttrId, int turbovegAttrId,
			List<Integer> releveNrs);

	Report findSampleUUIdsBySurveyIdAndUUIDs(Integer surveyId, int uuidAttrId, int turbovegAttrId, List<UUID> uuids);

	/**
	 * Rows occurrence_id, sample_id (text) of the occurrences whose sample is of one of the surveys,
	 * has the recorder names and lies within the dates (its start from, its end to), and whose
	 * taxon meaning is not excluded; an empty set, null names, null dates and a null exclusion set
	 * no condition. In occurrence id order, or by taxon name.
	 */
	Report findOccurrences(Set<Integer> surveyIds, String recorderNames, Set<Integer> excludedTaxonMeaningIds,
			LocalDate from, LocalDate to, boolean byTaxonName, SortOrder sortOrder, int offset, int limit);

	int countOccurrences(Set<Integer> surveyIds, String recorderNames, Set<Integer> excludedTaxonMeaningIds,
			LocalDate from, LocalDate to);

	Set<Integer> getChildTaxaMeaningIds(int taxonMeaningId);

	Set<TaxaTaxonList> findChangedMeaningIdsInclParents(LocalDate since);

	Set<Integer> findChangedMeaningIds(LocalDate since);

	List<OccurrenceCentroid> findOccurrenceCentroids(Set<Integer> taxonMeaningIds);

	TaxaTaxonList getParentMeaningId(int taxonMeaningId);

	String getPrefferdName(Integer taxonMeaningId);

	/**
	 * Runs the query of the report definition on the warehouse's tables; the further arguments
	 * are not used (the callers pass null and 0).
	 */
	Report getDynamicReport(ReportType report, Object filter, Object parameters, Object attributes, int offset,
			int limit);

	/**
	 * The taxon meaning ids with the most occurrences in the survey's samples, by count (most
	 * first).
	 */
	Map<Integer, Integer> findMostUsedTaxonMeaningIds(int surveyId, int limit);

	/**
	 * The number of samples of the survey per decade of their start date (e.g. 1990).
	 */
	SortedMap<Integer, Integer> getSamplesPerDecade(int surveyId);
}
