/*
 * Maps the domain's samples and occurrences to the remote API's types and saves, loads, searches
 * and deletes them. Saving builds one submission container per sample, holding the sample record,
 * its attribute map, comments, media and one container per occurrence, then saves child samples
 * recursively after their parent. Attribute maps use keys made of an attribute id and a stored
 * value id, found by querying the values already stored for a saved record, so existing values are
 * updated or blanked rather than added again. Positions become spatial reference strings or
 * geometry according to their type, with coordinates transformed where needed. Read methods query
 * the API or its reports, passing the configured ids of the UUID and Turboveg attributes, and map
 * the rows to domain or minimal sample types.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.configuration.AdditionalAttributes;
import de.ixrolix.botanik.renbebex.configuration.IndiciaConfiguration;
import de.ixrolix.botanik.renbebex.types.BaseType;
import de.ixrolix.botanik.renbebex.types.Comment;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.IndiciaMediaReference;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SampleMin;
import de.ixrolix.botanik.renbebex.types.TurbovegAttribute;
import de.ixrolix.botanik.renbebex.types.UserInfo;
import de.ixrolix.botanik.renbebex.types.media.Medium;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.jalvoNix.Filter;
import org.jalvoNix.IndiciaApi;
import org.jalvoNix.filter.OccurrenceAttributeFields;
import org.jalvoNix.filter.SampleAttributeFields;
import org.jalvoNix.filter.SampleFields;
import org.jalvoNix.reports.Report;
import org.jalvoNix.reports.ReportApi;
import org.jalvoNix.transform.CoordinateTransformer;
import org.jalvoNix.transform.CoordinateTransformerFactory;
import org.jalvoNix.types.IndiciaType;
import org.jalvoNix.types.OccurrenceAttributeValue;
import org.jalvoNix.types.OccurrenceComment;
import org.jalvoNix.types.OccurrenceMedium;
import org.jalvoNix.types.OccurrenceSubmissionContainer;
import org.jalvoNix.types.SampleAttributeValue;
import org.jalvoNix.types.SampleComment;
import org.jalvoNix.types.SampleMedium;
import org.jalvoNix.types.SampleSubmissionContainer;
import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;
import org.calrolin.commons.pagination.SortOrder;
import org.calrolin.commons.pagination.impl.PageImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.torvovan.mtbhelper.MTBHelper;

/**
 * Relies on Spring injection for the APIs, mapper, models and configuration; the setters below let
 * three of these be assigned directly.
 */
public class SampleModelImpl implements SampleModel
{

  /**
   * The default of 2 stays only until Spring injects the configured website id; it is used for any
   * occurrence whose own website id is 0.
   */
  @Value("${indicia.websiteid}")
  private int WEBSITE_ID = 2;
  /**
   * Keeps at least one integer digit and at most four fraction digits, e.g. 3.14159 formats as
   * 3.1416 and 0.5 as 0.5.
   */
  private static final String DECIMAL_FORMAT_PATTERN = "#0.####";
  private static final Logger LOGGER = LoggerFactory.getLogger(SampleModelImpl.class);

  @Autowired
  private IndiciaApi indiciaApi;

  @Autowired
  private ReportApi reportApi;

  /**
   * Built here rather than injected; used to derive the MTB from a point and to convert shape
   * geometry.
   */
  private CoordinateTransformerFactory coordinateTransformerFactory = new CoordinateTransformerFactory();

  @Autowired
  private SampleMapper sampleMapper;

  @Autowired
  private OccurrenceModel occurrenceModel;

  /**
   * Held as the concrete class; saveOrUpdateSample uses it to delete removed media and upload new
   * ones.
   */
  @Autowired
  private MediaModelImpl mediaModel;

  @Autowired
  private IndiciaConfiguration indiciaConfiguration;

  /**
   * Setter alternative to field injection.
   */
  public void setIndiciaApi(IndiciaApi indiciaApi)
  {
    this.indiciaApi = indiciaApi;
  }

  public void setReportApi(ReportApi reportApi)
  {
    this.reportApi = reportApi;
  }

  public void setIndiciaConfiguration(IndiciaConfiguration indiciaConfiguration)
  {
    this.indiciaConfiguration = indiciaConfiguration;
  }

  /**
   * Order matters. UUIDs are set first because each UUID is written as an attribute; the old state
   * is reloaded by id, as a stored sample may have no UUID yet. Media removed since the last save
   * are deleted before new media are uploaded. The upload happens before the container is built,
   * so each medium has its server name.
   */
  public long saveOrUpdateSample(Sample sample, UserInfo creator)
  {
    // Only this sample's own occurrences get UUIDs here; each child sample gets its UUIDs in its
    // own recursive call.
    createSampleUUIDIfNeeded(sample);
    createOccurrenceUUIDsIfNeeded(sample.getOccurrences());
    // An id of 0 marks a new sample, which has no stored media to compare against.
    if (sample.getId() != 0)
    {
      LOGGER.info("Overriding sample with id {}", sample.getId());
      // Loaded with DataShareOption.NONE.
      Sample oldParentSample = occurrenceModel.loadSample(sample.getId(),
              DataShareOption.NONE);
      // Collects the loaded sample and all its descendants, then picks the one whose id matches
      // the sample being saved.
      Set<Sample> oldSampleSwarm = getSwarm(oldParentSample);
      Sample oldSample = oldSampleSwarm.stream().filter(
              s -> s.getId() == sample.getId()).findFirst().orElse(null);
      mediaModel.deleteMedia(sample, oldSample);
      // Only occurrences that are already stored (id not 0) can have old media to delete; new
      // occurrences are skipped.
      for (Occurrence occurrence : sample.getOccurrences())
      {
        if (occurrence.getId() != 0)
        {
          // Matches the stored occurrence by id among the old sample's occurrences, giving null
          // when none matches.
          Occurrence oldOccurrence = oldSample.getOccurrences().stream()
                  .filter(o -> o.getId() == occurrence.getId())
                  .findFirst().orElse(null);
          mediaModel.deleteMedia(occurrence, oldOccurrence);
        }
      }
    }
    mediaModel.uploadMedia(sample);
    // Occurrence media are uploaded as well, since the occurrence containers also read each
    // medium's server name.
    sample.getOccurrences().forEach(o -> mediaModel.uploadMedia(o));
    SampleSubmissionContainer sampleSubmissionContainer = createSampleSubmissionContainer(
            sample, creator);
    // One save sends the sample, its attributes, comments, media and all its occurrences together;
    // child samples are not part of it.
    long sampleId = indiciaApi.save(sampleSubmissionContainer);
    LOGGER.info("Persisted sample with Id {}", sampleId);
    // The new id must be on the sample before the children are saved, because createSample reads
    // the parent's id for each child's parent id.
    if (sample.getId() == 0)
    { // new Sample ==> set id
      sample.setId((int) sampleId);
    }
    // Children are saved depth first with the same creator, each through the full path including
    // UUIDs and media; only this sample's id is returned.
    for (Sample child : sample.getChildSamples())
    {
      saveOrUpdateSample(child, creator);
    }
    return sampleId;
  }

  /**
   * Recursively gathers a sample and all its descendants into a set that relies on Sample
   * equality; with a parent holding two children, one of which has a child, the set holds four
   * samples when all are distinct.
   */
  private Set<Sample> getSwarm(Sample oldParentSample)
  {
    Set<Sample> swarm = new HashSet<>();
    swarm.add(oldParentSample);
    oldParentSample.getChildSamples().forEach(s -> swarm.addAll(getSwarm(s)));
    return swarm;
  }

  /**
   * Building the attribute map queries the stored values for a saved sample, and each occurrence
   * container likewise queries that occurrence's stored values.
   */
  private SampleSubmissionContainer createSampleSubmissionContainer(
          Sample sample, UserInfo creator)
  {
    Map<String, Object> additionalSampleAttributesMap = createUpdateAdditionalSampleAttributes(
            sample);
    Set<OccurrenceSubmissionContainer> occurrenceSubmissionContainers = createOccurrenceSubmissionContainers(
            sample.getOccurrences());
    Set<SampleComment> sampleComments = createSampleComments(
            sample.getComments());
    Set<SampleMedium> sampleMedia = createSampleMedia(sample.getMedia());
    return new SampleSubmissionContainer(
            createSample(sample, creator), additionalSampleAttributesMap,
            sampleComments, occurrenceSubmissionContainers, sampleMedia);
  }

  /**
   * createOccurrence never reads its user argument, so passing null here changes nothing; user
   * data comes from adjustUserData.
   */
  private Set<OccurrenceSubmissionContainer> createOccurrenceSubmissionContainers(
          List<Occurrence> occurrences)
  {
    Set<OccurrenceSubmissionContainer> occurrenceSubmissionContainers = new HashSet<>();
    for (Occurrence occurrence : occurrences)
    {
      OccurrenceSubmissionContainer occurrenceSubmissionContainer = new OccurrenceSubmissionContainer(
              createOccurrence(occurrence, null),
              createAdditionalOccurrenceAttributes(occurrence),
              createOccurrenceComments(occurrence.getComments()),
              createOccurrenceMedia(occurrence.getMedia()));
      occurrenceSubmissionContainers.add(occurrenceSubmissionContainer);
    }
    return occurrenceSubmissionContainers;
  }

  /**
   * Copies each comment's text and base data into an API comment; an empty list gives an empty
   * set.
   */
  private Set<OccurrenceComment> createOccurrenceComments(
          List<Comment> comments)
  {
    Set<OccurrenceComment> occurrenceComments = new HashSet<>();
    for (Comment comment : comments)
    {
      OccurrenceComment occurrenceComment = new OccurrenceComment(
              comment.getComment());
      MappingHelper.setIndiciaBaseData(occurrenceComment, comment);
      occurrenceComments.add(occurrenceComment);
    }
    return occurrenceComments;
  }

  /**
   * Same mapping as createOccurrenceComments, for sample comments.
   */
  private Set<SampleComment> createSampleComments(List<Comment> comments)
  {
    Set<SampleComment> sampleComments = new HashSet<>();
    for (Comment comment : comments)
    {
      SampleComment sampleComment = new SampleComment(comment.getComment());
      MappingHelper.setIndiciaBaseData(sampleComment, comment);
      sampleComments.add(sampleComment);
    }
    return sampleComments;
  }

  /**
   * Each medium's reference must be an IndiciaMediaReference carrying the server file name set by
   * the upload step, or the cast throws; the title becomes the caption.
   */
  private Set<SampleMedium> createSampleMedia(List<Medium<Sample>> media)
  {
    Set<SampleMedium> sampleMedia = new HashSet<>();
    media.forEach(m ->
    {
      SampleMedium sampleMedium = new SampleMedium();
      MappingHelper.setIndiciaBaseData(sampleMedium, m);
      sampleMedium.setCaption(m.getTitle());
      sampleMedium.setPath(
              ((IndiciaMediaReference) m.getMediaReference()).getNameOnServer());
      sampleMedia.add(sampleMedium);
    });
    return sampleMedia;
  }

  /**
   * Occurrence counterpart of createSampleMedia, with the same cast requirement.
   */
  private Set<OccurrenceMedium> createOccurrenceMedia(
          List<Medium<Occurrence>> media)
  {
    Set<OccurrenceMedium> occurrenceMedia = new HashSet<>();
    media.forEach(m ->
    {
      OccurrenceMedium occurrenceMedium = new OccurrenceMedium();
      MappingHelper.setIndiciaBaseData(occurrenceMedium, m);
      occurrenceMedium.setCaption(m.getTitle());
      occurrenceMedium.setPath(
              ((IndiciaMediaReference) m.getMediaReference()).getNameOnServer());
      occurrenceMedia.add(occurrenceMedium);
    });
    return occurrenceMedia;
  }

  private void createOccurrenceUUIDsIfNeeded(List<Occurrence> occurrences)
  {
    for (Occurrence occurrence : occurrences)
    {
      createOccurrenceUUIDifNeeded(occurrence);
    }
  }

  /**
   * An existing UUID is kept so the record keeps its identity across saves; only a missing one is
   * generated, and the log line fires only for new samples.
   */
  private void createSampleUUIDIfNeeded(Sample sample)
  {
    if (sample.getUuid() == null)
    {
      sample.setUuid(UUID.randomUUID());
      if (sample.getId() == 0)
      {
        LOGGER.info("Created new UUID for sample {}", sample.getId());
      }
    }
  }

  /**
   * Saves only the sample record and its attributes, without comments, media or other occurrences,
   * then saves this one occurrence against the returned sample id.
   */
  public void saveOrUpdateOccurrence(Occurrence occurrence, UserInfo user)
  {
    createOccurrenceUUIDifNeeded(occurrence);
    createSampleUUIDIfNeeded(occurrence.getSample());
    long sampleId = saveSample(occurrence.getSample(), user);
    saveOccurrence(occurrence, user, sampleId);
  }

  private void saveOccurrence(Occurrence occurrence, UserInfo user,
          long sampleId)
  {
    org.jalvoNix.types.Occurrence indiciaOccurrence = createOccurrence(
            occurrence, user);
    // Replaces the sample id that createOccurrence copied from the sample, which is still 0 when
    // the sample was new before saveSample ran.
    indiciaOccurrence.setSampleId((int) sampleId);
    Map<String, Object> additionalOccurrenceAttributesMap = createAdditionalOccurrenceAttributes(
            occurrence);
    if (occurrence.getWebsiteId() == 0)
    {
      indiciaOccurrence.setWebsiteId(WEBSITE_ID);
    } else
    {
      indiciaOccurrence.setWebsiteId(occurrence.getWebsiteId());
    }
    long occurrenceId = indiciaApi.saveOccurence(indiciaOccurrence,
            additionalOccurrenceAttributesMap);
    LOGGER.info("Saved occurrence with id {}", occurrenceId);
  }

  /**
   * Sends only the sample record and its attribute map, with no comments, media or occurrences.
   */
  private long saveSample(Sample sample, UserInfo creator)
  {
    org.jalvoNix.types.Sample indiciaSample = createSample(sample,
            creator);
    Map<String, Object> additionalSampleAttributesMap = createUpdateAdditionalSampleAttributes(
            sample);
    long sampleId = indiciaApi.saveSample(indiciaSample,
            additionalSampleAttributesMap);
    LOGGER.info("Saved sample with id {}", sampleId);
    return sampleId;
  }

  private void createOccurrenceUUIDifNeeded(Occurrence occurrence)
  {
    if (occurrence.getUuid() == null)
    {
      occurrence.setUuid(UUID.randomUUID());
      if (occurrence.getId() == 0)
      {
        LOGGER.info(
                "Created new UUID for occurrence " + occurrence.getId());
      }
    }
  }

  /**
   * A missing value is sent as an empty string only when its key ends in a stored value id, which
   * clears that value; with no stored counterpart (key ending ":0") it is left out. For example,
   * with no file card number and a stored value id 88 under attribute 12, the map gets "12:88"
   * mapped to an empty string.
   */
  private Map<String, Object> createAdditionalOccurrenceAttributes(
          Occurrence occurrence)
  {
    Map<Integer, OccurrenceAttributeValue> attributeIdsToUpdate = findOccurrenceAttributesToUpdate(
            occurrence);
    Map<String, Object> additionalAttributesMap = new HashMap<>();
    String key = createOccurrenceKey(attributeIdsToUpdate,
            "occurrence.cardnumber");
    if (occurrence.getFileCardNumber() != null)
    {
      additionalAttributesMap.put(key, occurrence.getFileCardNumber());
    } else
    {
      if (!key.endsWith(":0"))
      {
        additionalAttributesMap.put(key, "");
      }
    }
    key = createOccurrenceKey(attributeIdsToUpdate,
            "occurrence.extinctionDate");
    if (occurrence.getExtinctionDate() != null)
    {
      // Dates are written as year-month-day text, e.g. 2021-05-03.
      additionalAttributesMap.put(key, occurrence.getExtinctionDate()
              .format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
    } else
    {
      if (!key.endsWith(":0"))
      {
        additionalAttributesMap.put(key, "");
      }
    }
    processOccurrenceComment(occurrence, attributeIdsToUpdate,
            additionalAttributesMap);
    processOccurrenceReference(occurrence, attributeIdsToUpdate,
            additionalAttributesMap);
    key = createOccurrenceKey(attributeIdsToUpdate, "occurrence.amount");
    if (occurrence.getAmount() != null)
    {
      // The amount is sent as the id AdditionalAttributes maps it to, not as the amount itself.
      additionalAttributesMap.put(key, AdditionalAttributes
              .getOccurrenceAmountId(occurrence.getAmount()));
    } else
    {
      if (!key.endsWith(":0"))
      {
        additionalAttributesMap.put(key, "");
      }
    }
    processOccurrenceStatus(occurrence, attributeIdsToUpdate,
            additionalAttributesMap);
    // The UUID is written on every call, so each saved occurrence carries it as an attribute.
    key = createOccurrenceKey(attributeIdsToUpdate, "occurrence.uuid");
    additionalAttributesMap.put(key, occurrence.getUuid());
    // Coverage and layer are added only when present; unlike the values above, they are never sent
    // as an empty string.
    processCoverage(occurrence, attributeIdsToUpdate, additionalAttributesMap);
    processLayer(occurrence, attributeIdsToUpdate, additionalAttributesMap);
    return additionalAttributesMap;
  }

  /**
   * Follows the same empty-or-skip rule as createAdditionalOccurrenceAttributes and sends the
   * status as its mapped id.
   */
  private void processOccurrenceStatus(Occurrence occurrence,
          Map<Integer, OccurrenceAttributeValue> attributeIdsToUpdate,
          Map<String, Object> additionalAttributesMap)
  {
    String key = createOccurrenceKey(attributeIdsToUpdate,
            "occurrence.status");
    if (occurrence.getStatus() != null)
    {
      additionalAttributesMap.put(key, AdditionalAttributes
              .getOccurrenceStatusId(occurrence.getStatus()));
    } else
    {
      if (!key.endsWith(":0"))
      {
        additionalAttributesMap.put(key, "");
      }
    }
  }

  /**
   * A blank or whitespace-only comment counts as missing, so it clears a stored value.
   */
  private void processOccurrenceComment(Occurrence occurrence,
          Map<Integer, OccurrenceAttributeValue> attributeIdsToUpdate,
          Map<String, Object> additionalAttributesMap)
  {
    String key = createOccurrenceKey(attributeIdsToUpdate,
            "occurrence.referenceComment");
    if (StringUtils.isNotBlank(occurrence.getReferenceComment()))
    {
      additionalAttributesMap.put(key, occurrence.getReferenceComment());
    } else
    {
      if (!key.endsWith(":0"))
      {
        additionalAttributesMap.put(key, "");
      }
    }
  }

  /**
   * Sends the reference's cite id; a null reference follows the empty-or-skip rule.
   */
  private void processOccurrenceReference(Occurrence occurrence,
          Map<Integer, OccurrenceAttributeValue> attributeIdsToUpdate,
          Map<String, Object> additionalAttributesMap)
  {
    String key = createOccurrenceKey(attributeIdsToUpdate,
            "occurrence.reference");
    if (occurrence.getReference() != null)
    {
      additionalAttributesMap.put(key, occurrence.getReference().getCiteId());
    } else
    {
      if (!key.endsWith(":0"))
      {
        additionalAttributesMap.put(key, "");
      }
    }
  }

  /**
   * Writes the layer abbreviation only when a layer is set.
   */
  private void processLayer(Occurrence occurrence,
          Map<Integer, OccurrenceAttributeValue> attributeIdsToUpdate,
          Map<String, Object> additionalAttributesMap)
  {
    if (occurrence.getLayer() != null)
    {
      String key = createOccurrenceKey(attributeIdsToUpdate,
              "occurrence.layer");
      additionalAttributesMap.put(key, occurrence.getLayer().getAbbreviation());
    }
  }

  /**
   * getCoverage() must not return null. Min and max are written only when above zero, so 0 and
   * null both leave them out; the code is written whenever it is not null.
   */
  private void processCoverage(Occurrence occurrence,
          Map<Integer, OccurrenceAttributeValue> attributeIdsToUpdate,
          Map<String, Object> additionalAttributesMap)
  {
    if (occurrence.getCoverage().min != null
            && occurrence.getCoverage().min > 0)
    {
      String key = createOccurrenceKey(attributeIdsToUpdate,
              "occurrence.coverMin");
      additionalAttributesMap.put(key, occurrence.getCoverage().min);
    }
    if (occurrence.getCoverage().max != null
            && occurrence.getCoverage().max > 0)
    {
      String key = createOccurrenceKey(attributeIdsToUpdate,
              "occurrence.coverMax");
      additionalAttributesMap.put(key, occurrence.getCoverage().max);
    }
    if (occurrence.getCoverage().getCode() != null)
    {
      String key = createOccurrenceKey(attributeIdsToUpdate,
              "occurrence.coverCode");
      additionalAttributesMap.put(key, occurrence.getCoverage().getCode());
    }
  }

  /**
   * For a saved occurrence, returns the stored values keyed by attribute id; for a new one (id 0)
   * the map is empty, so every key then ends in ":0". If two stored values share an attribute id,
   * the later one in the result list wins.
   */
  protected Map<Integer, OccurrenceAttributeValue> findOccurrenceAttributesToUpdate(
          Occurrence occurrence)
  {
    Map<Integer, OccurrenceAttributeValue> attributeIdsToUpdate = new HashMap<>();
    if (occurrence.getId() != 0)
    {
      Filter<OccurrenceAttributeFields> filter = new Filter<>();
      filter.add(OccurrenceAttributeFields.occurrence_id,
              String.valueOf(occurrence.getId()));
      List<OccurrenceAttributeValue> attributeValues = indiciaApi
              .findOccurrenceAttributeValues(filter);
      for (OccurrenceAttributeValue attributeValue : attributeValues)
      {
        attributeIdsToUpdate.put(attributeValue.getOccurrenceAttributeId(),
                attributeValue);
      }
      return attributeIdsToUpdate;
    }
    return attributeIdsToUpdate;
  }

  private String createOccurrenceKey(
          Map<Integer, OccurrenceAttributeValue> attributeIdsToUpdate,
          String attribute)
  {
    // key is "<attributeId>:<valueId>", the value id is 0 for a new value
    String key = String.valueOf(
            indiciaConfiguration.getAdditionalOccurrenceAttributeId(attribute));
    // A value id is appended only when the occurrence already stores a value for this attribute;
    // e.g. attribute 12 with stored value id 88 gives "12:88".
    if (attributeIdsToUpdate.containsKey(indiciaConfiguration
            .getAdditionalOccurrenceAttributeId(attribute)))
    {
      key += ":" + attributeIdsToUpdate.get(indiciaConfiguration
              .getAdditionalOccurrenceAttributeId(attribute)).getId();
    } else
    {
      key += ":0";
    }
    return key;
  }

  /**
   * Copies ids and links onto a new API occurrence; the id is set only for stored occurrences, so
   * an id of 0 leaves it unset for a new record.
   */
  private org.jalvoNix.types.Occurrence createOccurrence(
          Occurrence occurrence, UserInfo userInfoImpl)
  {
    org.jalvoNix.types.Occurrence indiciaOccurrence = new org.jalvoNix.types.Occurrence();
    if (occurrence.getId() != 0)
    {
      indiciaOccurrence.setId(occurrence.getId());
    }
    adjustUserData(indiciaOccurrence, occurrence);
    indiciaOccurrence.setTaxaTaxonListId(occurrence.getTaxon().getId());
    // Uses the sample's current id, which is 0 for a sample not yet saved.
    indiciaOccurrence.setSampleId(occurrence.getSample().getId());
    indiciaOccurrence.setSurveyId(occurrence.getSample().getSurvey().getId());
    if (occurrence.getWebsiteId() == 0)
      indiciaOccurrence.setWebsiteId(WEBSITE_ID);
    else
      indiciaOccurrence.setWebsiteId(occurrence.getWebsiteId());
    Occurrence.RecordStatus recordStatus = occurrence.getRecordStatus();
    // Only COMPLETE and IN_PROGRESS are mapped, to "C" and "I"; any other status leaves the record
    // status unset.
    switch (recordStatus)
    {
    case COMPLETE:
      indiciaOccurrence.setRecordStatus("C");
      break;
    case IN_PROGRESS:
      indiciaOccurrence.setRecordStatus("I");
      break;
    }
    if (occurrence.getDeterminer() != null)
    {
      indiciaOccurrence.setDeterminerId(occurrence.getDeterminer().getId());
    }
    indiciaOccurrence.setComment(occurrence.getComment());
    indiciaOccurrence.setExternalKey(occurrence.getExternalKey());
    return indiciaOccurrence;
  }

  private void adjustUserData(IndiciaType indiciaType, BaseType baseType)
  {
    MappingHelper.setIndiciaBaseData(indiciaType, baseType);
  }

  /**
   * Looks up the stored values once and shares them across all of the process steps.
   */
  private Map<String, Object> createUpdateAdditionalSampleAttributes(
          Sample sample)
  {
    Map<Integer, SampleAttributeValue> attributeIdsToUpdate = findSampleAttributesToUpdate(sample);
    Map<String, Object> additionalAttributesMap = new HashMap<>();
    processSampleDetails(sample, attributeIdsToUpdate, additionalAttributesMap);
    processArea(sample, attributeIdsToUpdate, additionalAttributesMap);
    processCoverScale(sample, attributeIdsToUpdate, additionalAttributesMap);
    processTurboVegAttributes(sample, attributeIdsToUpdate,
            additionalAttributesMap);
    return additionalAttributesMap;
  }

  /**
   * Precision 0 counts as missing, the letter date is written as year-month-day text, a blank
   * location comment counts as missing, and the UUID is written on every call.
   */
  private void processSampleDetails(Sample sample,
          Map<Integer, SampleAttributeValue> attributeIdsToUpdate,
          Map<String, Object> additionalAttributesMap)
  {
    String key = createSampleKey(attributeIdsToUpdate, "sample.precision");
    if (sample.getPrecision() != 0)
    {
      additionalAttributesMap.put(key, sample.getPrecision());
    } else
    {
      if (!key.endsWith(":0"))
      {
        additionalAttributesMap.put(key, "");
      }
    }
    processPosition(sample, attributeIdsToUpdate, additionalAttributesMap);
    key = createSampleKey(attributeIdsToUpdate, "sample.letterdate");
    if (sample.getLetterDate() != null)
    {
      additionalAttributesMap.put(key, sample.getLetterDate()
              .format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
    } else
    {
      if (!key.endsWith(":0"))
      {
        additionalAttributesMap.put(key, "");
      }
    }
    key = createSampleKey(attributeIdsToUpdate, "sample.locationComment");
    if (StringUtils.isNotBlank(sample.getLocationComment()))
    {
      additionalAttributesMap.put(key, sample.getLocationComment());
    } else
    {
      if (!key.endsWith(":0"))
      {
        additionalAttributesMap.put(key, "");
      }
    }
    key = createSampleKey(attributeIdsToUpdate, "sample.uuid");
    additionalAttributesMap.put(key, sample.getUuid());
  }

  /**
   * Writes the MTB attribute only for MTB and POINT positions; for any other type nothing is
   * written and a stored MTB is left as it is.
   */
  private void processPosition(Sample sample,
          Map<Integer, SampleAttributeValue> attributeIdsToUpdate,
          Map<String, Object> additionalAttributesMap)
  {
    String key;
    key = createSampleKey(attributeIdsToUpdate, "sample.mtb");
    Position position = sample.getPosition();
    if (position.getType() == Position.PositionType.MTB)
    {
      additionalAttributesMap.put(key, position.getMtb().getMtb());
    } else if (position.getType() == Position.PositionType.POINT)
    {
      // calculate the sample MTB from the point's center
      final int epsgRenbeBex = 4745;
      // Converts the center from the position's own EPSG into 4745 before MTBHelper derives the
      // MTB from the resulting pair.
      CoordinateTransformer transformer = coordinateTransformerFactory
              .getCoordinateTransformer(position.getEpsg(), epsgRenbeBex);
      double[] pos4745 = transformer.convert(position.getPosCenter());
      String mtb = MTBHelper.fromCentroid(pos4745[0], pos4745[1]);
      additionalAttributesMap.put(key, mtb);
    }
  }

  /**
   * Each area figure is written only when above zero; none of them is ever cleared.
   */
  private void processArea(Sample sample,
          Map<Integer, SampleAttributeValue> attributeIdsToUpdate,
          Map<String, Object> additionalAttributesMap)
  {
    if (sample.getArea() != null && sample.getArea() > 0)
    {
      additionalAttributesMap.put(
              createSampleKey(attributeIdsToUpdate, "sample.area"),
              sample.getArea());
    }
    if (sample.getAreaMin() != null && sample.getAreaMin() > 0)
    {
      additionalAttributesMap.put(
              createSampleKey(attributeIdsToUpdate, "sample.areaMin"),
              sample.getAreaMin());
    }
    if (sample.getAreaMax() != null && sample.getAreaMax() > 0)
    {
      additionalAttributesMap.put(
              createSampleKey(attributeIdsToUpdate, "sample.areaMax"),
              sample.getAreaMax());
    }
  }

  /**
   * Code and scale name are written together, and only when a cover scale is set.
   */
  private void processCoverScale(Sample sample,
          Map<Integer, SampleAttributeValue> attributeIdsToUpdate,
          Map<String, Object> additionalAttributesMap)
  {
    if (sample.getCoverScale() != null)
    {
      additionalAttributesMap.put(
              createSampleKey(attributeIdsToUpdate, "sample.coverScaleCode"),
              sample.getCoverScale().getCode());
      additionalAttributesMap.put(
              createSampleKey(attributeIdsToUpdate, "sample.coverScaleName"),
              sample.getCoverScale().getScaleName());
    }
  }

  private void processTurboVegAttributes(Sample sample,
          Map<Integer, SampleAttributeValue> attributeIdsToUpdate,
          Map<String, Object> additionalAttributesMap)
  {
    // add updated TurboVegAttributes
    if (!sample.getTurbovegAttributes().isEmpty())
    {
      // Each attribute's joined string goes into one value, separated by "@@@"; two attributes
      // joining to "a" and "b" become "a@@@b".
      List<String> attributes = new ArrayList<>();
      for (TurbovegAttribute attribute : sample.getTurbovegAttributes())
      {
        attributes.add(attribute.toJoinedString());
      }
      String key = createSampleKey(attributeIdsToUpdate,
              "sample.turbovegAttribute");
      additionalAttributesMap.put(key, StringUtils.join(attributes, "@@@"));
    }
  }

  /**
   * If several values come back for this sample and attribute, the last one is returned; with
   * none, the result is null.
   */
  public String getSampleAttribute(int sampleId, int attributeId)
  {
    Filter<SampleAttributeFields> filter = new Filter<>();
    filter.add(SampleAttributeFields.sample_id, sampleId);
    filter.add(SampleAttributeFields.sample_attribute_id, attributeId);
    List<SampleAttributeValue> attributeValues = indiciaApi
            .findSampleAttributeValues(filter);
    String value = null;
    for (SampleAttributeValue attributeValue : attributeValues)
    {
      value = attributeValue.getValue();
    }
    return value;
  }

  /**
   * Sample counterpart of findOccurrenceAttributesToUpdate: stored values keyed by attribute id,
   * or an empty map for an unsaved sample.
   */
  protected Map<Integer, SampleAttributeValue> findSampleAttributesToUpdate(
          Sample sample)
  {
    Map<Integer, SampleAttributeValue> attributeIdsToUpdate = new HashMap<>();
    if (sample.getId() != 0)
    {
      Filter<SampleAttributeFields> filter = new Filter<>();
      filter.add(SampleAttributeFields.sample_id, sample.getId());
      List<SampleAttributeValue> attributeValues = indiciaApi
              .findSampleAttributeValues(filter);
      for (SampleAttributeValue attributeValue : attributeValues)
      {
        attributeIdsToUpdate.put(attributeValue.getSampleAttributeId(),
                attributeValue);
      }
      return attributeIdsToUpdate;
    }
    return attributeIdsToUpdate;
  }

  /**
   * Delegates with index 0, so new values get the same "<attributeId>:0" form as occurrence keys.
   */
  private String createSampleKey(
          Map<Integer, SampleAttributeValue> attributeIdsToUpdate,
          String attribute)
  {
    return createSampleKey(attributeIdsToUpdate, attribute, 0);
  }

  /**
   * The index becomes the value part only when no value is stored; e.g. attribute 30 with index 2
   * and no stored value gives "30:2".
   */
  private String createSampleKey(
          Map<Integer, SampleAttributeValue> attributeIdsToUpdate,
          String attribute, int index)
  {
    String key = String.valueOf(
            indiciaConfiguration.getAdditionalSampleAttributeId(attribute));
    if (attributeIdsToUpdate.containsKey(indiciaConfiguration
            .getAdditionalSampleAttributeId(attribute)))
    {
      key += ":" + attributeIdsToUpdate.get(indiciaConfiguration
              .getAdditionalSampleAttributeId(attribute)).getId();
    } else
    {
      key += ":" + index;
    }
    return key;
  }

  /**
   * Sets only id, parent id, base and user data, position, survey, date and recorder; attributes
   * travel in the separate map.
   */
  private org.jalvoNix.types.Sample createSample(Sample sample,
          UserInfo creator)
  {
    LOGGER.debug("create indicia sample for: {}", sample);
    org.jalvoNix.types.Sample indiciaSample = new org.jalvoNix.types.Sample();
    if (sample.getId() != 0)
    {
      indiciaSample.setId(sample.getId());
    }
    // Reads the parent's current id, so a new parent must be saved first.
    if (sample.getParentSample() != null)
    {
      indiciaSample.setParentId(sample.getParentSample().getId());
    }
    adjustUserData(indiciaSample, sample);
    // Runs after adjustUserData, so for a sample with no creator the given user's id is the value
    // that ends up in the record.
    if (sample.getCreatedBy() == null)
    {
      indiciaSample.setCreatedBy(creator.getIndiciaUserId());
    }
    // POINT uses the position's EPSG code as the system and the formatted center; MTB uses the
    // "mtbqqq" system with the MTB text; SHAPE also stores the geometry. Any other type sets
    // neither field.
    if (sample.getPosition().getType() == Position.PositionType.POINT)
    {
      indiciaSample.setEnteredSrefSystem(
              String.valueOf(sample.getPosition().getEpsg()));
      String enteredSref = createEnteredSrefString(sample);
      indiciaSample.setEnteredSref(enteredSref);
    } else if (sample.getPosition().getType() == Position.PositionType.MTB)
    {
      indiciaSample.setEnteredSrefSystem("mtbqqq");
      indiciaSample.setEnteredSref(sample.getPosition().getMtb().getMtb());
    } else if (sample.getPosition().getType() == Position.PositionType.SHAPE)
    {
      // The WKT is converted from its own EPSG to 900913 for the geometry, while the entered
      // reference stays in the position's EPSG.
      CoordinateTransformer coordinateTransformer = coordinateTransformerFactory
              .getCoordinateTransformer(sample.getPosition().getWktEpsg(),
                      900913);
      indiciaSample.setGeom(coordinateTransformer
              .convert(sample.getPosition().getWkt()));
      NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
      DecimalFormat df = (DecimalFormat) nf;
      df.applyPattern(DECIMAL_FORMAT_PATTERN);
      indiciaSample.setEnteredSrefSystem(
              String.valueOf(sample.getPosition().getEpsg()));
      // The shape center is always written second coordinate first, in the same English-locale
      // format as createEnteredSrefString.
      indiciaSample.setEnteredSref(
              df.format(sample.getPosition().getPosCenter()[1]) + ", "
                      + df.format(sample.getPosition().getPosCenter()[0]));
    }
    indiciaSample.setSurveyId(sample.getSurvey().getId());
    // The date is sent as the text its toString produces.
    indiciaSample.setDate(sample.getDate().toString());
    // The recorder is encoded as "#id-<id>#", e.g. recorder 42 gives "#id-42#".
    if (sample.getRecorder() != null)
      indiciaSample
              .setRecorderNames("#id-" + sample.getRecorder().getId() + "#");
    return indiciaSample;
  }

  /**
   * Formats the center with DECIMAL_FORMAT_PATTERN in the English locale, so the decimal mark is
   * always a dot. For EPSG 31468 the coordinate order stays as stored; for any other code it is
   * swapped, e.g. a center of {13.40567, 52.51} gives "52.51, 13.4057".
   */
  protected String createEnteredSrefString(Sample sample)
  {
    final int epsgDSK = 31468;

    NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
    DecimalFormat df = (DecimalFormat) nf;
    df.applyPattern(DECIMAL_FORMAT_PATTERN);
    String enteredSref;
    if (epsgDSK == sample.getPosition().getEpsg())
    {
      enteredSref = df.format(sample.getPosition().getPosCenter()[0]) + ", "
              + df.format(sample.getPosition().getPosCenter()[1]);
    } else
    {
      enteredSref = df.format(sample.getPosition().getPosCenter()[1]) + ", "
              + df.format(sample.getPosition().getPosCenter()[0]);
    }
    return enteredSref;
  }

  /**
   * Sets the creator only when none is recorded (id 0) and sets the updater on every call, so the
   * given user becomes the last updater.
   */
  protected void updateUserInfoImpls(IndiciaType indiciaType, UserInfo user)
  {
    if (indiciaType.getCreatedById() == 0)
    {
      indiciaType.setCreatedBy(user.getIndiciaUserId());
    }
    indiciaType.setUpdatedBy(user.getIndiciaUserId());
  }

  /**
   * startIndex and count become offset and limit, and a surveyId of 0 searches all surveys. A
   * sample that fails to map is logged and left out, so the list can be shorter than the rows
   * returned.
   */
  public List<Sample> findSamples(int surveyId, int startIndex, int count,
          SortField sortField, SortOrder sortOrder,
          DataShareOption dataShareOption)
  {
    Filter<SampleFields> filter = new Filter<>();

    if (surveyId != 0)
    {
      filter.add(SampleFields.survey_id, surveyId);
    }
    filter.setLimint(count);
    filter.setOffset(startIndex);
    // A null sort field or order leaves the filter's default in place.
    if (sortField != null)
      filter.setSortField(map2SortField(sortField));
    if (sortOrder != null)
      filter.setSortOrder(sortOrder);
    filter.add(SampleFields.parent_id, "NULL"); // only parents
    List<org.jalvoNix.types.Sample> indiciaSamples = indiciaApi
            .findSample(filter);
    List<Sample> samples = new ArrayList<>();
    indiciaSamples.forEach(s ->
    {
      try
      {
        samples.add(sampleMapper.map2Sample(s, dataShareOption));
      } catch (Exception e)
      {
        LOGGER.error("Failure mapping sample with id " + s.getId(), e);
      }
    });

    return samples;
  }

  /**
   * The report returns UUID strings for the survey's sample UUID attribute; a malformed one makes
   * UUID.fromString throw IllegalArgumentException, and duplicates collapse in the set.
   */
  public Set<UUID> findSampleUUIDsBySurveyId(int surveyId)
  {
    return reportApi.findSampleUUIdsBySurveyId(surveyId,
            indiciaConfiguration.getAdditionalSampleAttributeId("sample.uuid"))
            .stream().map(s -> UUID.fromString(s)).collect(Collectors.toSet());
  }

  /**
   * Only ID and SURVEY_NAME map to filter fields; any other value logs an error and returns null.
   */
  private SampleFields map2SortField(SortField sortField)
  {
    switch (sortField)
    {
    case ID:
      return SampleFields.id;
    case SURVEY_NAME:
      return SampleFields.survey_title;
    }
    LOGGER.error("THIS CODE SHALL NEVER BE REACHED!");
    return null;
  }

  /**
   * Sends a sample carrying only its id to the delete call.
   */
  public void delete(int id)
  {
    org.jalvoNix.types.Sample sample = new org.jalvoNix.types.Sample(id);
    indiciaApi.delete(sample);
  }

  /**
   * Fetches one slice of raw attribute strings and a separate total count. One string can parse
   * into several attributes and strings that fail to parse are dropped, so a page may hold more or
   * fewer entries than the count asked for.
   */
  public Page<TurbovegAttribute> getSampleAttributes(int surveyId,
          PageRequest pagingRequest)
  {
    List<String> sampleAttributes = reportApi.getSampleAttributes(surveyId,
            pagingRequest.getOffset(), pagingRequest.getCount(),
            indiciaConfiguration
                    .getAdditionalSampleAttributeId("sample.turbovegAttribute"));
    List<TurbovegAttribute> tvAttributes = map(sampleAttributes);
    return new PageImpl<>(tvAttributes, pagingRequest,
            reportApi.countSampleAttributes(surveyId, indiciaConfiguration
                    .getAdditionalSampleAttributeId("sample.turbovegAttribute")));
  }

  public int countSampleAttributes(int surveyId)
  {
    return reportApi.countSampleAttributes(surveyId, indiciaConfiguration
            .getAdditionalSampleAttributeId("sample.turbovegAttribute"));
  }

  /**
   * Counts first, then reads at offsets 0, 200, 400 and so on until the offset reaches the count;
   * a count of 450 takes three calls and a count of 0 takes none. The list size follows how many
   * attributes the strings parse into, not the count.
   */
  @Override
  public List<TurbovegAttribute> findSampleTurbovegAttributes(int surveyId)
  {
    int totalSampleAttributesToFetch = countSampleAttributes(surveyId);
    int sampleAttributesFetched = 0;
    final int batchSize = 200;
    List<TurbovegAttribute> turbovegAttributes = new ArrayList<>(
            totalSampleAttributesToFetch);
    while (sampleAttributesFetched < totalSampleAttributesToFetch)
    {
      List<String> sampleAttributes = reportApi.getSampleAttributes(surveyId,
              sampleAttributesFetched, batchSize,
              indiciaConfiguration.getAdditionalSampleAttributeId(
                      "sample.turbovegAttribute"));
      List<TurbovegAttribute> tvAttributes = map(sampleAttributes);
      turbovegAttributes.addAll(tvAttributes);
      sampleAttributesFetched += batchSize;
    }

    return turbovegAttributes;
  }

  /**
   * For each UUID the Turboveg text is parsed and its "releve_nr" value is stored as text. UUIDs
   * without one are absent, and if several appear the last one wins; owner id and availability are
   * passed through to the report.
   */
  public Map<String, String> getSampleTurbovegIdsBySampleUuids(
          Set<String> sampleUuids, int dataOwnerId, String availability)
  {
    Map<String, String> result = new HashMap<>();
    Map<String, String> uuidsAndTurbovegtext = reportApi
            .getSampleTurbovegIdsBySampleUuids(sampleUuids,
                    indiciaConfiguration.getAdditionalSampleAttributeId(
                            "sample.turbovegAttribute"),
                    indiciaConfiguration
                            .getAdditionalSampleAttributeId("sample.uuid"),
                    dataOwnerId, availability);
    for (Map.Entry<String, String> entry : uuidsAndTurbovegtext.entrySet())
    {
      String uuid = entry.getKey();
      String turbovegtext = entry.getValue();
      List<TurbovegAttribute> listTurbovegAttributes = TurbovegAttribute
              .fromString(turbovegtext);
      for (TurbovegAttribute turbovegAttribute : listTurbovegAttributes)
      {
        if (turbovegAttribute.getName().equals("releve_nr"))
        {
          result.put(uuid, turbovegAttribute.getValue().toString());
        }
      }
    }
    return result;
  }

  /**
   * Each string may yield several attributes; a string that throws while parsing is logged and
   * skipped, so one bad row does not fail the whole batch.
   */
  private List<TurbovegAttribute> map(List<String> sampleAttributes)
  {
    List<TurbovegAttribute> attributes = new ArrayList<>();
    for (String attString : sampleAttributes)
    {
      try
      {
        attributes.addAll(TurbovegAttribute.fromString(attString));
      } catch (Exception e)
      {
        LOGGER.error("Failure mapping TurbovegAttribute: {}", attString, e);
      }
    }
    return attributes;
  }

  /**
   * Each record must hold sample_id, survey_id and owner_id as numeric strings and uuid as a UUID
   * string; otherwise parsing throws and no list is returned.
   */
  public List<SampleMin> findSamplesBySurveyAndReleveNr(Integer surveyId,
          List<Integer> releveNrs)
  {
    List<SampleMin> samples = new ArrayList<>();
    Report report = reportApi.findSampleUUIdsBySurveyIdAndReleveNrs(surveyId,
            indiciaConfiguration.getAdditionalSampleAttributeId("sample.uuid"),
            indiciaConfiguration.getAdditionalSampleAttributeId(
                    "sample.turbovegAttribute"),
            releveNrs);
    for (Map record : report.getRecords())
    {
      samples.add(new SampleMin(Integer.parseInt((String) record.get("sample_id")),
              UUID.fromString((String) record.get("uuid")),
              Integer.parseInt((String) record.get("survey_id")),
              (String) record.get("survey_title"),
              Integer.parseInt((String) record.get("owner_id"))));
    }

    return samples;
  }

  /**
   * Same record mapping as findSamplesBySurveyAndReleveNr, filtered by UUIDs instead of releve
   * numbers.
   */
  public List<SampleMin> findSamplesBySurveyAndUUIDs(Integer surveyId,
          List<UUID> uuids)
  {
    List<SampleMin> samples = new ArrayList<>();
    Report report = reportApi.findSampleUUIdsBySurveyIdAndUUIDs(surveyId,
            indiciaConfiguration.getAdditionalSampleAttributeId("sample.uuid"),
            indiciaConfiguration.getAdditionalSampleAttributeId(
                    "sample.turbovegAttribute"),
            uuids);
    for (Map record : report.getRecords())
    {
      samples.add(new SampleMin(Integer.parseInt((String) record.get("sample_id")),
              UUID.fromString((String) record.get("uuid")),
              Integer.parseInt((String) record.get("survey_id")),
              (String) record.get("survey_title"),
              Integer.parseInt((String) record.get("owner_id"))));
    }

    return samples;
  }

}
