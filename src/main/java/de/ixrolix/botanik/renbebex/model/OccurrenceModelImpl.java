/*
 * Builds Sample and Occurrence objects from raw records and runs searches over them. Searches and
 * UUID lookups go through reportApi, whose records are maps with string values such as sample_id,
 * occurrence_id and owner_id that are parsed to ints; full samples are then loaded by id through
 * indiciaApi and assembled in map2Sample, which calls map2Occurrence for each occurrence and
 * itself for each child sample. Typed values are read from attribute values via
 * indiciaConfiguration under keys such as "sample.uuid". No state is kept between calls beyond the
 * injected collaborators, so each call queries afresh.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.ProgressListener;
import de.ixrolix.botanik.renbebex.configuration.AdditionalAttributes;
import de.ixrolix.botanik.renbebex.configuration.IndiciaConfiguration;
import de.ixrolix.botanik.renbebex.types.Comment;
import de.ixrolix.botanik.renbebex.types.Coverage;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.OccurrenceFilter;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.Survey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.jalvoNix.Filter;
import org.jalvoNix.IndiciaApi;
import org.jalvoNix.filter.InQueryFilter;
import org.jalvoNix.filter.OccurrenceAttributeFields;
import org.jalvoNix.filter.OccurrenceFields;
import org.jalvoNix.filter.SampleAttributeFields;
import org.jalvoNix.filter.SampleFields;
import org.jalvoNix.reports.Report;
import org.jalvoNix.reports.ReportApi;
import org.jalvoNix.types.AdditionalAttribute;
import org.jalvoNix.types.CommentType;
import org.jalvoNix.types.IndiciaAdditionalValue;
import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;
import org.calrolin.commons.pagination.SortOrder;
import org.calrolin.commons.pagination.impl.PageImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Reads samples with their occurrences through IndiciaApi as SampleModelImpl writes them, and
 * searches occurrences and samples through ReportApi.
 */
public class OccurrenceModelImpl implements OccurrenceModel
{

  private static final Logger LOGGER = LoggerFactory.getLogger(OccurrenceModelImpl.class);

  /**
   * Reads samples, occurrences, attribute values and comments through Filter objects, and deletes
   * occurrences.
   */
  @Autowired
  private IndiciaApi indiciaApi;

  /**
   * Runs the reports for counting, searching and UUID lookups; every record value read here is
   * cast to String before parsing.
   */
  @Autowired
  private ReportApi reportApi;

  /**
   * Builds the base Sample that map2Sample then fills with attributes, comments, media,
   * occurrences and children.
   */
  @Autowired
  private SampleMapper sampleMapper;

  @Autowired
  private MediaModelImpl mediaModel;

  /**
   * Turns raw attribute values into named attributes, reads typed values by key, and gives the
   * attribute ids that findSampleRecords passes to the report.
   */
  @Autowired
  private IndiciaConfiguration indiciaConfiguration;

  @Autowired
  private TaxonModel taxonModel;

  @Autowired
  private PersonModel personModel;

  /**
   * Resolves the layer abbreviation read from the "occurrence.layer" attribute.
   */
  @Autowired
  private VegetationLayerModel vegetationLayerModel;

  @Override
  public int countOccurrences(OccurrenceFilter occurrenceFilter)
  {
    // Takes the same five filter values that findOccurrences passes to its report, so the total
    // and the page come from the same filter.
    return reportApi.countOccurrences(occurrenceFilter.getSurveyIds(),
            recorderNames(occurrenceFilter), occurrenceFilter.getExcludeTaxonMeaningIds(),
            occurrenceFilter.getFromDate(), occurrenceFilter.getToDate());
  }

  @Override
  public Page<Occurrence> getOccurrencePage(OccurrenceFilter occurrenceFilter,
          PageRequest pageRequest, DataShareOption dataShareOption)
  {
    // Two report calls: one for the slice, e.g. offset 20 and count 10, and one for the total;
    // null sort field and order leave the order to the report.
    return new PageImpl<>(findOccurrences(occurrenceFilter, pageRequest.getOffset(),
            pageRequest.getCount(), null, null, null, null, dataShareOption), pageRequest,
            countOccurrences(occurrenceFilter));
  }

  @Override
  public Page<Occurrence> getOccurrencePageNoCount(OccurrenceFilter occurrenceFilter,
          PageRequest pageRequest, DataShareOption dataShareOption)
  {
    // The total is given as 0, sparing the count report.
    return new PageImpl<>(findOccurrences(occurrenceFilter, pageRequest.getOffset(),
            pageRequest.getCount(), null, null, null, null, dataShareOption), pageRequest, 0);
  }

  /**
   * The attribute id sets are not used: each occurrence comes with its whole sample, which is
   * loaded once per call.
   */
  @Override
  public List<Occurrence> findOccurrences(OccurrenceFilter occurrenceFilter, int startIndex,
          int count, SortField sortField, SortOrder sortOrder, Set<Integer> occurrenceAttributeIds,
          Set<Integer> sampleAttributeIds, DataShareOption dataShareOption)
  {
    // Sorting by taxon name is a boolean flag, true only for TAXON_NAME, so a null sortField gives
    // false; startIndex and count are passed on, so paging happens in the report.
    Report report = reportApi.findOccurrences(occurrenceFilter.getSurveyIds(),
            recorderNames(occurrenceFilter), occurrenceFilter.getExcludeTaxonMeaningIds(),
            occurrenceFilter.getFromDate(), occurrenceFilter.getToDate(),
            sortField == SortField.TAXON_NAME, sortOrder, startIndex, count);
    // Caches samples for this call only: three records with sample_id "7" load sample 7 once and
    // take their occurrences from it.
    Map<Integer, Sample> samples = new HashMap<>();
    List<Occurrence> occurrences = new ArrayList<>();
    for (Map<String, Object> record : report.getRecords())
    {
      // Ids come back as strings; a missing or non-numeric value makes parseInt throw
      // NumberFormatException.
      int occurrenceId = Integer.parseInt((String) record.get("occurrence_id"));
      Sample sample = samples.computeIfAbsent(Integer.parseInt((String) record.get("sample_id")),
              id -> loadSample(id, dataShareOption));
      // Only the sample's own occurrence list is searched, not its child samples; results keep the
      // report's record order.
      sample.getOccurrences().stream().filter(o -> o.getId() == occurrenceId)
              .forEach(occurrences::add);
    }
    return occurrences;
  }

  /**
   * The recorder in the form SampleModelImpl writes, e.g. "#id-42#"; null for no recorder.
   */
  private String recorderNames(OccurrenceFilter occurrenceFilter)
  {
    if (occurrenceFilter.getRecorder() == null)
    {
      return null;
    }
    return "#id-" + occurrenceFilter.getRecorder().getId() + "#";
  }

  /**
   * Null when no sample has the UUID.
   */
  @Override
  public Sample loadSample(UUID sampleUUID, DataShareOption dataShareOption)
  {
    // Two lookups: the report maps the UUID to an id, then the sample is loaded by that id.
    int sampleId = loadSampleId(sampleUUID);
    // 0 is loadSampleId's value for no matching record.
    if (sampleId == 0)
    {
      LOGGER.warn("No sample with UUID {}", sampleUUID);
      return null;
    }
    return loadSample(sampleId, dataShareOption);
  }

  /**
   * Null when no sample has the id.
   */
  @Override
  public Sample loadSample(int sampleId, DataShareOption dataShareOption)
  {
    Filter<SampleFields> filter = new Filter<>();
    filter.add(SampleFields.id, sampleId);
    List<org.jalvoNix.types.Sample> indiciaSamples = indiciaApi.findSample(filter);
    if (indiciaSamples.isEmpty())
    {
      LOGGER.warn("No sample with id {}", sampleId);
      return null;
    }
    // Only the first matching record is mapped.
    return map2Sample(indiciaSamples.get(0), dataShareOption);
  }

  /**
   * The sample with its attributes, comments, media, occurrences and child samples. The child
   * samples are mapped the same way, each with its own children.
   */
  private Sample map2Sample(org.jalvoNix.types.Sample indiciaSample,
          DataShareOption dataShareOption)
  {
    // The mapper must set the id, since every later query here filters on sample.getId().
    Sample sample = sampleMapper.map2Sample(indiciaSample, dataShareOption);
    Filter<SampleAttributeFields> filter = new Filter<>();
    filter.add(SampleAttributeFields.sample_id, sample.getId());
    Set<IndiciaAdditionalValue> values = new HashSet<>();
    values.addAll(indiciaApi.findSampleAttributeValues(filter));
    Set<AdditionalAttribute> attributes = indiciaConfiguration.mapAdditionalAttributes(values);
    // Each typed read takes a configured key; these three fill uuid, precision and location
    // comment.
    sample.setUuid(indiciaConfiguration.getUUIDAttribute(attributes, "sample.uuid"));
    sample.setPrecision(indiciaConfiguration.getIntAttribute(attributes, "sample.precision"));
    sample.setLocationComment(
            indiciaConfiguration.getStringAttribute(attributes, "sample.locationComment"));
    indiciaApi.getSampleComments(sample.getId())
            .forEach(c -> sample.getComments().add(map2Comment(c)));
    mediaModel.loadMedia(sample);
    Filter<OccurrenceFields> occurrenceFilter = new Filter<>();
    occurrenceFilter.add(OccurrenceFields.sample_id, sample.getId());
    // map2Occurrence returns nothing; each built Occurrence is handed the sample in its
    // constructor.
    indiciaApi.findOccurrences(occurrenceFilter).forEach(o -> map2Occurrence(o, sample));
    Filter<SampleFields> childFilter = new Filter<>();
    childFilter.add(SampleFields.parent_id, sample.getId());
    // Recursion ends when a sample has no children; each child costs its own attribute, comment,
    // media, occurrence and child queries, so calls grow with the size of the tree.
    indiciaApi.findSample(childFilter)
            .forEach(s -> sample.getChildSamples().add(map2Sample(s, dataShareOption)));
    return sample;
  }

  /**
   * The occurrence is added to the sample's occurrences. The reference (a cite id) is not read
   * back, as no model loads a publication by its cite id; a layer is looked up by the
   * abbreviation SampleModelImpl writes.
   */
  private void map2Occurrence(org.jalvoNix.types.Occurrence indiciaOccurrence, Sample sample)
  {
    Filter<OccurrenceAttributeFields> filter = new Filter<>();
    filter.add(OccurrenceAttributeFields.occurrence_id, indiciaOccurrence.getId());
    Set<IndiciaAdditionalValue> values = new HashSet<>();
    values.addAll(indiciaApi.findOccurrenceAttributeValues(filter));
    Set<AdditionalAttribute> attributes = indiciaConfiguration.mapAdditionalAttributes(values);
    Person determiner = null;
    // A determiner id of 0 means none, leaving determiner null without a person lookup.
    if (indiciaOccurrence.getDeterminerId() != 0)
    {
      determiner = personModel.loadPerson(indiciaOccurrence.getDeterminerId());
    }
    // Amount and status come as ints and are turned into their types by AdditionalAttributes; card
    // number, reference comment and extinction date are read by key too.
    Occurrence occurrence = new Occurrence(null, null, null, null, indiciaOccurrence.getId(),
            sample, taxonModel.loadTaxon(indiciaOccurrence.getTaxaTaxonListId()), determiner,
            indiciaOccurrence.getExternalKey(), map2RecordStatus(indiciaOccurrence.getRecordStatus()),
            indiciaConfiguration.getStringAttribute(attributes, "occurrence.cardnumber"), null,
            indiciaConfiguration.getStringAttribute(attributes, "occurrence.referenceComment"),
            AdditionalAttributes.getOccurrenceAmount(
                    indiciaConfiguration.getIntAttribute(attributes, "occurrence.amount")),
            AdditionalAttributes.getOccurrenceStatus(
                    indiciaConfiguration.getIntAttribute(attributes, "occurrence.status")),
            indiciaConfiguration.getDateAttribute(attributes, "occurrence.extinctionDate"),
            indiciaOccurrence.getComment(),
            indiciaConfiguration.getUUIDAttribute(attributes, "occurrence.uuid"));
    // Copies the shared base data from the raw record, as map2Comment does for comments.
    MappingHelper.setRenbeBexBaseData(occurrence, indiciaOccurrence);
    // Coverage gets min, max, mean and cover code from attributes; its other fields stay null.
    occurrence.setCoverage(new Coverage(
            indiciaConfiguration.getFloatAttribute(attributes, "occurrence.coverMin"),
            indiciaConfiguration.getFloatAttribute(attributes, "occurrence.coverMax"),
            indiciaConfiguration.getFloatAttribute(attributes, "occurrence.coverMean"), null,
            indiciaConfiguration.getStringAttribute(attributes, "occurrence.coverCode"), null,
            null));
    String layer = indiciaConfiguration.getStringAttribute(attributes, "occurrence.layer");
    // The layer lookup runs only when the attribute is present.
    if (layer != null)
    {
      occurrence.setLayer(vegetationLayerModel.getByAbbreviation(layer));
    }
    // Comments are fetched by the occurrence's id, which is the raw record's id.
    indiciaApi.getOccurrenceComments(occurrence.getId())
            .forEach(c -> occurrence.getComments().add(map2Comment(c)));
    mediaModel.loadMedia(occurrence);
  }

  /**
   * The inverse of SampleModelImpl's "C" and "I"; any other status gives null.
   */
  private Occurrence.RecordStatus map2RecordStatus(String recordStatus)
  {
    // Calling equals on the literal lets a null status fall through to null without throwing.
    if ("C".equals(recordStatus))
    {
      return Occurrence.RecordStatus.COMPLETE;
    } else if ("I".equals(recordStatus))
    {
      return Occurrence.RecordStatus.IN_PROGRESS;
    }
    return null;
  }

  private Comment map2Comment(CommentType indiciaComment)
  {
    // Only the text and the base data are carried over.
    Comment comment = new Comment(indiciaComment.getComment());
    MappingHelper.setRenbeBexBaseData(comment, indiciaComment);
    return comment;
  }

  /**
   * Only the id is set on the occurrence sent for deletion.
   */
  @Override
  public void delete(Occurrence occurrence)
  {
    org.jalvoNix.types.Occurrence indiciaOccurrence = new org.jalvoNix.types.Occurrence();
    indiciaOccurrence.setId(occurrence.getId());
    indiciaApi.delete(indiciaOccurrence);
  }

  /**
   * The ids of all samples of the surveys, child samples included.
   */
  @Override
  public Set<Integer> findSampleIds(Set<Integer> surveyIds)
  {
    Filter<SampleFields> filter = new Filter<>();
    // The survey ids are turned into strings for the IN condition.
    filter.setQueryFilter(new InQueryFilter<>(SampleFields.survey_id,
            surveyIds.stream().map(String::valueOf).collect(Collectors.toSet())));
    return indiciaApi.findSample(filter).stream().map(org.jalvoNix.types.Sample::getId)
            .collect(Collectors.toSet());
  }

  @Override
  public boolean isSampleExisting(UUID sampleUuid)
  {
    // A null survey id puts no survey condition on the lookup.
    return !findSampleRecords(null, sampleUuid).isEmpty();
  }

  @Override
  public boolean isSampleExisting(UUID sampleUuid, Survey survey)
  {
    // Passes the survey's id as the report's survey condition.
    return !findSampleRecords(survey.getId(), sampleUuid).isEmpty();
  }

  @Override
  public Set<Occurrence> getVegetationPlots(int numberOfPlots)
  {
    return null;
  }

  @Override
  public Set<Occurrence> findOccurrencesChunkWise(ShoppingCart shoppingCart,
          ProgressListener progressListener, UUID requestId, DataShareOption dataShareOption,
          int steps)
  {
    return null;
  }

  /**
   * 0 when no sample has the UUID.
   */
  @Override
  public int loadSampleId(UUID uuid)
  {
    List<Map<String, Object>> records = findSampleRecords(null, uuid);
    if (records.isEmpty())
    {
      return 0;
    }
    // Only the first record counts; its sample_id string is parsed.
    return Integer.parseInt((String) records.get(0).get("sample_id"));
  }

  /**
   * True when the person owns the survey of the sample.
   */
  @Override
  public boolean sampleSurveyBelongsToPerson(UUID sampleUUID, int personId)
  {
    // False when no record matches; e.g. a record with owner_id "12" and personId 12 gives true.
    return findSampleRecords(null, sampleUUID).stream()
            .anyMatch(r -> Integer.parseInt((String) r.get("owner_id")) == personId);
  }

  /**
   * The records (sample_id, uuid, survey_id, survey_title, owner_id) of the sample with the UUID;
   * a null survey id sets no condition.
   */
  private List<Map<String, Object>> findSampleRecords(Integer surveyId, UUID uuid)
  {
    // Passes the configured attribute ids of "sample.uuid" and "sample.turbovegAttribute" and a
    // one-element list holding the UUID.
    return reportApi.findSampleUUIdsBySurveyIdAndUUIDs(surveyId,
            indiciaConfiguration.getAdditionalSampleAttributeId("sample.uuid"),
            indiciaConfiguration.getAdditionalSampleAttributeId("sample.turbovegAttribute"),
            Arrays.asList(uuid)).getRecords();
  }
}
