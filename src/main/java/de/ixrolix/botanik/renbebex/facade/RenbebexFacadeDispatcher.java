/*
 * Maps each facade call onto a model call, mostly one to one, adapting arguments where the shapes
 * differ: only a sample's id for delete, the user's e-mail to fetch account data, a list of header
 * ids for statistics. A few methods combine several model calls or add logic of their own.
 * findParentSurveyIds walks survey parents, getSnapshot merges the filtered dumps of several
 * surveys, getSurveyByNameAndOwner filters title matches by owner id, and collect reloads a cart
 * before updating its samples. The models are field-injected and are used without null checks, so
 * an instance works only once they are set.
 */
package de.ixrolix.botanik.renbebex.facade;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.model.AlnovoModel;
import de.ixrolix.botanik.renbebex.model.ArchiveModel;
import de.ixrolix.botanik.renbebex.model.CartModel;
import de.ixrolix.botanik.renbebex.model.CommentModel;
import de.ixrolix.botanik.renbebex.model.DistributionMapModel;
import de.ixrolix.botanik.renbebex.model.DumpModel;
import de.ixrolix.botanik.renbebex.model.ImporterModel;
import de.ixrolix.botanik.renbebex.model.NotificationModel;
import de.ixrolix.botanik.renbebex.model.OccurrenceModel;
import de.ixrolix.botanik.renbebex.model.PersonModel;
import de.ixrolix.botanik.renbebex.model.PublicationModel;
import de.ixrolix.botanik.renbebex.model.SampleModel;
import de.ixrolix.botanik.renbebex.model.StatisticsModel;
import de.ixrolix.botanik.renbebex.model.SurveyModel;
import de.ixrolix.botanik.renbebex.model.TaxonModel;
import de.ixrolix.botanik.renbebex.model.Turboveg2Model;
import de.ixrolix.botanik.renbebex.model.UserGroupModel;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.ClearingHeaderList;
import de.ixrolix.botanik.renbebex.types.Comment;
import de.ixrolix.botanik.renbebex.types.CommentedType;
import de.ixrolix.botanik.renbebex.types.DataOwnerShoppingCart;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.EmailMessage;
import de.ixrolix.botanik.renbebex.types.LoadSamplesResponse;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.OccurrenceAttribute;
import de.ixrolix.botanik.renbebex.types.OccurrenceFilter;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.Publication;
import de.ixrolix.botanik.renbebex.types.Range;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SampleMin;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.SpeciesListEntry;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyDump;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.SurveyPublication;
import de.ixrolix.botanik.renbebex.types.SurveyStatistic;
import de.ixrolix.botanik.renbebex.types.TaxaFilter;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.UserInfo;
import de.ixrolix.botanik.renbebex.types.UserInfoImpl;
import de.ixrolix.botanik.renbebex.types.distmap.DistributionMapURL;
import de.ixrolix.botanik.renbebex.types.distmap.MapSet;
import de.ixrolix.botanik.renbebex.types.importer.ImportJob;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.calrolin.commons.pagination.OffsetRequest;
import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;
import org.calrolin.commons.pagination.SortOrder;
import org.calrolin.commons.pagination.impl.OffsetRequestImpl;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Last link of the facade chain: every call goes to the model that serves it. Checks, validation,
 * user stamping and triggers happen in the links before this one, so nothing of that is repeated
 * here. The context is only read where a model needs something from it (user, person, survey ids);
 * operations no model serves throw UnsupportedOperationException.
 */
public class RenbebexFacadeDispatcher implements RenbebexFacade
{

   @Autowired
   private OccurrenceModel occurrenceModel;

   @Autowired
   private SampleModel sampleModel;

   @Autowired
   private TaxonModel taxonModel;

   @Autowired
   private PersonModel personModel;

   @Autowired
   private SurveyModel surveyModel;

   @Autowired
   private CartModel cartModel;

   @Autowired
   private StatisticsModel statisticsModel;

   @Autowired
   private PublicationModel publicationModel;

   @Autowired
   private AlnovoModel alnovoModel;

   @Autowired
   private DumpModel dumpModel;

   @Autowired
   private ImporterModel importerModel;

   @Autowired
   private ArchiveModel archiveModel;

   @Autowired
   private CommentModel commentModel;

   @Autowired
   private DistributionMapModel distributionMapModel;

   @Autowired
   private UserGroupModel userGroupModel;

   @Autowired
   private Turboveg2Model turboveg2Model;

   @Autowired
   private NotificationModel notificationModel;

   @Override
   public int countOccurrences(OccurrenceFilter occurrenceFilter)
   {
      return occurrenceModel.countOccurrences(occurrenceFilter);
   }

   @Override
   public Page<Occurrence> getOccurrencePage(OccurrenceFilter occurrenceFilter,
         PageRequest pageRequest, RenbeBexContext context, DataShareOption dataShareOption)
   {
      // The occurrence model takes no context; the filter, page request and share option go on
      // unchanged.
      return occurrenceModel.getOccurrencePage(occurrenceFilter, pageRequest, dataShareOption);
   }

   @Override
   public Page<Occurrence> getOccurrencePageNoCount(OccurrenceFilter occurrenceFilter,
         PageRequest pageRequest, RenbeBexContext context, DataShareOption dataShareOption)
   {
      // Same arguments as getOccurrencePage, but routed to the model's NoCount variant.
      return occurrenceModel.getOccurrencePageNoCount(occurrenceFilter, pageRequest,
            dataShareOption);
   }

   @Override
   public List<Occurrence> findOccurrences(OccurrenceFilter occurrenceFilter, int startIndex,
         int count, OccurrenceModel.SortField sortField, SortOrder sortOrder,
         Set<Integer> occurrenceAttributeIds, Set<Integer> sampleAttributeIds,
         RenbeBexContext context, DataShareOption dataShareOption)
   {
      // Offset-based rather than page-based: startIndex, count, sort settings and both attribute
      // id sets go to the model unchanged.
      return occurrenceModel.findOccurrences(occurrenceFilter, startIndex, count, sortField,
            sortOrder, occurrenceAttributeIds, sampleAttributeIds, dataShareOption);
   }

   @Override
   public Sample loadSample(UUID uuid, RenbeBexContext context, DataShareOption dataShareOption)
   {
      // Looks the sample up by UUID alone.
      return occurrenceModel.loadSample(uuid, dataShareOption);
   }

   @Override
   public Taxon loadTaxon(int id)
   {
      return taxonModel.loadTaxon(id);
   }

   @Override
   public int countTaxa(TaxaFilter filterObject)
   {
      return taxonModel.countTaxa(filterObject);
   }

   @Override
   public List<Taxon> findTaxa(TaxaFilter filterObject, int offset, int limit)
   {
      // offset and limit reach the model unchanged; the filter object decides which taxa match.
      return taxonModel.findTaxa(filterObject, offset, limit);
   }

   @Override
   public List<Taxon> findAvailableMaps(Set<Integer> surveyIds, RenbeBexContext context)
   {
      // The model receives only the survey id set as given here.
      return taxonModel.findAvailableMaps(surveyIds);
   }

   @Override
   public Taxon loadPreferredTaxon(int taxonMeaningId)
   {
      return taxonModel.loadPreferredTaxon(taxonMeaningId);
   }

   @Override
   public Person loadPerson(int personId)
   {
      return personModel.loadPerson(personId);
   }

   @Override
   public List<Person> findAllPersons()
   {
      return personModel.findAllPersons();
   }

   @Override
   public List<Person> findAllActivePersons()
   {
      // Same model as findAllPersons, but its active-persons query.
      return personModel.findAllActivePersons();
   }

   @Override
   public List<Person> findPerson(String firstName, String lastName, String externalKey,
         String email)
   {
      // All four search values are passed in this order, unchanged, including nulls.
      return personModel.findPerson(firstName, lastName, externalKey, email);
   }

   @Override
   public Person saveOrUpdate(Person person)
   {
      return personModel.saveOrUpdate(person);
   }

   /**
    * The sample model wants the account data of the saving user; they are looked up by the e-mail
    * of the context user's person (the login sets no e-mail on the user), who is set, as the access
    * check before this link refuses anonymous saves.
    */
   @Override
   public long saveOrUpdate(Sample sample, RenbeBexContext context)
   {
      // With no user, or a user without a person, in the context this line throws
      // NullPointerException before the sample model is reached, so nothing is saved.
      UserInfo creator = userGroupModel.getUserInfo(context.getUser().getPerson().getEmail());
      return sampleModel.saveOrUpdateSample(sample, creator);
   }

   @Override
   public Taxon loadByExternalKey(String externalKey, int taxonList)
   {
      return taxonModel.loadByExternalKey(externalKey, taxonList);
   }

   @Override
   public Person loadByEmail(String email)
   {
      return personModel.loadByEmail(email);
   }

   @Override
   public void delete(Person person)
   {
      personModel.delete(person);
   }

   @Override
   public List<SpeciesListEntry> getSpeciesList(Position position)
   {
      return taxonModel.getSpeciesList(position);
   }

   @Override
   public List<DistributionMapURL> findDistributionMapURLs(String mapset, String taxon,
         int maxResults, RenbeBexContext context)
   {
      // mapset, taxon and maxResults go to the distribution map model unchanged.
      return distributionMapModel.findDistributionMapURLs(mapset, taxon, maxResults);
   }

   @Override
   public MapSet getMapSet(String key)
   {
      return distributionMapModel.getMapSet(key);
   }

   @Override
   public List<MapSet> getMapSets()
   {
      return distributionMapModel.getMapSets();
   }

   /**
    * Does nothing: this is the end of the chain, there is no next link to hand calls to.
    */
   @Override
   public void setNext(RenbebexFacade next)
   {
   }

   @Override
   public Survey loadSurvey(int surveyId, DataShareOption dataShareOption)
   {
      return surveyModel.loadSurvey(surveyId, dataShareOption);
   }

   @Override
   public SurveyHeader loadSurveyHeader(int surveyId, DataShareOption dataShareOption)
   {
      return surveyModel.loadSurveyHeader(surveyId, dataShareOption);
   }

   @Override
   public Survey saveOrUpdate(Survey survey)
   {
      return surveyModel.saveOrUpdate(survey);
   }

   @Override
   public List<Publication> findPublications()
   {
      return publicationModel.findPublications();
   }

   @Override
   public void delete(Occurrence occurrence)
   {
      occurrenceModel.delete(occurrence);
   }

   @Override
   public void delete(Sample sample)
   {
      // Only the id of the given sample is read; its other fields play no part in the delete.
      sampleModel.delete(sample.getId());
   }

   @Override
   public void delete(Survey survey, RenbeBexContext context)
   {
      // The survey model deletes the survey object it is given.
      surveyModel.delete(survey);
   }

   @Override
   public List<Taxon> findTaxonChildren(int parentTaxonMeaningId, boolean onlyDirectChildren,
         boolean includeSynonyms)
   {
      return taxonModel.findTaxonChildren(parentTaxonMeaningId, onlyDirectChildren,
            includeSynonyms);
   }

   @Override
   public Set<Taxon> findSynonyms(int taxonMeaningId)
   {
      return taxonModel.findSynonyms(taxonMeaningId);
   }

   @Override
   public List<Taxon> findTaxonTrunk(int taxonMeaningId)
   {
      return taxonModel.findTaxonTrunk(taxonMeaningId);
   }

   /**
    * A new mutable set is built on each call, so a caller that adds to it changes no shared state.
    */
   @Override
   public Set<Integer> calculateBlockedTaxonMeaningIds(Set<Integer> surveyIds,
         RenbeBexContext context)
   {
      // No model keeps blocked taxa, so none are blocked.
      return new HashSet<>();
   }

   /**
    * Returns the given ids together with the ids of all their ancestors, walking up the parent ids
    * until a root (parent id 0) or a survey that cannot be loaded. Surveys 7 -> 3 -> 0 give {7, 3}.
    */
   @Override
   public Set<Integer> findParentSurveyIds(Set<Integer> surveyIds)
   {
      // One set is shared by all starting ids, so overlapping chains load each survey header at
      // most once.
      Set<Integer> parentSurveyIds = new HashSet<>();
      for (Integer surveyId : surveyIds)
      {
         // With {7, 5}, where 7 -> 3 -> 0 and 5 -> 3, the walk from 7 adds 7 and 3, and the walk
         // from 5 adds 5 and then stops because adding 3 fails, so survey 3 is loaded once.
         int currentId = surveyId;
         // A survey already collected ends the walk, as its ancestors were collected with it.
         while (currentId != 0 && parentSurveyIds.add(currentId))
         {
            // The id is added in the loop condition before this load, so an id whose header cannot
            // be loaded stays in the result; the null header only ends the walk by setting the id
            // to 0.
            SurveyHeader survey = surveyModel.loadSurveyHeader(currentId, DataShareOption.NONE);
            currentId = survey == null ? 0 : survey.getParentId();
         }
      }
      return parentSurveyIds;
   }

   @Override
   public Collection<Integer> findChildSurveyIds(int surveyId)
   {
      return surveyModel.getChildSurveyIds(surveyId);
   }

   @Override
   public List<Sample> findSamples(int surveyId, int offset, int limit,
         SampleModel.SortField sortField, SortOrder sortOrder, RenbeBexContext context,
         DataShareOption dataShareOption)
   {
      return sampleModel.findSamples(surveyId, offset, limit, sortField, sortOrder,
            dataShareOption);
   }

   /**
    * Taxa used in the surveys the context's user is approved for.
    */
   @Override
   public List<Taxon> findUsedPreferredTaxa(RenbeBexContext context)
   {
      return taxonModel.findUsedPreferredTaxa(context.getSurveyIds());
   }

   @Override
   public List<Taxon> findUsedTaxa(RenbeBexContext context)
   {
      // Same context survey ids as findUsedPreferredTaxa, but the model's query for all used taxa;
      // an empty set reaches the model as is.
      return taxonModel.findUsedTaxa(context.getSurveyIds());
   }

   @Override
   public SurveyStatistic loadSurveyStatistic(int surveyId)
   {
      return statisticsModel.loadSurveyStatistic(surveyId);
   }

   @Override
   public String getSampleAttribute(int sampleId, int sampleAttributeId)
   {
      return sampleModel.getSampleAttribute(sampleId, sampleAttributeId);
   }

   @Override
   public Set<UUID> findSampleUUIDsBySurveyId(int surveyId)
   {
      return sampleModel.findSampleUUIDsBySurveyId(surveyId);
   }

   @Override
   public List<Position> findPositions(List<String> codes)
   {
      return surveyModel.findPositions(codes);
   }

   @Override
   public ShoppingCart loadShoppingCart(UUID uuid, RenbeBexContext context,
         DataShareOption dataShareOption)
   {
      // The cart is looked up by UUID with the caller's share option.
      return cartModel.loadShoppingCart(uuid, dataShareOption);
   }

   @Override
   public void delete(ShoppingCart shoppingCart, RenbeBexContext context)
   {
      cartModel.delete(shoppingCart);
   }

   /**
    * A publish through the facade is asked for by a user, so it is the cart model's publish by
    * hand; its publish(ShoppingCartHeader) is the one of the waiting time scheduler.
    */
   @Override
   public void publish(ShoppingCart shoppingCart, RenbeBexContext context)
   {
      cartModel.publishByHand(shoppingCart);
   }

   @Override
   public ShoppingCart requestData(ShoppingCartHeader shoppingCartHeader, RenbeBexContext context,
         boolean retrieveSamples)
   {
      // retrieveSamples is handed to the cart model unchanged.
      return cartModel.requestData(shoppingCartHeader, retrieveSamples);
   }

   @Override
   public int countShoppingCarts(Person currentPerson, ShoppingCart.Status status,
         String textSearch)
   {
      // The three arguments go unchanged to the cart model's countCarts.
      return cartModel.countCarts(currentPerson, status, textSearch);
   }

   @Override
   public Clearing updateClearing(Clearing clearing, ClearingHeader.Status status,
         RenbeBexContext context)
   {
      return cartModel.updateClearing(clearing, status);
   }

   @Override
   public int loadSampleId(UUID uuid, RenbeBexContext context)
   {
      return occurrenceModel.loadSampleId(uuid);
   }

   /**
    * The new account is built from names, e-mail, phone, mobile and organization; street, zip and
    * city have no place in the account data and are not stored.
    */
   @Override
   public UserInfo createNewUser(String firstName, String lastName, String email, String street,
         String zip, String city, String phone, String mobile, String organization)
   {
      // The account starts with id 0; the caller gets back the same object that was handed to
      // addUser.
      UserInfoImpl userInfo = new UserInfoImpl(0, email, firstName, lastName);
      userInfo.setTelephoneNumber(phone);
      userInfo.setMobileNumber(mobile);
      userInfo.setOrganization(organization);
      // The setters run before addUser, so the model receives phone, mobile and organization with
      // the account.
      userGroupModel.addUser(userInfo);
      return userInfo;
   }

   @Override
   public boolean isSampleExisting(UUID uuid)
   {
      return occurrenceModel.isSampleExisting(uuid);
   }

   @Override
   public boolean isSampleExisting(UUID uuid, Survey survey)
   {
      return occurrenceModel.isSampleExisting(uuid, survey);
   }

   @Override
   public boolean hasSamples(Survey survey)
   {
      return surveyModel.hasSamples(survey);
   }

   /**
    * All surveys of all portals in one list, so that callers can follow any parent chain in it.
    */
   @Override
   public List<SurveyHeader> findAllSurveyHeaders(RenbeBexContext context)
   {
      // Portal 0, parent 0, an empty contains text, NONE and a null id restriction ask for every
      // header; the offset request (0, Integer.MAX_VALUE) puts them all in one list.
      return surveyModel.findHeader(0, 0, "", new OffsetRequestImpl(0, Integer.MAX_VALUE),
            DataShareOption.NONE, null);
   }

   @Override
   public boolean sampleSurveyBelongsToPerson(UUID uuid, Person person)
   {
      // Only the person's id is passed; a null person throws NullPointerException here.
      return occurrenceModel.sampleSurveyBelongsToPerson(uuid, person.getId());
   }

   @Override
   public List<SurveyStatistic> findAllSurveyStatistics(RenbeBexContext context,
         List<SurveyHeader> surveyHeaders)
   {
      // The headers are reduced to their ids in list order; an empty header list gives the model
      // an empty id list.
      List<Integer> surveyIds = new ArrayList<>();
      for (SurveyHeader surveyHeader : surveyHeaders)
      {
         surveyIds.add(surveyHeader.getId());
      }
      return statisticsModel.findAll(surveyIds);
   }

   /**
    * No survey id restriction is passed to the model (null), so every match is returned.
    */
   @Override
   public List<SurveyHeader> findSurveyHeaders(int portalId, int parentSurveyId, String contains,
         OffsetRequest offsetRequest, DataShareOption dataShareOption)
   {
      return surveyModel.findHeader(portalId, parentSurveyId, contains, offsetRequest,
            dataShareOption, null);
   }

   @Override
   public int countSurveyHeaders(int parentSurveyId, String contains)
   {
      return surveyModel.countHeader(parentSurveyId, contains);
   }

   @Override
   public SurveyDump getDump(int surveyId, OccurrenceAttribute occurrenceAttribute,
         RenbeBexContext context, DataShareOption dataShareOption)
   {
      // The context and share option are not passed; the dump depends only on the survey id and
      // the attribute.
      return dumpModel.getDump(surveyId, occurrenceAttribute);
   }

   @Override
   public LoadSamplesResponse loadSamplesFromFile(File data, String clientFilename,
         RenbeBexContext context)
   {
      // The file and the client's file name go to the Turboveg model together.
      return turboveg2Model.loadSamples(data, clientFilename);
   }

   @Override
   public void createImportJob(List<Sample> samples, User owner, String title)
   {
      importerModel.createImportJob(samples, owner, title);
   }

   @Override
   public List<String> getLocationCodes()
   {
      return turboveg2Model.getLocationCodes();
   }

   @Override
   public List<SurveyPublication> findAllPublications()
   {
      return alnovoModel.findAll();
   }

   /**
    * The first survey with exactly this title whose owner has the id of the given person, or null.
    */
   @Override
   public Survey getSurveyByNameAndOwner(String surveyName, Person owner, RenbeBexContext context)
   {
      // Titles are matched by the survey model's findByTitle; ownership is compared by person id,
      // so separate Person objects for one person still match, and surveys without an owner are
      // skipped.
      for (Survey survey : surveyModel.findByTitle(surveyName))
      {
         if (survey.getOwner() != null && survey.getOwner().getId() == owner.getId())
         {
            return survey;
         }
      }
      return null;
   }

   /**
    * The archived copy is kept under the context's person.
    */
   @Override
   public File saveToArchive(File sourceFile, String targetFileName, RenbeBexContext context)
   {
      return archiveModel.saveToArchive(sourceFile, targetFileName, context.getCurrentPerson());
   }

   /**
    * An uploaded file that is not processed further is archived by the Turboveg model.
    */
   @Override
   public void saveUploadFile(File data, String clientFilename, RenbeBexContext context)
   {
      // Unlike saveToArchive, this hands over the context's user, not its person.
      turboveg2Model.stopProcessingAndArchive(data, clientFilename, context.getUser());
   }

   @Override
   public void addComment(CommentedType entity, Comment comment, RenbeBexContext context)
   {
      // The comment model attaches the comment to the given entity.
      commentModel.addComment(entity, comment);
   }

   @Override
   public Page<SurveyPublication> findPublications(String title, String author, String turbovegId,
         PageRequest pageRequest)
   {
      return alnovoModel.find(title, author, turbovegId, pageRequest);
   }

   /**
    * The message is stored for sending; the notification job sends it later.
    */
   @Override
   public void sendEmailMessage(EmailMessage emailMessage)
   {
      notificationModel.saveEmailMessage(emailMessage);
   }

   @Override
   public List<Range> getSamplesPerPrecision(int surveyId)
   {
      return surveyModel.getSamplesPerPrecision(surveyId);
   }

   @Override
   public int countImportJob(User owner)
   {
      return importerModel.countImportJob(owner);
   }

   @Override
   public List<ImportJob> findAllByUser(User owner, OffsetRequest offsetRequest)
   {
      return importerModel.findAllByUser(owner, offsetRequest);
   }

   /**
    * The first sample of the survey in the model's order, or null for a survey without samples.
    */
   @Override
   public Sample getPreviewSample(int surveyId, RenbeBexContext context)
   {
      // Offset 0 and limit 1 fetch at most one sample; the null sort field and order leave the
      // choice of the first sample to the model's default.
      List<Sample> samples = sampleModel.findSamples(surveyId, 0, 1, null, null,
            DataShareOption.NONE);
      return samples.isEmpty() ? null : samples.get(0);
   }

   @Override
   public List<ShoppingCartHeader> findShoppingCartHeaders(Person currentPerson,
         ShoppingCart.Status status)
   {
      // This overload has no text search and no paging; the one below passes both on.
      return cartModel.findCartHeaders(currentPerson, status);
   }

   @Override
   public List<ShoppingCartHeader> findShoppingCartHeaders(Person currentPerson,
         ShoppingCart.Status status, String textSearch, OffsetRequest offsetReq)
   {
      return cartModel.findShoppingCartHeaders(currentPerson, status, textSearch, offsetReq);
   }

   @Override
   public List<ShoppingCartHeader> findShoppingCartsByDataOwnerAndStatus(
         DataOwnerShoppingCart.ClearingStatus status, Integer dataOwnerId, OffsetRequest offsetReq)
   {
      // The status, owner id and offset request go unchanged to the cart model.
      return cartModel.findShoppingCartsByDataOwnerAndStatus(status, dataOwnerId, offsetReq);
   }

   @Override
   public int countShoppingCartsByDataOwnerAndStatus(DataOwnerShoppingCart.ClearingStatus status,
         Integer dataOwnerId)
   {
      return cartModel.countShoppingCartsByDataOwnerAndStatus(status, dataOwnerId);
   }

   /**
    * The surveys below the given parent in all portals, with their publications.
    */
   @Override
   public List<Survey> findSurveyHeadersAndPublications(RenbeBexContext context,
         int parentSurveyId)
   {
      // Portal 0 is passed, as in findAllSurveyHeaders.
      return surveyModel.findHeadersAndPublications(0, parentSurveyId);
   }

   @Override
   public List<ClearingHeader> findClearingHeaders(int cartId, Person person)
   {
      return cartModel.findClearingHeaders(cartId, person);
   }

   @Override
   public Clearing findClearingById(int id)
   {
      return cartModel.findClearingById(id);
   }

   /**
    * The given list object is returned, now holding the headers the model returned.
    */
   @Override
   public ClearingHeaderList updateClearingHeaders(ClearingHeaderList clearings,
         ClearingHeader.Status status, RenbeBexContext context)
   {
      clearings.setList(cartModel.updateClearingHeaders(clearings.getList(), status));
      return clearings;
   }

   @Override
   public ShoppingCart save(ShoppingCart shoppingCart, RenbeBexContext context)
   {
      return cartModel.save(shoppingCart);
   }

   @Override
   public ShoppingCartHeader addCriterion(ShoppingCartHeader shoppingCartHeader,
         SelectionCriterion criterion)
   {
      return cartModel.addCriterion(shoppingCartHeader, criterion);
   }

   @Override
   public void updateShoppingCartSampleCount(ShoppingCartHeader shoppingCartHeader)
   {
      cartModel.updateShoppingCartSampleCount(shoppingCartHeader);
   }

   /**
    * The cart has been checked by the links before; only the plot is loaded here.
    */
   @Override
   public Sample loadSample(UUID shoppingCartUUID, UUID plotUUID, RenbeBexContext context,
         DataShareOption dataShareOption)
   {
      // shoppingCartUUID is not passed on; the sample is found by plotUUID alone.
      return occurrenceModel.loadSample(plotUUID, dataShareOption);
   }

   /**
    * The snapshot of a cart: the dump lines (cover means) of the surveys of its samples that belong to the
    * cart's samples.
    */
   @Override
   public SurveyDump getSnapshot(UUID shoppingCartUUID, RenbeBexContext context,
         DataShareOption dataShareOption)
   {
      // Loaded through the cart model directly, with the caller's share option.
      ShoppingCart cart = cartModel.loadShoppingCart(shoppingCartUUID, dataShareOption);
      // The sample UUIDs decide which dump rows are kept; the survey id set makes each survey
      // dumped once, however many of its samples are in the cart.
      Set<String> sampleUUIDs = new HashSet<>();
      Set<Integer> surveyIds = new HashSet<>();
      for (ShoppingCartSample sample : cart.getSamples())
      {
         sampleUUIDs.add(sample.getSampleUUID().toString());
         surveyIds.add(sample.getSampleSurvey().getId());
      }
      Collection<SurveyDump.DumpHeader> headers = new ArrayList<>();
      Collection<SurveyDump.DumpData> data = new ArrayList<>();
      for (int surveyId : surveyIds)
      {
         // Each survey is dumped in full with cover means and then filtered; a null dump adds
         // nothing. A cart with samples a and b of survey 4 and c of survey 9 dumps surveys 4 and
         // 9 once each and keeps only the rows of a, b and c.
         SurveyDump dump = dumpModel.getDump(surveyId, OccurrenceAttribute.COVERAGE_MEAN);
         if (dump != null)
         {
            // Headers and data lines are filtered separately, each by the same UUID set.
            dump.getDumpHeaders().stream().filter(header -> sampleUUIDs.contains(header.getSampleUUID()))
                  .forEach(headers::add);
            dump.getDumpData().stream().filter(line -> sampleUUIDs.contains(line.getSampleUUID()))
                  .forEach(data::add);
         }
      }
      // Rows follow the HashSet's iteration order of survey ids, not cart order.
      return new SurveyDump(headers, data);
   }

   /**
    * Collects the samples of the stored cart with the header's UUID.
    */
   @Override
   public void collect(ShoppingCartHeader cart)
   {
      // The cart is reloaded by UUID, so the model works on the stored cart rather than on the
      // header object passed in.
      cartModel.updateShoppingCartSamples(
            cartModel.loadShoppingCart(cart.getUuid(), DataShareOption.NONE));
   }

   @Override
   public List<SampleMin> findSamplesBySurveyAndReleveNrs(int surveyId, List<Integer> releveNrs)
   {
      // The model's method takes the whole list of releve numbers in one call.
      return sampleModel.findSamplesBySurveyAndReleveNr(surveyId, releveNrs);
   }

   @Override
   public List<SampleMin> findSamplesBySurveyAndUUIDs(int surveyId, List<UUID> sampleUUIDs)
   {
      // Like the releve variant, but samples are picked by UUID within the survey.
      return sampleModel.findSamplesBySurveyAndUUIDs(surveyId, sampleUUIDs);
   }
}
