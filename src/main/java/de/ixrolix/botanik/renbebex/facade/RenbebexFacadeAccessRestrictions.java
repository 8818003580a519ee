/*
 * Wraps the facade calls of RenbebexFacadeNoOpImpl with permission checks for comments, surveys,
 * occurrences, samples, shopping carts, clearings and survey dumps. Each override runs its checks
 * against the RenbeBexContext first and delegates to super only when they pass. The occurrence
 * queries and loadSample by UUID also set allowEdit on the returned samples after the call. Survey
 * permissions are group names of the form surveyId_suffix, tried on the survey and then up its
 * parent chain until a survey with parent id 0 is reached. The autowired cartModel and surveyModel
 * are read directly for cart usage, stored cart state and survey headers.
 */
package de.ixrolix.botanik.renbebex.facade;

import de.ixrolix.botanik.renbebex.bussines.ShoppingCartRules;
import de.ixrolix.botanik.renbebex.bussines.SurveyRules;
import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.error.RenbebexAccessRulesNoClearingException;
import de.ixrolix.botanik.renbebex.error.RenbebexAccessRulesViolationException;
import de.ixrolix.botanik.renbebex.error.RenbebexEntityNotFoundException;
import de.ixrolix.botanik.renbebex.error.RenbebexSurveyInUseException;
import de.ixrolix.botanik.renbebex.model.CartModel;
import de.ixrolix.botanik.renbebex.model.OccurrenceModel;
import de.ixrolix.botanik.renbebex.model.SurveyModel;
import de.ixrolix.botanik.renbebex.types.BaseType;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.Comment;
import de.ixrolix.botanik.renbebex.types.CommentedType;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.OccurrenceAttribute;
import de.ixrolix.botanik.renbebex.types.OccurrenceFilter;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyDump;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.User;

import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;
import org.calrolin.commons.pagination.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Facade layer that checks access rules and only then passes the call on through super. A refused
 * call throws RenbebexAccessRulesViolationException or a more specific exception and never reaches
 * super.
 */
public class RenbebexFacadeAccessRestrictions extends RenbebexFacadeNoOpImpl {

   private static final Logger LOGGER = Logger
         .getLogger(RenbebexFacadeAccessRestrictions.class);

   /**
    * Suffix of the read-permission group; for survey 12 the group tried is 12_approved, and
    * checkAccessRules requires it on each filtered survey or on one of its ancestors.
    */
   public final static String APPROVED = "approved";
   /**
    * Suffix of the survey admin group, e.g. 12_admin; holding it on a survey or any ancestor lets
    * a user delete that survey or read its dump.
    */
   public final static String ADMIN = "admin";

   /**
    * Queried for the carts that reference a survey and for the stored copy of a cart in save;
    * setCartModel can replace it.
    */
   @Autowired
   private CartModel cartModel;
   
   /**
    * Supplies the survey header whose owner, availability and deputy custodians getDump checks.
    */
   @Autowired
   private SurveyModel surveyModel;

   @Override
   public void addComment(CommentedType entity, Comment comment,
         RenbeBexContext context) {
      // Anonymous callers are refused first, so the message built below can read
      // context.getUser().
      if (!context.isLoggedIn()) {
         throw new RenbebexAccessRulesViolationException(
               "Only logged in users may add comments");
      }

      // Only comments with id 0 get through; any other id is refused as an edit. Building this
      // message casts entity to BaseType, so entity must also be a BaseType here.
      if (comment.getId() != 0) {
         throw new RenbebexAccessRulesViolationException(
               "The user with the id "
                     + context.getUser().getId()
                     + " is not allowed to edit the comment with the id "
                     + comment.getId()
                     + " for the entity "
                     + entity.getClass().getSimpleName()
                     + " with the id "
                     + ((BaseType) entity).getId());
      }

      super.addComment(entity, comment, context);
   }

   @Override
   public void delete(Survey survey, RenbeBexContext context) {

      // Permission is checked before usage, so a caller without rights gets an access violation
      // rather than the in-use exception that carries the carts.
      checkIfCurrentUserIsAllowedToDeleteSurvey(survey, context);
      checkIfSurveyIsInUse(survey);

      super.delete(survey, context);
   }

   /**
    * Refuses deletion when any cart references the survey or one of the ids that
    * super.findChildSurveyIds returns for it. The ids are copied into a HashSet so the survey's
    * own id can be added and duplicates collapse; for survey 4 with children 8 and 9 the carts are
    * searched for {4, 8, 9}.
    */
   protected void checkIfSurveyIsInUse(Survey survey) {
      Set<Integer> childrenIds = new HashSet<>(super.findChildSurveyIds(survey.getId()));
      childrenIds.add(survey.getId());
      List<ShoppingCartHeader> carts = cartModel.findCartsBySurveyIds(childrenIds);
      if (!carts.isEmpty()) {
         throw new RenbebexSurveyInUseException(carts);
      }

   }

   /**
    * Grants deletion if the user owns the survey, else if their person is among its deputy
    * custodians, else if they hold the admin group on the survey or an ancestor. Each test runs
    * only when the earlier ones failed, so the survey header list is loaded only for users who are
    * neither owner nor deputy.
    */
   protected void checkIfCurrentUserIsAllowedToDeleteSurvey(Survey survey,
         RenbeBexContext context) {
      boolean isAllowedToDelete = false;

      isAllowedToDelete = AccessRestrictions.userIsSurveyOwner(survey,
            context.getUser());

      if (!isAllowedToDelete) {
         isAllowedToDelete = survey.getDeputyCustodians().contains(
               context.getUser().getPerson());
      }

      if (!isAllowedToDelete) {
         isAllowedToDelete = isCurrentUserSurveyAdmin(survey, context);
      }

      if (!isAllowedToDelete) {
         throw new RenbebexAccessRulesViolationException();
      }

   }

   /**
    * Loads all survey headers visible to the context once and walks the parent chain within that
    * list instead of loading each survey.
    */
   private boolean isCurrentUserSurveyAdmin(Survey survey, RenbeBexContext context) {
      int surveyId = survey.getId();
      return isUserInGroupOrParentGroup(context, surveyId, ADMIN, findAllSurveyHeaders(context));
   }


   @Override
   public List<Occurrence> findOccurrences(OccurrenceFilter occurrenceFilter,
         int startIndex, int count, OccurrenceModel.SortField sortField, SortOrder sortOrder,
         Set<Integer> occurrenceAttributeIds, Set<Integer> sampleAttributeIds,
         RenbeBexContext context, DataShareOption dataShareOption) {
      // Access is checked before the query runs, and edit flags are set on the results afterwards.
      checkAccessRules(occurrenceFilter, context);
      List<Occurrence> occurrences = super.findOccurrences(occurrenceFilter, startIndex, count, sortField, sortOrder,
            occurrenceAttributeIds, sampleAttributeIds, context, dataShareOption);
      adjustEditFlag(occurrences, context);
      return occurrences;
   }

   /**
    * A user whose person equals the filter's recorder skips the survey checks. Otherwise every
    * survey id in the filter must pass the approved-group walk; one failing id refuses the whole
    * query, and an empty id set passes.
    */
   protected void checkAccessRules(OccurrenceFilter occurrenceFilter, RenbeBexContext context) {
      if (context.getUser() == null) {
         throw new RenbebexAccessRulesViolationException("Anonymous users are not allowed to view occurrences");
      }

      if (context.getUser().getPerson().equals(occurrenceFilter.getRecorder())) {
         return;
      }

      for (Integer surveyId : occurrenceFilter.getSurveyIds()) {
         checkIfUserIsInGroupOrParentGroup(context, surveyId, APPROVED);
      }
   }


   /**
    * Tries the group surveyId_group, then recurses to the parent taken from the given header list,
    * returning false at a survey with parent id 0. Example: survey 7 has parent 3 and the user is
    * in 3_admin; 7_admin fails, header 7 gives parent 3, 3_admin matches and true is returned.
    */
   private boolean isUserInGroupOrParentGroup(RenbeBexContext context, int surveyId, String group, List<SurveyHeader> surveys) {
      if (AccessRestrictions.isInGroup(context, surveyId + "_" + group)) {
         return true;
      }
      SurveyHeader survey = getSurveyFromList(surveys, surveyId);
      if (survey.getParentId() == 0) {
         return false;
      } else {
         return isUserInGroupOrParentGroup(context,
               survey.getParentId(), group, surveys);
      }
   }

   /**
    * Linear search by id; returns null when the id is not in the list.
    */
   private SurveyHeader getSurveyFromList(List<SurveyHeader> surveys, int surveyId) {
      for (SurveyHeader survey : surveys) {
         if (survey.getId() == surveyId) {
            return survey;
         }
      }
      return null;
   }

   /**
    * Throwing form of the group walk used for reads: at each level without a match the survey is
    * loaded with DataShareOption.NONE to find its parent. At a root without a match it logs and
    * throws, and the message names that root's id, not the id taken from the filter.
    */
   private void checkIfUserIsInGroupOrParentGroup(RenbeBexContext context,
         Integer surveyId, String group) {
      if (!AccessRestrictions.isInGroup(context, surveyId + "_" + group)) {
         Survey survey = loadSurvey(surveyId, DataShareOption.NONE);
         if (survey.getParentId() == 0) {
            String message =
                  "User has no rights to read from survey " + surveyId;
            LOGGER.error(message);
            throw new RenbebexAccessRulesViolationException(message);
         } else {
            checkIfUserIsInGroupOrParentGroup(context, survey.getParentId(),
                  group);
         }
      }
   }

   /**
    * Walks the chain by loading every survey with the caller's dataShareOption and asking
    * AccessRestrictions.isInGroup with the survey object and role instead of a built group name.
    * Each level is loaded before it is tested, so every level costs one load even when the group
    * matches.
    */
   private boolean isUserInGroupOrParentGroup(RenbeBexContext context, int surveyId, String role, DataShareOption dataShareOption) {
      Survey survey = loadSurvey(surveyId, dataShareOption);
      if (!AccessRestrictions.isInGroup(context, survey, role)) {
         if (survey.getParentId() == 0) {
            return false;
         } else {
            return isUserInGroupOrParentGroup(context, survey.getParentId(),
                  role, dataShareOption);
         }
      }
      return true;
   }

   /**
    * Same check, query and edit-flag sequence as findOccurrences, applied to the page's content
    * list.
    */
   @Override
   public Page<Occurrence> getOccurrencePage(OccurrenceFilter occurrenceFilter,
         PageRequest pageRequest, RenbeBexContext context, DataShareOption dataShareOption) {
      checkAccessRules(occurrenceFilter, context);
      Page<Occurrence> occurrencePage = super.getOccurrencePage(occurrenceFilter, pageRequest, context, dataShareOption);
      adjustEditFlag(occurrencePage.getContent(), context);
      return occurrencePage;
   }

   /**
    * Same as getOccurrencePage, but delegates to the query that skips the total count.
    */
   @Override
   public Page<Occurrence> getOccurrencePageNoCount(
         OccurrenceFilter occurrenceFilter, PageRequest pageRequest,
         RenbeBexContext context, DataShareOption dataShareOption) {
      checkAccessRules(occurrenceFilter, context);
      Page<Occurrence> occurrencePage
         = super.getOccurrencePageNoCount(occurrenceFilter, pageRequest, context, dataShareOption);
      adjustEditFlag(occurrencePage.getContent(), context);
      return occurrencePage;
   }

   @Override
   public Sample loadSample(UUID shoppingCartUUID, UUID plotUUID,
         RenbeBexContext context, DataShareOption dataShareOption) {
      // Goes through the overriding loadShoppingCart, so the cart load rule is applied before the
      // download checks below.
      ShoppingCart shoppingCart
         = loadShoppingCart(shoppingCartUUID, context, dataShareOption);
      // The current person must first be allowed to download from the cart at all; after that the
      // specific plot must have a clearing.
      if (!ShoppingCartRules.isAllowedToDownload(shoppingCart,
            context.getCurrentPerson())) {
         throw new RenbebexAccessRulesViolationException(
               "The user is not allowed to download form shoppingCart "
                     + shoppingCartUUID);
      }

      // A NoSuchElementException from isAllowedToDownloadPlot is reported as an entity-not-found
      // error for the plot UUID, not as an access error.
      try {
         if (!ShoppingCartRules.isAllowedToDownloadPlot(shoppingCart, plotUUID,
               context)) {
            throw new RenbebexAccessRulesNoClearingException(shoppingCartUUID,
                  plotUUID);
         }
      }catch(NoSuchElementException e){
         throw new RenbebexEntityNotFoundException(plotUUID.toString(), Sample.class);
      }

      return super.loadSample(shoppingCartUUID, plotUUID, context, dataShareOption);
   }

   @Override
   public Sample loadSample(UUID sampleUUID, RenbeBexContext context, DataShareOption dataShareOption) {
      // Any logged-in user may load a sample by UUID; whether they may change it is only reported
      // through allowEdit. A null result is returned unchanged.
      if (context.getUser() == null) {
         throw new RenbebexAccessRulesViolationException();
      }

      Sample sample = super.loadSample(sampleUUID, context, dataShareOption);
      if (sample != null) {
         sample.setAllowEdit(AccessRestrictions.isAllowedToEdit(sample,
               context));
      }

      return sample;
   }

   /**
    * The flags are set on the sample objects that the occurrences reference, so callers see them
    * through each occurrence.
    */
   private void adjustEditFlag(List<Occurrence> occurrences,
         RenbeBexContext context) {
      Set<Sample> samples = extractSamples(occurrences);
      setEditFlag(samples, context);
   }

   private void setEditFlag(Set<Sample> samples, RenbeBexContext context) {
      for (Sample sample : samples) {
         sample.setAllowEdit(AccessRestrictions.isAllowedToEdit(sample,
               context));
      }
   }

   /**
    * Collected in a HashSet so a sample shared by several occurrences is evaluated once, as far as
    * Sample equality makes them one element.
    */
   private Set<Sample> extractSamples(List<Occurrence> occurrences) {
      Set<Sample> samples = new HashSet<>();
      for (Occurrence occurrence : occurrences) {
         samples.add(occurrence.getSample());
      }
      return samples;
   }

   @Override
   public long saveOrUpdate(Sample sample, RenbeBexContext context) {
      // The edit rule is evaluated on the sample as the caller passed it, not on a stored copy.
      if (AccessRestrictions.isAllowedToEdit(sample, context)) {
         return super.saveOrUpdate(sample, context);
      } else {
         StringBuilder sb = new StringBuilder();
         sb.append("Access to sample: ");
         sb.append(sample.getUuid());
         sb.append("denied to user: ");
         sb.append(context.getUser());
         throw new RenbebexAccessRulesViolationException(sb.toString());
      }
   }

   @Override
   public void delete(ShoppingCart shoppingCart, RenbeBexContext context) {
      User user = context.getUser();
      
      // Anonymous callers are refused before ShoppingCartRules.isAllowedToEdit is asked.
      if (user != null && ShoppingCartRules.isAllowedToEdit(shoppingCart, context)) {
         super.delete(shoppingCart, context);
      }else {
         throw new RenbebexAccessRulesViolationException();
      }
   }

   /**
    * Compares the incoming cart with the stored copy, loaded with DATA_FLOW. It saves a new cart
    * the user may edit; a cart that differs only in owner, when the caller is portal admin and the
    * cart is a DRAFT; a cart the user may edit whose owner is unchanged; or a cart that differs
    * only in name and/or links, when that narrower right is held.
    */
   @Override
   public ShoppingCart save(ShoppingCart shoppingCart, RenbeBexContext context) {
      ShoppingCart persistedCart
         = cartModel.loadShoppingCart(shoppingCart.getUuid(), DataShareOption.DATA_FLOW);
      // The first three branches exclude each other: an owner-only change that fails the admin and
      // DRAFT test never reaches the third branch and can still be saved only through the name and
      // links check.
      if (persistedCart == null && ShoppingCartRules.isAllowedToEdit(shoppingCart, context)) {
         return super.save(shoppingCart, context);
      } else if (persistedCart != null && persistedCart.equalsExceptOwner(shoppingCart)) {
         // user wants to change owner
         if (context.isPortalAdmin()&&shoppingCart.getStatus()==ShoppingCart.Status.DRAFT) {
            return super.save(shoppingCart, context);
         }
      } else if (ShoppingCartRules.isAllowedToEdit(shoppingCart, context) // user is allowed to change the 
            && persistedCart.isSameOwner(shoppingCart)) {// shoppingCart because she is the owner
         return super.save(shoppingCart, context);
      }
      // user is allowed to edit names and links of the cart.
      if (persistedCart != null && persistedCart.equalsExceptNameAndOrLinks(shoppingCart)
            && ShoppingCartRules.isAllowedToEditNameAndOrLinks(shoppingCart,
                  context)) {
         return super.save(shoppingCart, context);
      }

      // Reached when no case above saved the cart.
      throw new RenbebexAccessRulesViolationException("Not enought rights to modify shoppingCart "
            + shoppingCart.getUuid());
   }

   @Override
   public ShoppingCart loadShoppingCart(UUID shoppingCartUUID,
         RenbeBexContext context, DataShareOption dataShareOption) {
      // The rule is applied to the cart after it has been loaded, so super is called even for
      // callers who are then refused.
      ShoppingCart shoppingCart = super.loadShoppingCart(shoppingCartUUID, context, dataShareOption);
      if (ShoppingCartRules.isAllowedToLoad(shoppingCart, context)) {
         return shoppingCart;
      }
      throw new RenbebexAccessRulesViolationException(
            "Not enought rights to load shoppingCart " + shoppingCartUUID);
   }

   @Override
   public void publish(ShoppingCart shoppingCart, RenbeBexContext context) {
      User user = context.getUser();
      // Publishing is checked for the user's person, and anonymous callers are refused first.
      if (user != null
            && ShoppingCartRules.isAllowedToPublish(shoppingCart, user.getPerson(), context)) {
         super.publish(shoppingCart, context);
      } else {
         throw new RenbebexAccessRulesViolationException("Current user is not allowed to publish shoppingCart.");
      }
   }

   @Override
   public ShoppingCart requestData(ShoppingCartHeader shoppingCartHeader,
         RenbeBexContext context, boolean retrieveSamples) {
      User user = context.getUser();
      // As in publish, the rule is checked for the user's person, here against the cart header.
      if (user != null
            && ShoppingCartRules.isAllowedToRequest(shoppingCartHeader, user.getPerson(), context)) {
         return super.requestData(shoppingCartHeader, context, retrieveSamples);
      }
      throw new RenbebexAccessRulesViolationException("Current user is not allowed to request data for shoppingCart.");
   }

   @Override
   public Clearing updateClearing(Clearing clearing, ClearingHeader.Status status,
         RenbeBexContext context) {
      // Only the owner of the clearing's survey passes; deputy custodians and admin groups are not
      // consulted here, unlike in getDump.
      if (SurveyRules.isCurrentUserSurveyOwner(clearing.getSurvey(), context)) {
         return super.updateClearing(clearing, status, context);
      } else {
         throw new RenbebexAccessRulesViolationException("Only the owner of a survey is allowd to update clearing requests regarding it.");
      }
   }

   @Override
   public SurveyDump getDump(int surveyId, OccurrenceAttribute attribute,
         RenbeBexContext context, DataShareOption dataShareOption) {
      boolean isAllowed = false;
      // Allowed for the survey owner, for any survey with FREE availability, for holders of the
      // admin group on the survey or an ancestor, or for a deputy custodian. The owner and
      // availability tests run before the admin walk, which loads surveys, and the deputy test
      // runs last.
      SurveyHeader survey = surveyModel.loadSurveyHeader(surveyId, dataShareOption);
      if (SurveyRules.isCurrentUserSurveyOwner(survey, context)) {
         isAllowed = true;
      } else if (survey.getAvailability() == SurveyHeader.Availability.FREE) {
         isAllowed = true;
      } else if (isUserInGroupOrParentGroup(context, surveyId, ADMIN, dataShareOption)) {
         isAllowed = true;
      }else if (SurveyRules.isCurrentUserSurveyDeputyCustodian(survey, context)) {
         isAllowed = true;
      }
      if (isAllowed) {
         return super.getDump(surveyId, attribute, context, dataShareOption);
      } else {
         throw new RenbebexAccessRulesViolationException("User has enough rights the read the survey snaphsot");
      }
   }

   @Override
   public SurveyDump getSnapshot(UUID shoppingCartUUID, RenbeBexContext context, DataShareOption dataShareOption) {
      // Called only for its check: it throws when the cart may not be loaded, and the cart it
      // returns is discarded.
      loadShoppingCart(shoppingCartUUID, context, dataShareOption);
      return super.getSnapshot(shoppingCartUUID, context, dataShareOption);
   }

   /**
    * Replaces the autowired cart model used by checkIfSurveyIsInUse and save.
    */
   public void setCartModel(CartModel cartModel) {
      this.cartModel = cartModel;
   }
}
