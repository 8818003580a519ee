/*
 * Declares the service contract through which the application reads and changes its botanical
 * data: occurrences, samples, surveys, taxa, persons, distribution maps, shopping carts with their
 * clearings, imports and publications. Many read methods take a RenbeBexContext for the calling
 * user and a DataShareOption. Several entity kinds have a count method whose parameters match a
 * find method, so a caller can pair a total with one page of results. Samples and shopping carts
 * are addressed by UUID, while surveys, taxa and persons are addressed by int ids.
 */
package de.ixrolix.botanik.renbebex.facade;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.model.OccurrenceModel;
import de.ixrolix.botanik.renbebex.model.SampleModel;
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
import de.ixrolix.botanik.renbebex.types.distmap.DistributionMapURL;
import de.ixrolix.botanik.renbebex.types.distmap.MapSet;
import de.ixrolix.botanik.renbebex.types.importer.ImportJob;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.calrolin.commons.pagination.OffsetRequest;
import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;
import org.calrolin.commons.pagination.SortOrder;

/**
 * Extends Serializable so that Serializable holders such as RenbebexAsyncFacade can keep an
 * implementation as a field.
 */
public interface RenbebexFacade extends Serializable {

  /**
   * Takes only the filter, with no context or DataShareOption, unlike the page and find methods
   * below.
   */
  int countOccurrences(OccurrenceFilter filter);

  /**
   * Paging comes from a PageRequest here, while findOccurrences below takes a raw offset and limit
   * instead.
   */
  Page<Occurrence> getOccurrencePage(OccurrenceFilter filter, PageRequest pr, RenbeBexContext context,
      DataShareOption dataShareOption);

  /**
   * Same parameters as getOccurrencePage.
   */
  Page<Occurrence> getOccurrencePageNoCount(OccurrenceFilter filter, PageRequest pr,
          RenbeBexContext context, DataShareOption dataShareOption);

  /**
   * offset and limit page the result.
   */
  List<Occurrence> findOccurrences(final OccurrenceFilter filter, int offset, int limit,
          OccurrenceModel.SortField sortField, SortOrder sortOrder, Set<Integer> occurrenceAttributeIds,
          Set<Integer> sampleAttributeIds, RenbeBexContext context, DataShareOption dataShareOption);

  /**
   * Looks the sample up by UUID. loadSampleId turns the same UUID into the int id that
   * getSampleAttribute and getSamplesPerPrecision take.
   */
  Sample loadSample(UUID uuid, RenbeBexContext context, DataShareOption dataShareOption);

  Taxon loadTaxon(int id);

  /**
   * Takes the same TaxaFilter as findTaxa, so the count can serve as the total for its
   * offset/limit pages.
   */
  int countTaxa(TaxaFilter taxaFilter);

  List<Taxon> findTaxa(TaxaFilter taxaFilter, int offset, int limit);

  /**
   * Returns Taxon objects for a set of int ids, not map objects, and is the only taxon lookup here
   * that takes a context.
   */
  List<Taxon> findAvailableMaps(Set<Integer> ids, RenbeBexContext context);

  /**
   * Same int id parameter as loadTaxon; the two differ only in name and in what the implementation
   * returns.
   */
  Taxon loadPreferredTaxon(int id);

  Person loadPerson(int personId);

  List<Person> findAllPersons();

  List<Person> findAllActivePersons();

  /**
   * Takes four separate strings, and returns a list, so more than one match can come back.
   */
  List<Person> findPerson(String firstName, String lastName, String externalKey, String email);

  Person saveOrUpdate(Person person);

  /**
   * Unlike the Person and Survey variants, which return the entity, this returns a long and needs
   * the caller's context.
   */
  long saveOrUpdate(Sample sample, RenbeBexContext context);

  /**
   * The taxonList int is needed alongside the external key, so a key alone does not pick one
   * taxon.
   */
  Taxon loadByExternalKey(String externalKey, int taxonList);

  Person loadByEmail(String email);

  /**
   * Unlike delete(Survey, context), this overload and the Occurrence and Sample ones take no
   * context.
   */
  void delete(Person person);

  List<SpeciesListEntry> getSpeciesList(Position position);

  /**
   * Map set and taxon are passed as strings here, not as MapSet or Taxon objects.
   */
  List<DistributionMapURL> findDistributionMapURLs(String mapset, String taxon,
      int maxResults, RenbeBexContext context);

  MapSet getMapSet(String set);

  List<MapSet> getMapSets();

  /**
   * Takes another RenbebexFacade as the next in chain, so implementations can be stacked.
   */
  void setNext(RenbebexFacade nextInChain);

  /**
   * loadSurvey and loadSurveyHeader take identical arguments and differ only in the type they
   * return.
   */
  Survey loadSurvey(int surveyId, DataShareOption dataShareOption);
  SurveyHeader loadSurveyHeader(int surveyId, DataShareOption dataShareOption);

  Survey saveOrUpdate(Survey survey);

  List<Publication> findPublications();

  void delete(Occurrence occurrence);

  void delete(Sample sample);

  void delete(Survey survey, RenbeBexContext context);

  /**
   * The two booleans are passed through as given; the interface fixes no meaning for them beyond
   * their names.
   */
  List<Taxon> findTaxonChildren(int taxonId, boolean exactLevel, boolean includeSynonyms);

  Set<Taxon> findSynonyms(int taxonId);

  List<Taxon> findTaxonTrunk(int taxonId);

  /**
   * Both take and return plain int id sets, so callers work with ids rather than entities.
   */
  Set<Integer> calculateBlockedTaxonMeaningIds(Set<Integer> blockedTaxa, RenbeBexContext context);

  Set<Integer> findParentSurveyIds(Set<Integer> blockedSurveys);

  /**
   * Returns a Collection, while findParentSurveyIds returns a Set.
   */
  Collection<Integer> findChildSurveyIds(int id);

  /**
   * offset and limit page within one survey; the sort field comes from SampleModel, not
   * OccurrenceModel.
   */
  List<Sample> findSamples(int surveyId, int offset, int limit, SampleModel.SortField sortField,
                           SortOrder sortOrder, RenbeBexContext context, DataShareOption dataShareOption);

  List<Taxon> findUsedPreferredTaxa(RenbeBexContext context);

  List<Taxon> findUsedTaxa(RenbeBexContext context);

  SurveyStatistic loadSurveyStatistic(int id);

  String getSampleAttribute(int sampleId, int attributeId);

  /**
   * A Set of UUIDs, so each sample UUID appears at most once in the result.
   */
  Set<UUID> findSampleUUIDsBySurveyId(int id);

  List<Position> findPositions(final List<String> searchTerms);

  ShoppingCart loadShoppingCart(UUID uuid, RenbeBexContext context, DataShareOption dataShareOption);

  void delete(ShoppingCart shoppingCart, RenbeBexContext context);

  void publish(ShoppingCart shoppingCart, RenbeBexContext context);

  /**
   * retrieveSamples is the only flag among the shopping cart methods and lets the caller choose
   * whether samples are retrieved with the cart.
   */
  ShoppingCart requestData(ShoppingCartHeader shoppingCartHeader, RenbeBexContext context,
          boolean retrieveSamples);

  /**
   * Counts per user, status and filter string; the paged findShoppingCartHeaders overload below
   * takes the same three values.
   */
  int countShoppingCarts(Person user, ShoppingCart.Status status, String filter);

  Clearing updateClearing(Clearing clearing, ClearingHeader.Status state, RenbeBexContext context);

  /**
   * Maps a sample UUID to its int id. Unlike the id-based sample methods, it needs the caller's
   * context.
   */
  int loadSampleId(UUID uuid, RenbeBexContext context);

  /**
   * Takes nine separate strings and returns a UserInfo rather than a Person.
   */
  UserInfo createNewUser(String firstName, String lastName, String email, String street, String zip,
                         String city, String phone, String mobile, String organization);

  boolean isSampleExisting(UUID sampleUUID);

  /**
   * Overload that also takes a survey alongside the sample UUID.
   */
  boolean isSampleExisting(UUID sampleUUID, Survey originalSurvey);

  boolean hasSamples(Survey currentSurvey);

  List<SurveyHeader> findAllSurveyHeaders(RenbeBexContext context);

  boolean sampleSurveyBelongsToPerson(UUID sampleUUID, Person person);

  /**
   * Takes a list of headers, such as the output of findAllSurveyHeaders, together with the
   * context.
   */
  List<SurveyStatistic> findAllSurveyStatistics(RenbeBexContext context, List<SurveyHeader> surveyHeaders);

  /**
   * The count for this page is countSurveyHeaders, which takes no portalId, request or
   * DataShareOption.
   */
  List<SurveyHeader> findSurveyHeaders(int portalId, int parentSurveyId, String contains, OffsetRequest request,
                                       DataShareOption dataShareOption);

  int countSurveyHeaders(int parentSurveyId, String contains);

  SurveyDump getDump(int surveyId, OccurrenceAttribute oa, RenbeBexContext context, DataShareOption dataShareOption);

  /**
   * Returns a LoadSamplesResponse, while createImportJob takes a list of Sample objects, an owner
   * and a title and returns nothing.
   */
  LoadSamplesResponse loadSamplesFromFile(File data, String clientFilename, RenbeBexContext context);

  void createImportJob(List<Sample> samples, User owner, String title);

  List<String> getLocationCodes();

  /**
   * Returns everything at once; the paged findPublications(title, author, turbovegId, request)
   * below narrows by three strings.
   */
  List<SurveyPublication> findAllPublications();

  Survey getSurveyByNameAndOwner(String surveyName, Person owner, RenbeBexContext context);

  /**
   * Both take a file, a file name and the context; only saveToArchive returns a File.
   */
  File saveToArchive(File sourceFile, String targetFileName, RenbeBexContext context);
  void saveUploadFile(File data, String clientFilename, RenbeBexContext context);

  void addComment(CommentedType commentedType, Comment comment, RenbeBexContext context);

  Page<SurveyPublication> findPublications(String title, String author, String turbovegId, PageRequest request);

  void sendEmailMessage(EmailMessage message);

  List<Range> getSamplesPerPrecision(int sampleId);

  /**
   * countImportJob and findAllByUser both take a User, so the count is a total for the pages
   * findAllByUser returns.
   */
  int countImportJob(User user);

  List<ImportJob> findAllByUser(User user, OffsetRequest request);

  Sample getPreviewSample(int surveyId, RenbeBexContext context);

  List<ShoppingCartHeader> findShoppingCartHeaders(Person user, ShoppingCart.Status status);

  /**
   * Paged form with a filter string; countShoppingCarts takes the same user, status and filter for
   * the total.
   */
  List<ShoppingCartHeader> findShoppingCartHeaders(Person user, ShoppingCart.Status status, String filter,
                                                   OffsetRequest offsetRequest);

  /**
   * dataOwnerId is a boxed Integer, not an int, in both this method and its count.
   */
  List<ShoppingCartHeader> findShoppingCartsByDataOwnerAndStatus(DataOwnerShoppingCart.ClearingStatus clearingStatus,
      Integer dataOwnerId, OffsetRequest offsetRequest);

  /**
   * Count for findShoppingCartsByDataOwnerAndStatus, taking the same status and data owner id.
   */
  int countShoppingCartsByDataOwnerAndStatus(DataOwnerShoppingCart.ClearingStatus clearingStatus, Integer dataOwnerId);

  /**
   * Returns full Survey objects although the name refers to headers.
   */
  List<Survey> findSurveyHeadersAndPublications(RenbeBexContext context, int parentSurveyId);

  List<ClearingHeader> findClearingHeaders(int cartId, Person person);

  Clearing findClearingById(int clearingId);

  /**
   * Applies one status to the whole ClearingHeaderList and returns a ClearingHeaderList.
   */
  ClearingHeaderList updateClearingHeaders(ClearingHeaderList clearingHeaders, ClearingHeader.Status status,
                                           RenbeBexContext context);

  ShoppingCart save(ShoppingCart shoppingCart, RenbeBexContext context);

  /**
   * Returns a ShoppingCartHeader after the criterion is added, so callers should continue with the
   * returned header.
   */
  ShoppingCartHeader addCriterion(ShoppingCartHeader shoppingCartHeader, SelectionCriterion criterion);

  void updateShoppingCartSampleCount(ShoppingCartHeader shoppingCartHeader);

  /**
   * Overload of loadSample that reaches the plot through the shopping cart holding it.
   */
  Sample loadSample(UUID shoppingCartUUID, UUID plotUUID, RenbeBexContext context, DataShareOption dataShareOption);

  /**
   * Takes the same shopping cart UUID, context and option as the cart-based loadSample, but
   * returns a SurveyDump like getDump.
   */
  SurveyDump getSnapshot(UUID shoppingCartUUID, RenbeBexContext context, DataShareOption dataShareOption);

  void collect(ShoppingCartHeader shoppingCartHeader);

  /**
   * Looks up samples within one survey by their relevé numbers, returning SampleMin rather than
   * Sample.
   */
  List<SampleMin> findSamplesBySurveyAndReleveNrs(int surveyId, List<Integer> releveNrs);
  /**
   * The list holds UUIDs, not integers as in findSamplesBySurveyAndReleveNrs.
   */
  List<SampleMin> findSamplesBySurveyAndUUIDs(int surveyId, List<UUID> sampleUUIDs);
}
