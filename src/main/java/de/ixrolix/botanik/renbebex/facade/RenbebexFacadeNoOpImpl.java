/*
 * Forwards every RenbebexFacade call, with its arguments unchanged, to another facade held in
 * next, and returns that facade's result. Subclasses such as RenbebexFacadeSpeciesFilter and
 * RenbebexFacadeTrigger override only the calls they need and call super. Work done before super
 * changes what next receives, and work done after it sees next's result. The next field is the
 * only state and is set through setNext. It must be set before any other call, because each
 * forwarding method dereferences it. Wrappers can be stacked by giving one another as its next.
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
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.calrolin.commons.pagination.OffsetRequest;
import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;
import org.calrolin.commons.pagination.SortOrder;

/**
 * Concrete but adds no behaviour of its own, so an instance with next set acts exactly like the
 * facade it wraps. A new wrapper can extend it and override only the calls it changes.
 */
public class RenbebexFacadeNoOpImpl implements RenbebexFacade
{

   /**
    * Null until setNext runs, so any call before that throws NullPointerException. It is
    * protected, so subclasses could call it directly, but the shown subclasses go through super,
    * which lands here anyway.
    */
   protected RenbebexFacade next;

   @Override
   public int countOccurrences(OccurrenceFilter occurrenceFilter)
   {
      // RenbebexFacadeSpeciesFilter leaves this count alone, but its paging calls write excluded
      // taxon ids into the caller's OccurrenceFilter. Reusing one filter object for a page and
      // then a count therefore carries those exclusions into the count.
      return next.countOccurrences(occurrenceFilter);
   }

   /**
    * RenbebexFacadeSpeciesFilter overrides both paging variants, this one and the NoCount one
    * below. countOccurrences and findOccurrences are not overridden there, so they reach next with
    * the filter exactly as the caller built it.
    */
   @Override
   public Page<Occurrence> getOccurrencePage(OccurrenceFilter occurrenceFilter,
         PageRequest pageRequest, RenbeBexContext context, DataShareOption dataShareOption)
   {
      return next.getOccurrencePage(occurrenceFilter, pageRequest, context, dataShareOption);
   }

   @Override
   public Page<Occurrence> getOccurrencePageNoCount(OccurrenceFilter occurrenceFilter, PageRequest pageRequest, RenbeBexContext ctx, DataShareOption dsOption)
   {
      // Arguments go to next in the same positional order as in getOccurrencePage, so both paging
      // variants hand next identical inputs.
      return next.getOccurrencePageNoCount(occurrenceFilter, pageRequest, ctx, dsOption);
   }

   @Override
   public List<Occurrence> findOccurrences(OccurrenceFilter occurrenceFilter, int startIndex,
         int count, OccurrenceModel.SortField sortField, SortOrder sortOrder,
         Set<Integer> occurrenceAttributeIds, Set<Integer> sampleAttributeIds,
         RenbeBexContext context, DataShareOption dataShareOption)
   {
      // All nine arguments go to next in declared order. startIndex and count are not checked
      // here, so a negative or oversized window is left for next to handle. The two attribute id
      // sets are passed as the same set objects.
      return next.findOccurrences(occurrenceFilter, startIndex, count, sortField, sortOrder,
            occurrenceAttributeIds, sampleAttributeIds, context, dataShareOption);
   }

   @Override
   public Sample loadSample(UUID uuid, RenbeBexContext ctx, DataShareOption dso)
   {
      // One of two loadSample overloads; the four-argument one further down adds a shopping cart
      // UUID. Neither is overridden by the shown subclasses.
      return next.loadSample(uuid, ctx, dso);
   }

   @Override
   public Taxon loadTaxon(int id)
   {
      return next.loadTaxon(id);
   }

   @Override
   public int countTaxa(TaxaFilter filterObject)
   {
      // Count companion of findTaxa, which takes the same TaxaFilter plus an offset and limit;
      // both go to next unchanged.
      return next.countTaxa(filterObject);
   }

   @Override
   public List<Taxon> findTaxa(TaxaFilter filterObject, int offset, int limit)
   {
      return next.findTaxa(filterObject, offset, limit);
   }

   @Override
   public List<Taxon> findAvailableMaps(Set<Integer> surveyIds, RenbeBexContext context)
   {
      return next.findAvailableMaps(surveyIds, context);
   }

   @Override
   public Taxon loadPreferredTaxon(int taxonMeaningId)
   {
      return next.loadPreferredTaxon(taxonMeaningId);
   }

   @Override
   public Person loadPerson(int personId)
   {
      return next.loadPerson(personId);
   }

   @Override
   public List<Person> findAllPersons()
   {
      return next.findAllPersons();
   }

   @Override
   public List<Person> findAllActivePersons()
   {
      return next.findAllActivePersons();
   }

   @Override
   public List<Person> findPerson(String firstName, String lastName, String externalKey,
         String email)
   {
      // The four search strings are forwarded positionally. All share the type String, so swapping
      // two at a call site still compiles and sends the values to the wrong parameters of next.
      return next.findPerson(firstName, lastName, externalKey, email);
   }

   /**
    * saveOrUpdate is overloaded by parameter type. The Person and Survey variants return the saved
    * object, while the Sample variant takes a context and returns the id as a long.
    * RenbebexFacadeTrigger overrides all three, so a change to any signature must be matched there.
    */
   @Override
   public Person saveOrUpdate(Person person)
   {
      return next.saveOrUpdate(person);
   }

   @Override
   public long saveOrUpdate(Sample sample, RenbeBexContext context)
   {
      // RenbebexFacadeTrigger narrows the long returned here to int when it sets the id on its
      // cloned sample.
      return next.saveOrUpdate(sample, context);
   }

   @Override
   public Taxon loadByExternalKey(String externalKey, int taxonList)
   {
      // Looks up a Taxon, not a Person, by key within the given taxonList number; both values go
      // to next unchanged.
      return next.loadByExternalKey(externalKey, taxonList);
   }

   @Override
   public Person loadByEmail(String email)
   {
      return next.loadByEmail(email);
   }

   /**
    * delete is overloaded for Person, Occurrence, Sample, Survey and ShoppingCart.
    * RenbebexFacadeTrigger overrides the first four, so deleting a ShoppingCart goes past it with
    * no trigger.
    */
   @Override
   public void delete(Person person)
   {
      next.delete(person);
   }

   @Override
   public List<SpeciesListEntry> getSpeciesList(Position position)
   {
      return next.getSpeciesList(position);
   }

   @Override
   public List<DistributionMapURL> findDistributionMapURLs(String mapset, String taxon,
         int maxResults, RenbeBexContext context)
   {
      // maxResults is forwarded as is; this layer applies no upper or lower bound.
      return next.findDistributionMapURLs(mapset, taxon, maxResults, context);
   }


   @Override
   public MapSet getMapSet(String key)
   {
      return next.getMapSet(key);
   }

   @Override
   public List<MapSet> getMapSets()
   {
      return next.getMapSets();
   }

   /**
    * Part of the RenbebexFacade interface, so links can be nested to any depth. Calling it again
    * re-points the chain with no check. A chain that leads back to this object recurses until the
    * stack overflows.
    */
   @Override
   public void setNext(RenbebexFacade next)
   {
      this.next = next;
   }

   @Override
   public Survey loadSurvey(int surveyId, DataShareOption dataShareOption)
   {
      // Neither shown wrapper overrides this, so surveys load with the DataShareOption exactly as
      // the caller gave it.
      return next.loadSurvey(surveyId, dataShareOption);
   }

   @Override
   public Survey saveOrUpdate(Survey survey)
   {
      // RenbebexFacadeTrigger hands the object returned here, not the one passed in, to its
      // trigger manager, so whatever next returns is what the triggers see.
      return next.saveOrUpdate(survey);
   }

   @Override
   public List<Publication> findPublications()
   {
      // No-argument overload; the paged findPublications further down takes title, author and
      // turbovegId filters.
      return next.findPublications();
   }

   @Override
   public void delete(Occurrence occurrence)
   {
      // RenbebexFacadeTrigger calls this before notifying its trigger manager, so an exception
      // thrown by next means the trigger is never notified.
      next.delete(occurrence);
   }

   @Override
   public void delete(Sample sample)
   {
      next.delete(sample);
   }

   @Override
   public Set<Taxon> findSynonyms(int taxonMeaningId)
   {
      return next.findSynonyms(taxonMeaningId);
   }

   @Override
   public List<Taxon> findTaxonChildren(int parentTaxonMeaningId, boolean onlyDirectChildren,
         boolean includeSynonyms)
   {
      // Both booleans are forwarded in place. They share a type, so a call site that swaps
      // onlyDirectChildren and includeSynonyms still compiles.
      return next.findTaxonChildren(parentTaxonMeaningId, onlyDirectChildren, includeSynonyms);
   }
   @Override
   public List<Taxon> findTaxonTrunk(int taxonMeaningId)
   {
      return next.findTaxonTrunk(taxonMeaningId);
   }

   /**
    * RenbebexFacadeSpeciesFilter calls this and findParentSurveyIds on itself. Both pass through
    * this forwarding before reaching next, so overriding either in a subclass changes which taxa
    * the filter excludes.
    */
   @Override
   public Set<Integer> calculateBlockedTaxonMeaningIds(Set<Integer> surveyIds, RenbeBexContext context)
   {
      return next.calculateBlockedTaxonMeaningIds(surveyIds, context);
   }

   @Override
   public Set<Integer> findParentSurveyIds(Set<Integer> surveyIds)
   {
      // RenbebexFacadeSpeciesFilter passes in a new HashSet copied from the context's survey ids,
      // so changes next makes to that set do not reach the context's own collection.
      return next.findParentSurveyIds(surveyIds);
   }

   @Override
   public Collection<Integer> findChildSurveyIds(int surveyId)
   {
      return next.findChildSurveyIds(surveyId);
   }

   @Override
   public void delete(Survey survey, RenbeBexContext context)
   {
      // Survey deletion takes a context, unlike the Person, Occurrence and Sample overloads.
      // RenbebexFacadeTrigger notifies its manager only after this returns.
      next.delete(survey, context);
   }

   @Override
   public List<Sample> findSamples(int surveyId, int offset, int limit, SampleModel.SortField sortField, SortOrder sortOrder,
         RenbeBexContext context, DataShareOption dataShareOption)
   {
      // offset, limit, sort field and order pass straight through; this layer adds no default sort
      // or page bound.
      return next.findSamples(surveyId, offset, limit, sortField, sortOrder, context, dataShareOption);
   }

   @Override
   public List<Taxon> findUsedPreferredTaxa(RenbeBexContext context)
   {
      return next.findUsedPreferredTaxa(context);
   }

   @Override
   public List<Taxon> findUsedTaxa(RenbeBexContext context)
   {
      return next.findUsedTaxa(context);
   }

   @Override
   public SurveyStatistic loadSurveyStatistic(int surveyId)
   {
      return next.loadSurveyStatistic(surveyId);
   }

   @Override
   public String getSampleAttribute(int sampleId, int sampleAttributeId)
   {
      return next.getSampleAttribute(sampleId, sampleAttributeId);
   }

   @Override
   public Set<UUID> findSampleUUIDsBySurveyId(int surveyId)
   {
      return next.findSampleUUIDsBySurveyId(surveyId);
   }

   @Override
   public ShoppingCart loadShoppingCart(UUID uuid, RenbeBexContext context, DataShareOption dataShareOption)
   {
      return next.loadShoppingCart(uuid, context, dataShareOption);
   }

   @Override
   public void delete(ShoppingCart shoppingCart, RenbeBexContext context)
   {
      next.delete(shoppingCart, context);
   }

   @Override
   public void publish(ShoppingCart shoppingCart, RenbeBexContext context)
   {
      // RenbebexFacadeTrigger does not override publish, so publishing a cart reaches next without
      // a trigger call.
      next.publish(shoppingCart, context);
   }

   /**
    * RenbebexFacadeTrigger overrides this call and sends the returned cart to its trigger manager.
    */
   @Override
   public ShoppingCart requestData(ShoppingCartHeader shoppingCartHeader, RenbeBexContext context, boolean retrieveSamples)
   {
      return next.requestData(shoppingCartHeader, context, retrieveSamples);
   }

   @Override
   public List<Position> findPositions(List<String> codes)
   {
      return next.findPositions(codes);
   }

   /**
    * This call and updateClearingHeaders are both overridden in RenbebexFacadeTrigger. Clearing
    * changes made through either one reach the trigger manager.
    */
   @Override
   public Clearing updateClearing(Clearing clearing, ClearingHeader.Status status, RenbeBexContext context)
   {
      return next.updateClearing(clearing, status, context);
   }

   @Override
   public boolean hasSamples(Survey survey)
   {
      return next.hasSamples(survey);
   }

   @Override
   public List<SurveyHeader> findAllSurveyHeaders(RenbeBexContext context)
   {
      return next.findAllSurveyHeaders(context);
   }

   @Override
   public boolean isSampleExisting(UUID uuid)
   {
      // Two overloads: this one checks the UUID alone, and the next one also takes a Survey. Both
      // go to next untouched.
      return next.isSampleExisting(uuid);
   }

   @Override
   public boolean isSampleExisting(UUID uuid, Survey survey)
   {
      return next.isSampleExisting(uuid, survey);
   }

   @Override
   public boolean sampleSurveyBelongsToPerson(UUID uuid, Person person)
   {
      return next.sampleSurveyBelongsToPerson(uuid, person);
   }

   @Override
   public int loadSampleId(UUID uuid, RenbeBexContext context)
   {
      return next.loadSampleId(uuid, context);
   }

   @Override
   public List<SurveyStatistic> findAllSurveyStatistics(RenbeBexContext context,
         List<SurveyHeader> surveyHeaders)
   {
      return next.findAllSurveyStatistics(context, surveyHeaders);
   }

   @Override
   public List<SurveyHeader> findSurveyHeaders(int portalId, int parentSurveyId, String contains,
         OffsetRequest offsetRequest, DataShareOption dataShareOption)
   {
      return next.findSurveyHeaders(portalId, parentSurveyId, contains, offsetRequest,
            dataShareOption);
   }

   @Override
   public int countSurveyHeaders(int parentSurveyId, String contains)
   {
      // Takes only parentSurveyId and contains, while findSurveyHeaders above also takes portalId,
      // offsetRequest and dataShareOption. Those extra arguments therefore play no part in the
      // count passed to next.
      return next.countSurveyHeaders(parentSurveyId, contains);
   }

   @Override
   public int countShoppingCarts(Person currentPerson, ShoppingCart.Status status, String textSearch)
   {
      // Count companion of the four-argument findShoppingCartHeaders, which takes the same person,
      // status and text plus an OffsetRequest.
      return next.countShoppingCarts(currentPerson, status, textSearch);
   }

   @Override
   public SurveyDump getDump(int surveyId, OccurrenceAttribute occurrenceAttribute,
         RenbeBexContext context, DataShareOption dataShareOption)
   {
      return next.getDump(surveyId, occurrenceAttribute, context, dataShareOption);
   }

   @Override
   public LoadSamplesResponse loadSamplesFromFile(File data, String clientFilename,
         RenbeBexContext context)
   {
      // The file and its client-side name go to next unchanged; this layer neither reads nor
      // removes the file.
      return next.loadSamplesFromFile(data, clientFilename, context);
   }

   @Override
   public void createImportJob(List<Sample> samples, User owner, String title)
   {
      // Returns nothing, so callers get no job handle from this layer. countImportJob and
      // findAllByUser take the same kind of owner User.
      next.createImportJob(samples, owner, title);
   }

   @Override
   public List<String> getLocationCodes()
   {
      return next.getLocationCodes();
   }

   @Override
   public List<SurveyPublication> findAllPublications()
   {
      return next.findAllPublications();
   }

   @Override
   public Survey getSurveyByNameAndOwner(String surveyName, Person owner, RenbeBexContext context)
   {
      return next.getSurveyByNameAndOwner(surveyName, owner, context);
   }

   @Override
   public File saveToArchive(File sourceFile, String targetFileName, RenbeBexContext context)
   {
      return next.saveToArchive(sourceFile, targetFileName, context);
   }

   @Override
   public void addComment(CommentedType entity, Comment comment, RenbeBexContext context)
   {
      next.addComment(entity, comment, context);
   }

   @Override
   public Page<SurveyPublication> findPublications(String title,
         String author, String turbovegId, PageRequest pageRequest)
   {
      return next.findPublications(title, author, turbovegId, pageRequest);
   }

   @Override
   public void sendEmailMessage(EmailMessage emailMessage)
   {
      // Sends nothing itself; any delivery happens wholly in next.
      next.sendEmailMessage(emailMessage);
   }

   @Override
   public List<Range> getSamplesPerPrecision(int surveyId)
   {
      return next.getSamplesPerPrecision(surveyId);
   }

   @Override
   public int countImportJob(User owner)
   {
      // Count companion of findAllByUser, which pages the same owner's jobs with an OffsetRequest.
      return next.countImportJob(owner);
   }

   @Override
   public List<ImportJob> findAllByUser(User owner, OffsetRequest offsetRequest)
   {
      return next.findAllByUser(owner, offsetRequest);
   }

   @Override
   public Sample getPreviewSample(int id, RenbeBexContext context)
   {
      return next.getPreviewSample(id, context);
   }

   @Override
   public List<ShoppingCartHeader> findShoppingCartHeaders(Person currentPerson, ShoppingCart.Status status)
   {
      // Unpaged overload; the four-argument version below adds a text search and an OffsetRequest.
      return next.findShoppingCartHeaders(currentPerson, status);
   }

   @Override
   public List<ShoppingCartHeader> findShoppingCartHeaders(Person currentPerson, ShoppingCart.Status status,
         String textSearch, OffsetRequest offsetReq)
   {
      return next.findShoppingCartHeaders(currentPerson, status, textSearch, offsetReq);
   }

   @Override
   public List<ShoppingCartHeader> findShoppingCartsByDataOwnerAndStatus(DataOwnerShoppingCart.ClearingStatus status,
         Integer dataOwnerId, OffsetRequest offsetReq)
   {
      // dataOwnerId is a boxed Integer here and in the count below. A null id is never unboxed in
      // this layer, so it reaches next as null.
      return next.findShoppingCartsByDataOwnerAndStatus(status, dataOwnerId, offsetReq);
   }

   @Override
   public int countShoppingCartsByDataOwnerAndStatus(DataOwnerShoppingCart.ClearingStatus status, Integer dataOwnerId)
   {
      return next.countShoppingCartsByDataOwnerAndStatus(status, dataOwnerId);
   }

   @Override
   public List<ClearingHeader> findClearingHeaders(int cartId, Person person)
   {
      return next.findClearingHeaders(cartId, person);
   }

   @Override
   public Clearing findClearingById(int id)
   {
      return next.findClearingById(id);
   }

   @Override
   public ClearingHeaderList updateClearingHeaders(ClearingHeaderList clearings, ClearingHeader.Status status,
         RenbeBexContext context)
   {
      // RenbebexFacadeTrigger reassigns its argument to the list returned here before notifying.
      // The returned list, not the one passed in, is what the triggers receive.
      return next.updateClearingHeaders(clearings, status, context);
   }

   @Override
   public List<Survey> findSurveyHeadersAndPublications(RenbeBexContext context,
         int parentSurveyId)
   {
      return next.findSurveyHeadersAndPublications(context, parentSurveyId);
   }

   @Override
   public SurveyHeader loadSurveyHeader(int surveyId, DataShareOption dso)
   {
      return next.loadSurveyHeader(surveyId, dso);
   }

   @Override
   public ShoppingCart save(ShoppingCart shoppingCart, RenbeBexContext context)
   {
      // Unlike requestData, saving a cart is not overridden by RenbebexFacadeTrigger, so it
      // reaches next with no trigger call.
      return next.save(shoppingCart, context);
   }

   @Override
   public ShoppingCartHeader addCriterion(ShoppingCartHeader shoppingCartHeader,
         SelectionCriterion criterion)
   {
      return next.addCriterion(shoppingCartHeader, criterion);
   }

   @Override
   public void updateShoppingCartSampleCount(ShoppingCartHeader shoppingCartHeader)
   {
      next.updateShoppingCartSampleCount(shoppingCartHeader);

   }

   @Override
   public Sample loadSample(UUID shoppingCartUUID, UUID plotUUID, RenbeBexContext ctx, DataShareOption dso)
   {
      // Shopping-cart variant of loadSample, taking the cart UUID before the plot UUID. Both are
      // UUIDs, so swapping them at a call site compiles.
      return next.loadSample(shoppingCartUUID, plotUUID, ctx, dso);
   }

   @Override
   public UserInfo createNewUser(String firstName, String lastName, String email, String street, String zip,
                                 String city, String phone, String mobile, String organization) 
   {
      // The nine String arguments are forwarded in declared order. A swapped pair at a call site
      // compiles and reaches next in the wrong parameters.
      return next.createNewUser(firstName, lastName, email,
                                street, zip, city, phone, mobile, organization);
   }                                                  
   
   @Override
   public SurveyDump getSnapshot(UUID shoppingCartUUID, RenbeBexContext context,
         DataShareOption dataShareOption)
   {
      // Keyed by shopping cart UUID, whereas getDump above takes a survey id and an
      // OccurrenceAttribute.
      return next.getSnapshot(shoppingCartUUID, context, dataShareOption);
   }

   @Override
   public void saveUploadFile(File data, String clientFilename, RenbeBexContext context)
   {
      // Unlike loadSamplesFromFile, this returns nothing, so no result comes back through the
      // chain.
      next.saveUploadFile(data, clientFilename, context);
   }

   @Override
   public void collect(ShoppingCartHeader cart)
   {
      next.collect(cart);
   }

   @Override
   public List<SampleMin> findSamplesBySurveyAndReleveNrs(int surveyId, List<Integer> releveNrs)
   {
      // Both lookups here are scoped by survey id; this one takes releveNrs as integers, and the
      // next one takes sample UUIDs.
      return next.findSamplesBySurveyAndReleveNrs(surveyId, releveNrs);
   }

   @Override
   public List<SampleMin> findSamplesBySurveyAndUUIDs(int surveyId, List<UUID> sampleUUIDs)
   {
      return next.findSamplesBySurveyAndUUIDs(surveyId, sampleUUIDs);
   }


}
