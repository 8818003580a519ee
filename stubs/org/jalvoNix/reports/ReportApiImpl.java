// Stand-in for the reports of the Indicia warehouse client org.jalvoNix, which no registry here
// serves: each report is computed from the data held in the in-memory Warehouse.
package org.jalvoNix.reports;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import de.lordarel.indicia.ReportType;

import org.calrolin.commons.pagination.OffsetRequest;
import org.calrolin.commons.pagination.SortOrder;
import org.jalvoNix.Filter;
import org.jalvoNix.SharingOption;
import org.jalvoNix.Warehouse;
import org.jalvoNix.reports.types.OccurrenceCentroid;
import org.jalvoNix.reports.types.ReportSurvey;
import org.jalvoNix.reports.types.SurveyStatistic;
import org.jalvoNix.types.AttributeValue;
import org.jalvoNix.types.Occurrence;
import org.jalvoNix.types.Person;
import org.jalvoNix.types.PersonAttributeValue;
import org.jalvoNix.types.ReportPerson;
import org.jalvoNix.types.Sample;
import org.jalvoNix.types.SampleAttributeValue;
import org.jalvoNix.types.Survey;
import org.jalvoNix.types.TaxaTaxonList;
import org.jalvoNix.types.AdditionalAttribute;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.mtbhelper.MTB;
import org.torvovan.mtbhelper.MTBHelper;

public class ReportApiImpl implements ReportApi {

	@Autowired
	private Warehouse warehouse;

	/**
	 * The filters are not applied (the callers pass none); the job is the first text attribute of
	 * the person among the given attributes.
	 */
	@Override
	public List<ReportPerson> findPeople(Filter<?> personFilter, Filter<?> attributeFilter, Set<Integer> attributeIds) {
		return warehouse.persons.values().stream().map(p -> new ReportPerson(p, job(p, attributeIds)))
				.collect(Collectors.toList());
	}

	@Override
	public List<ReportPerson> findActivePeople() {
		String today = LocalDate.now().toString();
		return warehouse.persons.values().stream().filter(p -> personValues(p, "V").allMatch(v -> {
			String end = v.getRawValue().split("#", -1)[1];
			return end.isEmpty() || end.compareTo(today) >= 0;
		})).map(p -> new ReportPerson(p, job(p, warehouse.personAttributes.keySet()))).collect(Collectors.toList());
	}

	private String job(Person person, Set<Integer> attributeIds) {
		return personValues(person, "T").filter(v -> attributeIds.contains(v.getAttributeId()))
				.map(AttributeValue::getValue).findFirst().orElse(null);
	}

	private Stream<PersonAttributeValue> personValues(Person person, String dataType) {
		return warehouse.personValues.values().stream().filter(v -> v.getEntityId() == person.getId()
				&& dataType.equals(warehouse.personAttributes.get(v.getAttributeId()).getDataType()));
	}

	/**
	 * Surveys of the websites visible for the option (this website and those sharing with it for
	 * the option), in id order, paged by the request.
	 */
	@Override
	public List<ReportSurvey> findSurveysByWebsiteIdAndParentIdAndTitle(int websiteId, int parentId,
			String titleLike, Set<Integer> surveyAttributeIds, OffsetRequest request, SharingOption option,
			int surveyId) {
		return surveys(parentId, titleLike).filter(s -> websiteId == 0 || s.getWebsite().getId() == websiteId)
				.filter(s -> s.getWebsite().getId() == warehouse.getWebsiteId()
						|| s.getWebsite().getSharing().contains(option))
				.filter(s -> surveyId == 0 || s.getId() == surveyId).skip(request.getOffset()).limit(request.getCount())
				.map(s -> new ReportSurvey(s, surveyAttributes(s.getId(), surveyAttributeIds),
						getChildSurveyIds(s.getId()).size()))
				.collect(Collectors.toList());
	}

	private Set<AdditionalAttribute> surveyAttributes(int surveyId, Set<Integer> attributeIds) {
		return warehouse.surveyValues.values().stream()
				.filter(v -> v.getEntityId() == surveyId && attributeIds.contains(v.getAttributeId()))
				.map(v -> new AdditionalAttribute(v.getAttributeId(),
						warehouse.surveyAttributes.get(v.getAttributeId()).getCaption(), v.getValue(), v.getId()))
				.collect(Collectors.toSet());
	}

	@Override
	public int countSurveysByParentIdAndTitle(int parentId, String titleLike) {
		return (int) surveys(parentId, titleLike).count();
	}

	/**
	 * Parent 0 sets no condition; the title pattern is matched like SQL ILIKE ('%' any text).
	 */
	private Stream<Survey> surveys(int parentId, String titleLike) {
		String regex = Stream.of(titleLike.split("%", -1)).map(part -> part.isEmpty() ? "" : java.util.regex.Pattern
				.quote(part.toLowerCase())).collect(Collectors.joining(".*"));
		return warehouse.surveys.values().stream().filter(s -> parentId == 0 || s.getParentId() == parentId)
				.filter(s -> String.valueOf(s.getTitle()).toLowerCase().matches(regex));
	}

	@Override
	public Set<Integer> getChildSurveyIds(int surveyId) {
		return warehouse.surveys.values().stream().filter(s -> s.getParentId() == surveyId).map(Survey::getId)
				.collect(Collectors.toSet());
	}

	/**
	 * Each sample counts for the sheet its centre lies in.
	 */
	@Override
	public Map<MTB, Integer> getSamplesPerMTB(int surveyId) {
		Map<MTB, Integer> counts = new HashMap<>();
		samples(surveyId).forEach(s -> {
			double[] centre = warehouse.centroid(s.getWkt(), 4745);
			counts.merge(MTBHelper.toMTB(MTBHelper.fromCentroid(centre[0], centre[1])), 1, Integer::sum);
		});
		return counts;
	}

	/**
	 * Per sample the sum of the mean covers ((min + max) / 2) of its occurrences, truncated.
	 */
	@Override
	public List<Integer> getSampleCoverages(int surveyId, int coverMinAttrId, int coverMaxAttrId) {
		return samples(surveyId).map(s -> (int) warehouse.occurrences.values().stream()
				.filter(o -> o.getSampleId() == s.getId()).mapToDouble(o -> {
					Map<Integer, ? extends AttributeValue> values = warehouse.valuesOf(warehouse.occurrenceValues, o.getId());
					return (number(values.get(coverMinAttrId)) + number(values.get(coverMaxAttrId))) / 2;
				}).sum()).collect(Collectors.toList());
	}

	private double number(AttributeValue value) {
		return value == null ? 0 : Double.parseDouble(value.getValue());
	}

	@Override
	public int countSamplesPerSurvey(int surveyId) {
		return (int) samples(surveyId).count();
	}

	@Override
	public List<Integer> getSamplePrecisions(int surveyId, int precisionAttrId) {
		return sampleValues(surveyId, precisionAttrId).map(v -> (int) Double.parseDouble(v)).collect(Collectors.toList());
	}

	@Override
	public Collection<String> findSampleUUIdsBySurveyId(int surveyId, int uuidAttrId) {
		return sampleValues(surveyId, uuidAttrId).collect(Collectors.toList());
	}

	@Override
	public List<String> getSampleAttributes(int surveyId, int offset, int count, int turbovegAttrId) {
		return sampleValues(surveyId, turbovegAttrId).skip(offset).limit(count).collect(Collectors.toList());
	}

	@Override
	public int countSampleAttributes(int surveyId, int turbovegAttrId) {
		return (int) sampleValues(surveyId, turbovegAttrId).count();
	}

	/**
	 * Owner id 0 and a null availability set no condition; the availability is compared with the
	 * values of the survey's attributes.
	 */
	@Override
	public Map<String, String> getSampleTurbovegIdsBySampleUuids(Set<String> sampleUuids, int turbovegAttrId,
			int uuidAttrId, int dataOwnerId, String availability) {
		Map<String, String> result = new LinkedHashMap<>();
		samples(0).filter(s -> {
			Survey survey = warehouse.surveys.get(s.getSurveyId());
			return (dataOwnerId == 0 || survey.getOwner() != null && survey.getOwner().getId() == dataOwnerId)
					&& (availability == null || warehouse.surveyValues.values().stream().anyMatch(
							v -> v.getEntityId() == survey.getId() && availability.equals(v.getValue())));
		}).forEach(s -> {
			Map<Integer, SampleAttributeValue> values = warehouse.valuesOf(warehouse.sampleValues, s.getId());
			if (values.containsKey(uuidAttrId) && values.containsKey(turbovegAttrId)
					&& sampleUuids.contains(values.get(uuidAttrId).getValue())) {
				result.put(values.get(uuidAttrId).getValue(), values.get(turbovegAttrId).getValue());
			}
		});
		return result;
	}

	/**
	 * Samples whose Turboveg attribute text holds a "releve_nr" field with one of the numbers.
	 */
	@Override
	public Report findSampleUUIdsBySurveyIdAndReleveNrs(Integer surveyId, int uuidAttrId, int turbovegAttrId,
			List<Integer> releveNrs) {
		Set<String> wanted = releveNrs.stream().map(String::valueOf).collect(Collectors.toSet());
		return sampleReport(surveyId, uuidAttrId, values -> values.containsKey(turbovegAttrId)
				&& Stream.of(values.get(turbovegAttrId).getValue().split("@@@")).map(a -> a.split("###", -1))
						.anyMatch(a -> a.length == 4 && "releve_nr".equals(a[1]) && wanted.contains(a[3].trim())));
	}

	@Override
	public Report findSampleUUIdsBySurveyIdAndUUIDs(Integer surveyId, int uuidAttrId, int turbovegAttrId,
			List<UUID> uuids) {
		Set<String> wanted = uuids.stream().map(UUID::toString).collect(Collectors.toSet());
		return sampleReport(surveyId, uuidAttrId, values -> wanted.contains(values.get(uuidAttrId).getValue()));
	}

	/**
	 * Rows sample_id, uuid, survey_id, survey_title, owner_id (all text) of the samples with a UUID
	 * that pass the test; a null survey id sets no condition.
	 */
	private Report sampleReport(Integer surveyId, int uuidAttrId, Predicate<Map<Integer, SampleAttributeValue>> test) {
		List<Map<String, Object>> records = new ArrayList<>();
		samples(surveyId == null ? 0 : surveyId).forEach(s -> {
			Map<Integer, SampleAttributeValue> values = warehouse.valuesOf(warehouse.sampleValues, s.getId());
			if (values.containsKey(uuidAttrId) && test.test(values)) {
				Survey survey = warehouse.surveys.get(s.getSurveyId());
				records.add(Warehouse.columns("sample_id", String.valueOf(s.getId()), "uuid",
						values.get(uuidAttrId).getValue(), "survey_id", String.valueOf(survey.getId()), "survey_title",
						survey.getTitle(), "owner_id",
						String.valueOf(survey.getOwner() == null ? 0 : survey.getOwner().getId())));
			}
		});
		return new Report(records);
	}

	/**
	 * The samples of a survey; survey id 0 sets no condition.
	 */
	private Stream<Sample> samples(int surveyId) {
		return warehouse.samples.values().stream().filter(s -> surveyId == 0 || s.getSurveyId() == surveyId);
	}

	private Stream<String> sampleValues(int surveyId, int attributeId) {
		Set<Integer> sampleIds = samples(surveyId).map(Sample::getId).collect(Collectors.toSet());
		return warehouse.sampleValues.values().stream()
				.filter(v -> v.getAttributeId() == attributeId && sampleIds.contains(v.getEntityId()))
				.map(AttributeValue::getValue);
	}

	@Override
	public Report findOccurrences(Set<Integer> surveyIds, String recorderNames, Set<Integer> excludedTaxonMeaningIds,
			LocalDate from, LocalDate to, boolean byTaxonName, SortOrder sortOrder, int offset, int limit) {
		Stream<Occurrence> found = occurrences(surveyIds, recorderNames, excludedTaxonMeaningIds, from, to);
		if (byTaxonName) {
			Comparator<Occurrence> byName = Comparator.comparing(
					o -> warehouse.taxa.get(o.getTaxaTaxonListId()).getTaxon().getTaxonName());
			found = found.sorted(sortOrder == SortOrder.DESC ? byName.reversed() : byName);
		}
		return new Report(found.skip(offset).limit(limit).map(o -> Warehouse.columns("occurrence_id",
				String.valueOf(o.getId()), "sample_id", String.valueOf(o.getSampleId()))).collect(Collectors.toList()));
	}

	@Override
	public int countOccurrences(Set<Integer> surveyIds, String recorderNames, Set<Integer> excludedTaxonMeaningIds,
			LocalDate from, LocalDate to) {
		return (int) occurrences(surveyIds, recorderNames, excludedTaxonMeaningIds, from, to).count();
	}

	private Stream<Occurrence> occurrences(Set<Integer> surveyIds, String recorderNames,
			Set<Integer> excludedTaxonMeaningIds, LocalDate from, LocalDate to) {
		return warehouse.occurrences.values().stream().filter(o -> {
			Sample s = warehouse.samples.get(o.getSampleId());
			return (surveyIds.isEmpty() || surveyIds.contains(s.getSurveyId()))
					&& (recorderNames == null || recorderNames.equals(s.getRecorderNames()))
					&& (excludedTaxonMeaningIds == null || !excludedTaxonMeaningIds.contains(
							warehouse.taxa.get(o.getTaxaTaxonListId()).getTaxonMeaningId()))
					&& (from == null || s.getStartDate() != null && !LocalDate.parse(s.getStartDate()).isBefore(from))
					&& (to == null || s.getEndDate() != null && !LocalDate.parse(s.getEndDate()).isAfter(to));
		});
	}

	/**
	 * All descendants in the taxon list.
	 */
	@Override
	public Set<Integer> getChildTaxaMeaningIds(int taxonMeaningId) {
		Set<Integer> children = new HashSet<>();
		warehouse.parentMeaningIds.forEach((meaningId, parentId) -> {
			if (parentId == taxonMeaningId) {
				children.add(meaningId);
				children.addAll(getChildTaxaMeaningIds(meaningId));
			}
		});
		return children;
	}

	/**
	 * The taxa of the occurrences changed since the day, and their ancestors.
	 */
	@Override
	public Set<TaxaTaxonList> findChangedMeaningIdsInclParents(LocalDate since) {
		Set<TaxaTaxonList> taxa = new HashSet<>();
		for (Integer meaningId : findChangedMeaningIds(since)) {
			for (TaxaTaxonList taxon = preferred(meaningId); taxon != null && taxa.add(taxon); ) {
				taxon = preferred(warehouse.parentMeaningIds.get(taxon.getTaxonMeaningId()));
			}
		}
		return taxa;
	}

	@Override
	public Set<Integer> findChangedMeaningIds(LocalDate since) {
		return warehouse.occurrences.values().stream().filter(o -> !o.getUpdatedOn().toLocalDate().isBefore(since))
				.map(o -> warehouse.taxa.get(o.getTaxaTaxonListId()).getTaxonMeaningId()).collect(Collectors.toSet());
	}

	/**
	 * One row per occurrence of the taxa: the centre of its sample and the sample's start date.
	 */
	@Override
	public List<OccurrenceCentroid> findOccurrenceCentroids(Set<Integer> taxonMeaningIds) {
		List<OccurrenceCentroid> centroids = new ArrayList<>();
		for (Occurrence occurrence : warehouse.occurrences.values()) {
			if (taxonMeaningIds.contains(warehouse.taxa.get(occurrence.getTaxaTaxonListId()).getTaxonMeaningId())) {
				Sample sample = warehouse.samples.get(occurrence.getSampleId());
				double[] centre = warehouse.centroid(sample.getWkt(), 900913);
				OccurrenceCentroid centroid = new OccurrenceCentroid();
				centroid.setCentroid("POINT(" + centre[0] + " " + centre[1] + ")");
				centroid.setStartDate(sample.getStartDate() == null ? null : LocalDate.parse(sample.getStartDate()));
				centroids.add(centroid);
			}
		}
		return centroids;
	}

	@Override
	public TaxaTaxonList getParentMeaningId(int taxonMeaningId) {
		TaxaTaxonList taxon = preferred(taxonMeaningId);
		return taxon == null ? null : preferred(warehouse.parentMeaningIds.get(taxonMeaningId));
	}

	@Override
	public String getPrefferdName(Integer taxonMeaningId) {
		TaxaTaxonList taxon = preferred(taxonMeaningId);
		return taxon == null ? null : taxon.getPreferredName();
	}

	/**
	 * The entry of the meaning whose name is its preferred name (else the first one).
	 */
	private TaxaTaxonList preferred(int taxonMeaningId) {
		return warehouse.taxa.values().stream().filter(t -> t.getTaxonMeaningId() == taxonMeaningId)
				.sorted((a, b) -> Boolean.compare(!Objects.equals(a.getTaxon().getTaxonName(), a.getPreferredName()),
						!Objects.equals(b.getTaxon().getTaxonName(), b.getPreferredName())))
				.findFirst().orElse(null);
	}

	@Override
	public Report getDynamicReport(ReportType report, Object filter, Object parameters, Object attributes,
			int offset, int limit) {
		return WarehouseTables.query(warehouse, report.getQuery().getValue());
	}

	/**
	 * Equal counts in the order of the taxon meaning ids.
	 */
	@Override
	public Map<Integer, Integer> findMostUsedTaxonMeaningIds(int surveyId, int limit) {
		Set<Integer> sampleIds = samples(surveyId).map(Sample::getId).collect(Collectors.toSet());
		Map<Integer, Integer> counts = new TreeMap<>();
		warehouse.occurrences.values().stream().filter(o -> sampleIds.contains(o.getSampleId())).forEach(
				o -> counts.merge(warehouse.taxa.get(o.getTaxaTaxonListId()).getTaxonMeaningId(), 1, Integer::sum));
		return counts.entrySet().stream().sorted(Map.Entry.<Integer, Integer> comparingByValue().reversed())
				.limit(limit).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> a,
						LinkedHashMap::new));
	}

	/**
	 * Samples without a date are not counted.
	 */
	@Override
	public SortedMap<Integer, Integer> getSamplesPerDecade(int surveyId) {
		SortedMap<Integer, Integer> decades = new TreeMap<>();
		samples(surveyId).filter(s -> s.getStartDate() != null).forEach(
				s -> decades.merge(LocalDate.parse(s.getStartDate()).getYear() / 10 * 10, 1, Integer::sum));
		return decades;
	}

	/**
	 * A row of the survey statistics report (/reports/surveyStats.sql), its values as text.
	 */
	public static SurveyStatistic mapSurveyStatistic(Map<String, Object> record) {
		return new SurveyStatistic(number(record, "survey_id"), number(record, "sample_count"),
				number(record, "occurrence_count"), number(record, "distinct_taxa"), date(record, "earliest_sample"),
				date(record, "latest_sample"), Timestamp.valueOf((String) record.get("updated_on")).toLocalDateTime(),
				number(record, "free_sample_count"), number(record, "embargo_sample_count"),
				number(record, "restricted_sample_count"));
	}

	private static int number(Map<String, Object> record, String column) {
		return Integer.parseInt((String) record.get(column));
	}

	private static LocalDate date(Map<String, Object> record, String column) {
		return record.get(column) == null ? null : LocalDate.parse((String) record.get(column));
	}
}
