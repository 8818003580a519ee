/*
 * Loads, searches, saves and deletes surveys by translating between the application's Survey types
 * and the types of IndiciaApi and ReportApi, and it also computes sample statistics per survey.
 * Most reads go through the report API: findHeader builds headers from report rows, and each
 * header is really a Survey instance. loadSurvey copies one such header onto a new Survey and then
 * adds its publication and media. A save first runs handleMedia, then sends a submission container
 * whose extra attributes are keyed "attributeId:valueId" against the stored values, then mirrors
 * the survey through SurveyController and reloads it. Coverage, elevation and precision statistics
 * sort values into fixed steps, and any leftover samples go into an unknown range.
 */
package de.ixrolix.botanik.renbebex.model;

import com.googlecode.ehcache.annotations.TriggersRemove;

import de.ixrolix.botanik.renbebex.configuration.IndiciaConfiguration;
import de.ixrolix.botanik.renbebex.configuration.MediaType;
import de.ixrolix.botanik.renbebex.error.RenbebexEntityNotFoundException;
import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.IndiciaMediaReference;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Portal;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.Range;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.SurveyHeaderMin;
import de.ixrolix.botanik.renbebex.types.SurveyPublication;
import de.ixrolix.botanik.renbebex.types.TurbovegAttribute;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.media.AttachedImage;
import de.ixrolix.botanik.renbebex.types.media.Medium;
import de.ixrolix.botanik.renbebex.types.media.NotUploadedMedium;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.StringUtils;
import org.renbebex.jpa.controller.SurveyController;
import org.jalvoNix.Filter;
import org.jalvoNix.IndiciaApi;
import org.jalvoNix.exception.EntityNotFoundException;
import org.jalvoNix.filter.InQueryFilter;
import org.jalvoNix.filter.LocationFields;
import org.jalvoNix.filter.SampleFields;
import org.jalvoNix.filter.SurveyAttributeFields;
import org.jalvoNix.filter.SurveyFields;
import org.jalvoNix.reports.ReportApi;
import org.jalvoNix.reports.types.ReportSurvey;
import org.jalvoNix.types.AdditionalAttribute;
import org.jalvoNix.types.IndiciaAdditionalValue;
import org.jalvoNix.types.Location;
import org.jalvoNix.types.MediaTypeAsSubelement;
import org.jalvoNix.types.PersonAsSubelement;
import org.jalvoNix.types.SurveyAttributeValue;
import org.jalvoNix.types.SurveyMedium;
import org.jalvoNix.types.SurveySubmissionContrainer;
import org.calrolin.commons.pagination.OffsetRequest;
import org.calrolin.commons.pagination.impl.OffsetRequestImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.mtbhelper.MTB;

public class SurveyModelImpl implements SurveyModel {

   private static final Logger LOGGER = LoggerFactory.getLogger(SurveyModelImpl.class);
   /**
    * Bucket bounds for getSamplesPerPrecision; toRanges turns these 9 bounds into 8 adjacent
    * ranges, from [0.1, 5] up to [100000, Float.MAX_VALUE].
    */
   private static final Float[] precisionInterpolationSteps = {0.1f, 5f, 20f, 100f, 1000f, 5000f, 10000f,
            100000f, Float.MAX_VALUE};
   /**
    * Bucket bounds for getSamplesPerElevation; the 6 bounds give 5 ranges: -50..50, 50..250,
    * 250..500, 500..1000 and 1000..Float.MAX_VALUE.
    */
   private static final Float[] elevationInterpolationSteps = {-50f, 50f, 250f, 500f, 1000f, Float.MAX_VALUE};

   /**
    * Remote store for surveys, attribute values, media, locations and samples; saveOrUpdate and
    * delete write here before touching the local controller.
    */
   @Autowired
   private IndiciaApi indiciaApi;

   @Autowired
   private ReportApi reportApi;

   @Autowired
   private PersonModel personModel;

   /**
    * Local persistence that is kept in step with the remote store on save and delete, after the
    * remote call has succeeded.
    */
   @Autowired
   private SurveyController surveyController;

   /**
    * Loads media onto a survey and uploads local images; handleMedia relies on it to turn
    * NotUploadedMedium entries into AttachedImage entries.
    */
   @Autowired
   private MediaModelImpl mediaModel;

   @Autowired
   private IndiciaConfiguration indiciaConfiguration;

   @Autowired
   private SampleMapper sampleMapper;

   @Autowired
   private AlnovoModel alnovoModel;

   @Autowired
   private PortalModel portalModel;

   @Autowired
   private SampleModel sampleModel;

   /**
    * Builds the full survey from the report-based header, so any survey the report doesn't return
    * can't be loaded here.
    */
   @Override
   public Survey loadSurvey(final int id, final DataShareOption dataShareOption) {
      // Any failure is logged and rethrown as RenbebexEntityNotFoundException carrying the id; a
      // not-found error thrown by loadSurveyHeader passes straight through.
      try {
         Survey survey = new Survey();
         // BeanUtils copies the header's readable properties onto the empty Survey; the target
         // comes first and the source second in this call.
         BeanUtils.copyProperties(survey, loadSurveyHeader(id, dataShareOption));
         // The header carries only the publication cite id, so the full publication is looked up
         // here.
         addPublication(survey);
         mediaModel.loadMedia(survey);
         return survey;
      } catch (EntityNotFoundException | IllegalAccessException | InvocationTargetException e) {
         LOGGER.warn("Can't load survey with id: " + id);
         throw new RenbebexEntityNotFoundException(id, Survey.class, e);
      }
   }

   /**
    * Looks the header up through the survey report, filtered to this one id. Zero results or more
    * than one both end in RenbebexEntityNotFoundException.
    */
   @Override
   public SurveyHeader loadSurveyHeader(final int id, final DataShareOption dataShareOption) {
      try {
         final Set<Integer> surveyIds = new HashSet<>();
         surveyIds.add(id);
         // Zero for portal and parent, and "%" as title, which findHeader wraps into "%%%".
         // Because the set holds exactly one id, findHeader also hands that id to the report as a
         // filter.
         final List<SurveyHeader> surveys = findHeader(0, 0, "%", new OffsetRequestImpl(0, 2000), dataShareOption,
                  surveyIds);
         if (surveys.size() == 1) {
            return surveys.get(0);
         }

         LOGGER.warn("Can't load survey with id: {}", id);
         throw new RenbebexEntityNotFoundException(id, Survey.class, null);
      } catch (EntityNotFoundException e) {
         LOGGER.warn("Can't load survey with id: {}", id);
         throw new RenbebexEntityNotFoundException(id, Survey.class, e);
      }
   }

   private void addPublication(final Survey survey) {
      // A blank or null cite id leaves the publication as the header set it.
      if (StringUtils.isNotBlank(survey.getPublicationCiteId())) {
         survey.setPublication(alnovoModel.findByCiteId(survey.getPublicationCiteId()));
      }
   }

   @Override
   public List<Survey> find(final String surveyName) {
      final Filter<SurveyFields> filter = new Filter<SurveyFields>().withFilter(SurveyFields.title, surveyName);
      return fetchAndMap(filter);
   }

   /**
    * Shared by the title searches and findAllSurveys; every match costs one extra attribute query
    * in mapToSurveys.
    */
   protected List<Survey> fetchAndMap(final Filter<SurveyFields> filter) {
      final List<org.jalvoNix.types.Survey> indiciaSurveys = indiciaApi.findSurveys(filter);
      return mapToSurveys(indiciaSurveys);
   }

   @Override
   public List<Survey> findByTitle(final String title) {
      final Filter<SurveyFields> filter = new Filter<>();
      filter.add(SurveyFields.title, title);

      return fetchAndMap(filter);
   }

   @Override
   public List<Survey> findAllSurveys() {
      // An empty filter asks the API for all surveys.
      return fetchAndMap(new Filter<>());
   }

   /**
    * Surveys are mapped without attributes and get them afterwards, which has the same effect as
    * map(..., true, ...); the portal is resolved with DataShareOption.NONE.
    */
   protected List<Survey> mapToSurveys(final List<org.jalvoNix.types.Survey> indiciaSurveys) {
      List<Survey> surveys = new ArrayList<>();
      for (org.jalvoNix.types.Survey indiciaSurvey : indiciaSurveys) {
         Survey survey = map(indiciaSurvey, false, DataShareOption.NONE);
         Set<IndiciaAdditionalValue> indiciaAdditionalValues = loadAdditionalValues(survey.getId());
         Set<AdditionalAttribute> additionalAttributes = indiciaConfiguration
                  .mapAdditionalAttributes(indiciaAdditionalValues);
         addAdditionalAttributeValues(survey, additionalAttributes);
         surveys.add(survey);
      }
      return surveys;
   }

   /**
    * Reads the four known survey attributes from the already mapped values; deputy custodians are
    * appended to the survey's existing set.
    */
   private void addAdditionalAttributeValues(final Survey survey,
            final Set<AdditionalAttribute> indiciaAdditionalValues) {
      survey.setPublication(SurveyPublication.fromString(indiciaConfiguration.getStringAttribute(indiciaAdditionalValues,
               "survey.publication")));
      survey.setContainer(indiciaConfiguration.getBooleanAttribute(indiciaAdditionalValues, "survey.container"));

      String availability = indiciaConfiguration.getStringAttribute(indiciaAdditionalValues, "survey.availability");
      Set<Integer> deputyCustodianPersonIds = indiciaConfiguration.getIntAttributes(indiciaAdditionalValues,
               "survey.deputyCustodianPersonId");
      survey.getDeputyCustodians().addAll(loadPersons(deputyCustodianPersonIds));

      addAvailabilitySave(survey, availability);
   }

   /**
    * Null ids and ids for which personModel returns null are skipped silently, so the result can
    * hold fewer persons than ids.
    */
   private Collection<Person> loadPersons(final Set<Integer> personIds) {
      Set<Person> persons = new HashSet<>();
      for (Integer personId : personIds) {
         if (personId != null) {
            Person person = personModel.loadPerson(personId);
            if (person != null) {
               persons.add(person);
            }
         }
      }
      return persons;
   }

   /**
    * A blank string leaves the availability untouched. A string that doesn't exactly match an
    * Availability constant, which is case-sensitive, is logged and ignored, so one bad stored
    * value doesn't make the whole load fail.
    */
   protected void addAvailabilitySave(final SurveyHeader survey, final String availability) {
      if (StringUtils.isNotBlank(availability)) {
         try {
            survey.setAvailability(SurveyHeader.Availability.valueOf(availability));
         } catch (IllegalArgumentException e) {
            LOGGER.error("Failure mapping availablity string: " + availability + " to Availability enum", e);
         }
      }
   }

   /**
    * Fetches every stored attribute value of the survey; the values are collected into a set
    * before they are mapped through the configuration.
    */
   private Set<IndiciaAdditionalValue> loadAdditionalValues(final int surveyId) {
      Filter<SurveyAttributeFields> filter = new Filter<>();
      filter.add(SurveyAttributeFields.survey_id, surveyId);
      List<SurveyAttributeValue> sampleAttributeValues = indiciaApi.findSurveyAttributeValues(filter);
      Set<IndiciaAdditionalValue> indiciaAdditionalValues = new HashSet<>();
      indiciaAdditionalValues.addAll(sampleAttributeValues);
      return indiciaAdditionalValues;
   }

   @Override
   @TriggersRemove(cacheName = "surveyCache", removeAll = true)
   public Survey saveOrUpdate(final Survey survey) {
      // Media must be uploaded before the container is built, because createSurveyMedia casts each
      // media reference to IndiciaMediaReference.
      handleMedia(survey);
      SurveySubmissionContrainer ssc = createSurveySubmissionContainer(survey);
      int surveyId = indiciaApi.save(ssc);
      // The returned id is set on the survey so that a new survey (id 0) reaches the local
      // controller with its new id.
      survey.setId(surveyId);
      surveyController.saveOrUpdate(survey);
      // The survey is returned as reloaded from the store, not the object that was passed in.
      return loadSurvey(surveyId, DataShareOption.NONE);
   }

   protected void handleMedia(final Survey survey) {
      // Only a survey that is already stored can have media to delete; a new survey skips straight
      // to uploading.
      if (survey.getId() != 0) {
         // get media to delete
         Survey oldSurvey = loadSurvey(survey.getId(), DataShareOption.NONE);
         Set<Integer> mediaIdsToDelete = new HashSet<Integer>();
         oldSurvey.getMedia().forEach(medium -> mediaIdsToDelete.add(medium.getId()));
         survey.getMedia().forEach(medium -> mediaIdsToDelete.remove(medium.getId()));

         // delete media
         mediaIdsToDelete.forEach(surveyMediumId -> {
            // Only the id is set, which is all the delete call is given to identify the medium.
            SurveyMedium surveyMedium = new SurveyMedium();
            surveyMedium.setId(surveyMediumId);
            indiciaApi.delete(surveyMedium);
         });
      }
      // get local stored media to store
      Collection<NotUploadedMedium<Survey>> newSurveyMedia = survey.getMedia().stream()
               .filter(medium -> medium instanceof NotUploadedMedium).map(medium -> ((NotUploadedMedium<Survey>) medium))
               .collect(Collectors.toList());
      for (NotUploadedMedium<Survey> mediumToUpload : newSurveyMedia) {
         // Each uploaded image is added to the media list and the local entry is removed, so the
         // list ends up with server references only.
         AttachedImage<Survey> uploadedMedium = mediaModel.saveImage(mediumToUpload);
         survey.getMedia().add(uploadedMedium);
         survey.getMedia().remove(mediumToUpload);
      }
   }

   private SurveySubmissionContrainer createSurveySubmissionContainer(final Survey survey) {
      Map<String, Object> additionalAttributes = createSurveyAttributesMap(survey);
      Set<SurveyMedium> surveyMedia = createSurveyMedia(survey.getMedia());
      org.jalvoNix.types.Survey indiciaSurvey = createSurvey(survey);
      return new SurveySubmissionContrainer(indiciaSurvey, surveyMedia,
               additionalAttributes);
   }

   /**
    * Every key has the form "attributeId:valueId" for a value that is already stored, or
    * "attributeId:0" when there is none; see createSurveyKey.
    */
   protected Map<String, Object> createSurveyAttributesMap(final Survey survey) {
      // Load current survey attrivute ids for values to update.
      Map<Integer, Collection<SurveyAttributeValue>> attributesIdsToUpdate = findSurveyAttributesToUpdate(survey);
      Map<String, Object> additionalAttributes = new HashMap<>();
      String key;

      // publiation
      key = createSurveyKey(attributesIdsToUpdate, "survey.publication");
      // Both no publication and a publication without a cite id count as empty. An empty value is
      // only sent when a stored value exists to be cleared.
      if (SurveyPublication.NO_PUBLICATION.equals(survey.getPublication())
               || StringUtils.isBlank(survey.getPublication().getCiteId())) {
         if (!key.endsWith(":0")) {
            // only add empty value if the value should be deleted in case there had been an attribute value entry.
            additionalAttributes.put(key, "");
         }
      } else {
         additionalAttributes.put(key, survey.getPublication().getCiteId());
      }

      // container flag
      key = createSurveyKey(attributesIdsToUpdate, "survey.container");
      // The container flag is always sent, even on a new survey, so it is always stored.
      additionalAttributes.put(key, survey.isContainer());

      // availability
      key = createSurveyKey(attributesIdsToUpdate, "survey.availability");
      if (survey.getAvailability() != null) {
         additionalAttributes.put(key, survey.getAvailability().toString());
      } else if (!key.endsWith(":0")) {
         // only add empty value if the value should be deleted in case there had been an attribute value entry.
         additionalAttributes.put(key, "");
      }

      // deputy custodians
      additionalAttributes.putAll(createDeputyCustodianEntries(survey,
               attributesIdsToUpdate.get(indiciaConfiguration.getAdditionalSurveyAttributeId("survey.deputyCustodianPersonId"))));

      return additionalAttributes;
   }

   /**
    * Keys each deputy custodian already stored as "attributeId:valueId" and keeps the stored
    * value. New ones get "attributeId::n", where n counts up from 1 so several new entries don't
    * collide. With attribute 7, stored value id 42 holding "5", and custodians 5 and 9, the result
    * is {"7:42"="5", "7::1"=9}; a stored value of a removed custodian is sent empty ("7:43"="").
    */
   protected Map<String, Object> createDeputyCustodianEntries(final Survey survey,
            final Collection<SurveyAttributeValue> deputyCustodiansAttributeIdsToUpdate) {

      String deputyCustodianAttributeId = String
               .valueOf(indiciaConfiguration.getAdditionalSurveyAttributeId("survey.deputyCustodianPersonId"));
      int newIndex = 1;
      Map<String, Object> deputyCustodianEntries = new HashMap<>();

      // A null collection is replaced by an empty one so that both loops below can run without a
      // null check.
      Collection<SurveyAttributeValue> existingDeputyCustodiansAttributeIds = deputyCustodiansAttributeIdsToUpdate == null
               ? new HashSet<>()
               : deputyCustodiansAttributeIdsToUpdate;

      for (Person deputyCustodian : survey.getDeputyCustodians()) {
         // A stored value counts as the same custodian when its string value equals the person id
         // as a string, for example "5" for id 5.
         Optional<SurveyAttributeValue> existingCustodianAttributeValue = existingDeputyCustodiansAttributeIds.stream()
                  .filter(attribute -> attribute.getValue().equals(String.valueOf(deputyCustodian.getId())))
                  .findFirst();

         if (!existingCustodianAttributeValue.isPresent()) {
            // Two new custodians on a survey with attribute 7 get the keys "7::1" and "7::2".
            String key = deputyCustodianAttributeId + "::" + newIndex;
            deputyCustodianEntries.put(key, deputyCustodian.getId());
            newIndex++;
         }

         else {
            SurveyAttributeValue value = existingCustodianAttributeValue.get();
            String key = deputyCustodianAttributeId + ":" + value.getId();
            // The stored string is sent back unchanged under its value id, so the entry is kept as
            // it is.
            deputyCustodianEntries.put(key, value.getValue());
         }
      }
      // A stored custodian no longer in the survey gets an empty value, which deletes it.
      for (SurveyAttributeValue value : existingDeputyCustodiansAttributeIds) {
         // putIfAbsent leaves the entries that were just written for custodians who stay.
         deputyCustodianEntries.putIfAbsent(deputyCustodianAttributeId + ":" + value.getId(), "");
      }
      // With no custodians given or stored, the bare attribute id is sent with an empty value.
      if (deputyCustodianEntries.isEmpty()) {
         deputyCustodianEntries.put(deputyCustodianAttributeId, "");
      }
      return deputyCustodianEntries;
   }

   /**
    * For attribute id 12 with stored value id 88 the key is "12:88"; with no stored value it is
    * "12:0".
    */
   protected String createSurveyKey(final Map<Integer, Collection<SurveyAttributeValue>> attributeIdsToUpdate,
            final String attribute) {
      String key = String.valueOf(indiciaConfiguration.getAdditionalSurveyAttributeId(attribute));
      if (attributeIdsToUpdate.containsKey(indiciaConfiguration.getAdditionalSurveyAttributeId(attribute))) {
         Collection<SurveyAttributeValue> surveyAttributeValues = attributeIdsToUpdate
                  .get(indiciaConfiguration.getAdditionalSurveyAttributeId(attribute));
         // An attribute with more than one stored value can't be keyed by a single value id, so it
         // is rejected with an internal error.
         if (surveyAttributeValues.size() != 1) {
            throw new RenbebexException(RenbebexError.INTERNAL_ERROR,
                     "The survey attribute with the id " + indiciaConfiguration.getAdditionalSurveyAttributeId(attribute)
                              + " exists more than once.");
         }
         SurveyAttributeValue surveyAttributeValue = surveyAttributeValues.iterator().next();
         key = key + ":" + surveyAttributeValue.getId();
      } else {
         key = key + ":0";
      }
      return key;
   }

   /**
    * Groups the survey's stored attribute values by attribute id, keeping every value of an
    * attribute that repeats. A new survey (id 0) yields an empty map, so every key gets ":0".
    */
   protected Map<Integer, Collection<SurveyAttributeValue>> findSurveyAttributesToUpdate(final Survey survey) {
      // Load current survey attrivute ids for values to update.
      Map<Integer, Collection<SurveyAttributeValue>> attributeIdsToUpdate = new HashMap<>();
      if (survey.getId() != 0) {
         Filter<SurveyAttributeFields> filter = new Filter<>();
         filter.add(SurveyAttributeFields.survey_id, survey.getId());
         List<SurveyAttributeValue> attributeValues = indiciaApi.findSurveyAttributeValues(filter);
         for (SurveyAttributeValue attributeValue : attributeValues) {
            Collection<SurveyAttributeValue> surveyAttributeValues = attributeIdsToUpdate
                     .get(attributeValue.getSurveyAttributeId());
            if (surveyAttributeValues == null) {
               surveyAttributeValues = new ArrayList<>();
               attributeIdsToUpdate.put(attributeValue.getSurveyAttributeId(), surveyAttributeValues);
            }
            surveyAttributeValues.add(attributeValue);
         }
         return attributeIdsToUpdate;
      } else {
         return attributeIdsToUpdate;
      }
   }

   /**
    * The owner goes out only as a person id; a survey without an owner sends none.
    */
   private org.jalvoNix.types.Survey createSurvey(final Survey survey) {
      org.jalvoNix.types.Survey indiciaSurvey = new org.jalvoNix.types.Survey();
      MappingHelper.setIndiciaBaseData(indiciaSurvey, survey);
      indiciaSurvey.setTitle(survey.getTitle());
      indiciaSurvey.setDescription(survey.getDescription());
      indiciaSurvey.setParentId(survey.getParentId());
      if (survey.getOwner() != null) {
         indiciaSurvey.setOwner(new PersonAsSubelement(survey.getOwner().getId()));
      }
      return indiciaSurvey;
   }

   /**
    * Every medium is sent with the IMAGE_LOCAL media type id and its name on the server as path.
    * This relies on handleMedia having replaced all local media.
    */
   private Set<SurveyMedium> createSurveyMedia(final List<Medium<Survey>> media) {
      Set<SurveyMedium> surveyMedia = new HashSet<>();
      media.forEach(medium -> {
         SurveyMedium surveyMedium = new SurveyMedium();
         MappingHelper.setIndiciaBaseData(surveyMedium, medium);
         surveyMedium.setCaption(medium.getTitle());
         surveyMedium.setPath(((IndiciaMediaReference) medium.getMediaReference()).getNameOnServer());
         surveyMedium
                  .setMediaType(new MediaTypeAsSubelement(indiciaConfiguration.getMediaTypeId(MediaType.IMAGE_LOCAL)));
         surveyMedia.add(surveyMedium);
      });
      return surveyMedia;
   }

   /**
    * A null input gives null. The website must be set on the input, because its id selects the
    * portal.
    */
   protected Survey map(final org.jalvoNix.types.Survey indiciaSurvey, final boolean includeAttributes,
            final DataShareOption dataShareOption) {
      Survey survey = null;
      if (indiciaSurvey != null) {
         survey = new Survey();
         mapHeaderMin(indiciaSurvey, survey);
         if (includeAttributes) {
            Set<IndiciaAdditionalValue> indiciaAdditionalValues = loadAdditionalValues(survey.getId());
            Set<AdditionalAttribute> additionalAttributes = indiciaConfiguration
                     .mapAdditionalAttributes(indiciaAdditionalValues);
            addAdditionalAttributeValues(survey, additionalAttributes);
         }
         addPortal(survey, indiciaSurvey.getWebsite().getId(), dataShareOption);
      }
      return survey;
   }

   /**
    * Returns null for null input; otherwise a fresh minimal header filled by the private overload.
    */
   protected SurveyHeaderMin mapHeaderMin(final org.jalvoNix.types.Survey indiciaSurvey,
            final DataShareOption dataShareOption) {
      SurveyHeaderMin surveyHeaderMin = null;
      if (indiciaSurvey != null) {
         surveyHeaderMin = new SurveyHeaderMin();
         mapHeaderMin(indiciaSurvey, surveyHeaderMin);
      }
      return surveyHeaderMin;
   }

   private void mapHeaderMin(final org.jalvoNix.types.Survey indiciaSurvey,
            final SurveyHeaderMin surveyHeaderMin) {
      // Base data is copied first, then the survey fields; the owner is loaded as a full person by
      // id.
      MappingHelper.setRenbeBexBaseData(surveyHeaderMin, indiciaSurvey);
      surveyHeaderMin.setTitle(indiciaSurvey.getTitle());
      surveyHeaderMin.setDescription(indiciaSurvey.getDescription());
      surveyHeaderMin.setWebsiteId(indiciaSurvey.getWebsite().getId());
      surveyHeaderMin.setParentId(indiciaSurvey.getParentId());
      if (indiciaSurvey.getOwner() != null) {
         surveyHeaderMin.setOwner(personModel.loadPerson(indiciaSurvey.getOwner().getId()));
      }
   }

   @Override
   public void delete(final Survey survey) {
      // An id of 0 marks a survey that was never saved, so there is nothing to delete.
      if (survey.getId() == 0) {
         throw new IllegalArgumentException("Can't delete survey without id");
      }

      // Only the base data is mapped, which is all the API is given to identify the survey. The
      // remote survey is deleted before the local record.
      org.jalvoNix.types.Survey indiciaSurvey = new org.jalvoNix.types.Survey();
      MappingHelper.setIndiciaBaseData(indiciaSurvey, survey);
      indiciaApi.delete(indiciaSurvey);
      surveyController.delete(survey);
   }

   @Override
   public List<Survey> findHeadersAndPublications(final int portalId, final int parentSurveyId) {
      // The parent id only selects the child ids; findHeader itself gets parent 0 and filters the
      // report rows by those child ids.
      List<SurveyHeader> surveys = findHeader(portalId, 0, "%", new OffsetRequestImpl(0, 2000), DataShareOption.NONE,
               getChildSurveyIds(parentSurveyId));
      List<SurveyPublication> publicationList = alnovoModel.findAll();
      // Publications are fetched once and indexed by cite id, so each header needs a map lookup
      // instead of a query; if a cite id repeats, the later publication wins.
      Map<String, SurveyPublication> publicationMap = new HashMap<>();
      for (SurveyPublication surveyPublication : publicationList) {
         publicationMap.put(surveyPublication.getCiteId(), surveyPublication);
      }

      List<Survey> returnSurveys = new ArrayList<>();
      for (SurveyHeader survey : surveys) {
         // This cast holds because map(ReportSurvey, ...) always creates Survey instances.
         Survey returnSurvey = (Survey) survey;
         SurveyPublication surveyPublication = publicationMap.get(survey.getPublicationCiteId());
         if (surveyPublication != null) {
            returnSurvey.setPublication(surveyPublication);
         }
         returnSurveys.add(returnSurvey);
      }
      return returnSurveys;
   }

   @Override
   public List<SurveyHeader> findHeader(final int portalId, final int parentSurveyId, final String titleContains,
            final OffsetRequest pagingRequest, final DataShareOption dataShareOption,
            final Set<Integer> surveyIds) {
      // The ids of all configured survey attributes are passed to the report so that each row
      // brings its attribute values with it.
      Set<Integer> surveyAttributeIds = new HashSet<>();
      surveyAttributeIds.addAll(indiciaConfiguration.getAdditionalSurveyAttributeIds());

      // The title is wrapped as "%title%" for a contains match. A single requested id is also
      // passed to the report, and any other set size passes 0.
      List<ReportSurvey> reportSurveys = reportApi.findSurveysByWebsiteIdAndParentIdAndTitle(portalId, parentSurveyId,
               "%" + titleContains + "%", surveyAttributeIds, pagingRequest,
               MappingHelper.map2SharingOption(dataShareOption),
               surveyIds != null && surveyIds.size() == 1 ? surveyIds.iterator().next() : 0);
      List<SurveyHeader> surveys = new ArrayList<>();

      for (ReportSurvey reportSurvey : reportSurveys) {
         // A null id set keeps every survey the report returns, an empty one none.
         if (surveyIds == null || surveyIds.contains(reportSurvey.getId())) {
            surveys.add(map(reportSurvey, dataShareOption));
         }
      }

      return surveys;
   }

   @Override
   public int countHeader(final int parentSurveyId, final String titleContains) {
      // The same "%title%" wrapping as in findHeader, so counts and pages match for the same text.
      return reportApi.countSurveysByParentIdAndTitle(parentSurveyId, "%" + titleContains + "%");
   }

   /**
    * Builds a Survey typed as SurveyHeader; loadSurvey and findHeadersAndPublications depend on
    * that concrete type. Owner and deputy custodians trigger one person lookup per id.
    */
   private SurveyHeader map(final ReportSurvey reportSurvey, final DataShareOption dataShareOption) {
      SurveyHeader survey = new Survey();
      survey.setId(reportSurvey.getId());
      survey.setCreatedBy(new User(reportSurvey.getCreatedById()));
      survey.setModifiedBy(new User(reportSurvey.getUpdatedOnId()));
      survey.setCreationDate(reportSurvey.getCreatedOn());
      survey.setModificationDate(reportSurvey.getUpdatedOn());
      String publicationString = indiciaConfiguration.getStringAttribute(reportSurvey.getAdditionSurveyAttributes(),
               "survey.publication");
      survey.setPublicationCiteId(publicationString);
      boolean container = indiciaConfiguration.getBooleanAttribute(reportSurvey.getAdditionSurveyAttributes(),
               "survey.container");
      survey.setContainer(container);
      String availability = indiciaConfiguration.getStringAttribute(reportSurvey.getAdditionSurveyAttributes(),
               "survey.availability");
      addAvailabilitySave(survey, availability);
      survey.setTitle(reportSurvey.getTitle());
      survey.setDescription(reportSurvey.getDescription());
      survey.setWebsiteId(reportSurvey.getWebsiteId());
      survey.setParentId(reportSurvey.getParentId());
      Set<Integer> deputyCustodianPersonIds = indiciaConfiguration
               .getIntAttributes(reportSurvey.getAdditionSurveyAttributes(), "survey.deputyCustodianPersonId");
      survey.getDeputyCustodians().addAll(loadPersons(deputyCustodianPersonIds));
      // A non-positive owner id is treated as no owner.
      survey.setOwner(reportSurvey.getOwnerId() > 0 ? personModel.loadPerson(reportSurvey.getOwnerId()) : null);
      survey.setNumberOfChildSurveys(reportSurvey.getNumberOfChildSurveys());
      addPortal(survey, reportSurvey.getWebsiteId(), dataShareOption);
      return survey;
   }

   /**
    * The share option is passed on to decide which portal view is attached.
    */
   private void addPortal(final SurveyHeader survey, final int webSiteId, final DataShareOption dataShareOption) {
      Portal portal = portalModel.getPortal(webSiteId, dataShareOption);
      survey.setPortal(portal);
   }

   @Override
   public Set<Integer> getChildSurveyIds(final int surveyId) {
      return reportApi.getChildSurveyIds(surveyId);
   }

   @Override
   public Map<MTB, Integer> getCoverage(final Survey survey) {
      return reportApi.getSamplesPerMTB(survey.getId());
   }

   @Override
   public List<Position> findPositions(final List<String> codes) {
      Filter<LocationFields> filter = new Filter<>();
      // The codes are matched with an IN query; duplicate codes collapse in the set.
      filter.setQueryFilter(new InQueryFilter<>(LocationFields.code, new HashSet<>(codes)));
      return map(indiciaApi.findLocations(filter));
   }

   @Override
   public void saveLocation(final Location position) {
      indiciaApi.saveLocation(position);
   }

   private List<Position> map(final List<Location> findLocations) {
      List<Position> positions = new ArrayList<>();
      for (Location location : findLocations) {
         // The boundary geometry and code of each location become one Position, and the input
         // order is kept.
         positions.add(sampleMapper.map2Position("4326", null, location.getBoundaryGeom(), location.getCode()));
      }
      return positions;
   }

   @Override
   public boolean hasSamples(final Survey survey) {
      // Both checks throw IllegalArgumentException: one for a null survey, one for an unsaved
      // survey with id 0.
      Validate.notNull(survey, "Survey is mandatory to see if it has samples.");
      Validate.isTrue(survey.getId() > 0, "Survey.id must be greater than 0.", survey.getId());
      Filter<SampleFields> filter = new Filter<>();
      // At most one sample is fetched, since one is enough to answer the question.
      filter.setLimint(1);
      filter.add(SampleFields.survey_id, survey.getId());
      List<?> samples = indiciaApi.findSample(filter);
      if (samples.size() == 1) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public SortedMap<Integer, Integer> getSamplesPerCoverage(final int surveyId) {
      Map<Integer, Integer> sampleCounts = new LinkedHashMap<>();
      List<Integer> coverages = reportApi.getSampleCoverages(surveyId,
               indiciaConfiguration.getAdditionalOccurrenceAttributeId("occurrence.coverMin"),
               indiciaConfiguration.getAdditionalOccurrenceAttributeId("occurrence.coverMax"));
      for (Integer coverage : coverages) {
         coverage = interpolate(coverage, COVERAGE_INTERPOLATION_STEPS);

         // This is a counter per snapped value; the first sample of a step starts at 1.
         if (sampleCounts.containsKey(coverage)) {
            sampleCounts.put(coverage, sampleCounts.get(coverage) + 1);
         } else {
            sampleCounts.put(coverage, 1);
         }
      }

      return new TreeMap<>(sampleCounts);
   }

   @Override
   public List<Range> getSamplesPerElevation(final int surveyId) {
      // The total sample count lets countRanges put samples without an elevation into the unknown
      // range.
      int numberOfSamples = countSamples(surveyId);
      List<TurbovegAttribute> attributes = sampleModel.findSampleTurbovegAttributes(surveyId);
      List<Integer> values = extractElevations(attributes);
      List<Range> ranges = toRanges(elevationInterpolationSteps);
      countRanges(values, ranges, numberOfSamples);
      // The order after sorting follows Range's own comparison.
      Collections.sort(ranges);
      return ranges;
   }

   private int countSamples(final int surveyId) {
      return reportApi.countSamplesPerSurvey(surveyId);
   }

   private List<Integer> extractElevations(final List<TurbovegAttribute> attributes) {
      List<Integer> elevations = new ArrayList<>();
      for (TurbovegAttribute attribute : attributes) {
         // Only the attribute named "udf_elevation" counts; its value must be a Float and is cut
         // to an int, so 249.9 becomes 249.
         if ("udf_elevation".equals(attribute.getName())) {
            elevations.add(((Float) attribute.getValue()).intValue());
         }
      }
      return elevations;
   }

   @Override
   public List<Range> getSamplesPerPrecision(final int surveyId) {
      int numberOfSamples = countSamples(surveyId);
      List<Integer> precisions = reportApi.getSamplePrecisions(surveyId,
               indiciaConfiguration.getAdditionalSampleAttributeId("sample.precision"));
      List<Range> ranges = toRanges(precisionInterpolationSteps);
      countRanges(precisions, ranges, numberOfSamples);
      Collections.sort(ranges);
      return ranges;
   }

   /**
    * n bounds give n-1 adjacent ranges that share their edges, for example {-50, 50, 250} gives
    * -50..50 and 50..250.
    */
   private List<Range> toRanges(final Float[] steps) {
      List<Range> ranges = new ArrayList<>();
      for (int i = 1; i < steps.length; i++) {
         ranges.add(new Range(steps[i - 1], steps[i]));
      }
      return ranges;
   }

   /**
    * Each value goes into the first range that contains it, otherwise into the unknown range. The
    * unknown range is then raised by the samples not covered, for example 10 samples with 7
    * values, one of them unmatched, give 6 counted plus 1 unknown; then 10 - 7 adds 3 more, so
    * unknown ends at 4.
    */
   private void countRanges(final List<Integer> values, final List<Range> ranges, final int numberOfSamples) {
      Range unknown = Range.getUnknownRange();

      for (Integer value : values) {
         boolean found = false;
         for (Range range : ranges) {
            if (range.contains(value)) {
               range.increment();
               found = true;
               break;
            }
         }
         if (!found) {
            LOGGER.info("To range found for value {}", value);
            unknown.increment();
         }
      }
      // The unknown range is added before summing so that its own count is part of the total.
      ranges.add(unknown);
      int dif = numberOfSamples - sumCount(ranges);
      unknown.increment(dif);
   }

   private int sumCount(final List<Range> ranges) {
      int sum = 0;
      for (Range range : ranges) {
         sum = sum + range.getCount();
      }
      return sum;
   }

   /**
    * Returns the nearer bound of the first step pair that holds the value, and the upper bound on
    * a tie. With steps {0, 10, 50}, 3 gives 0, 5 gives 10, 40 gives 50 and 60 gives 0.
    */
   protected Integer interpolate(final Integer precision, final Integer[] steps) {
      for (int i = 1; i < steps.length; i++) {
         int start = steps[i - 1];
         int end = steps[i];
         if (precision >= start && precision <= end) {
            int diffStart = precision - start;
            int diffEnd = end - precision;
            if (diffStart < diffEnd) {
               return start;
            } else if (diffEnd < diffStart) {
               return end;
            } else {
               // TODO Mitte?
               return end;
            }
         }

      }
      return 0;
   }

   /**
    * Sets the API directly instead of by autowiring, for example when the model is built by hand.
    */
   public void setIndiciaApi(final IndiciaApi indiciaApi) {
      this.indiciaApi = indiciaApi;
   }

   /**
    * Sets the configuration directly instead of by autowiring; every attribute id and key comes
    * from it.
    */
   public void setIndiciaConfiguration(final IndiciaConfiguration indiciaConfiguration) {
      this.indiciaConfiguration = indiciaConfiguration;
   }
}
