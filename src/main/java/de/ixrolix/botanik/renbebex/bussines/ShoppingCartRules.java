package de.ixrolix.botanik.renbebex.bussines;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.types.Clearing;
import de.ixrolix.botanik.renbebex.types.ClearingHeader;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;

import java.util.NoSuchElementException;
import java.util.UUID;

public class ShoppingCartRules {

  /**
   * Holds only static rules and is never instantiated.
   */
  private ShoppingCartRules() {};

  /**
   * User can only edit the name/description/links if he/she own it or he/she is portal admin
   */
  public static boolean isAllowedToEditNameAndOrLinks(ShoppingCartHeader shoppingCart, RenbeBexContext context) {
    final Person person = context.getCurrentPerson();
    // Portal admins pass regardless of owner. Unlike editing samples, no status is required here.
    if (!context.isPortalAdmin() && !owns(person, shoppingCart)) {
      return false;
    }
    return true;
  }

  /**
   * User can only edit the samples and clearings if the shopping cart has draft status and if he/she own it or he/she is portal admin.
   */
  public static boolean isAllowedToEdit(ShoppingCartHeader shoppingCart, RenbeBexContext context) {
    final Person person = context.getCurrentPerson();
    // Admins may edit samples and clearings in any status. Owners may edit them only while the
    // cart is a draft.
    if (!context.isPortalAdmin() && !isDraftAndOwnedFromCurrentUser(shoppingCart, person)) {
      return false;
    }
    return true;
  }

  /**
   * Checks whether the shopping cart is a draft and owned by the given person.
   */
  protected static boolean isDraftAndOwnedFromCurrentUser(ShoppingCartHeader shoppingCartHeader, Person person) {
    if (shoppingCartHeader.getStatus() != ShoppingCart.Status.DRAFT || !owns(person, shoppingCartHeader)) {
      return false;
    }
    return true;
  }

  /**
   * Checks whether the shopping cart is a draft and the current user is portal admin.
   */
  protected static boolean isDraftAndAdmin(ShoppingCartHeader shoppingCartHeader, RenbeBexContext context) {
    if (shoppingCartHeader.getStatus() != ShoppingCart.Status.DRAFT || !context.isPortalAdmin()) {
      return false;
    }
    return true;
  }

  /**
   * Checks whether the person owns the shopping cart.
   */
  private static boolean owns(Person person, ShoppingCartHeader shoppingCart) {
    // A null person yields false, provided the cart has an owner.
    return shoppingCart.getOwner().equals(person);
  }

  /**
   * A request is only valid, if the shopping cart is in draft and owned by the given person or the current user is portal admin.
   */
  public static boolean isAllowedToRequest(ShoppingCartHeader shoppingCartHeader, Person person, RenbeBexContext context) {
    // Ownership is checked against the given person, not the context's current person. Admins also
    // need the cart to be a draft.
    if (!isDraftAndOwnedFromCurrentUser(shoppingCartHeader, person) && !isDraftAndAdmin(shoppingCartHeader, context)) {
      return false;
    }
    return true;
  }

  /**
   * User can only publish a shopping cart if it is under request and he/she is the owner or is portal admin.
   */
  public static boolean isAllowedToPublish(ShoppingCart shoppingCart, Person person, RenbeBexContext context) {
    // The cart must be REQUESTING even for a portal admin.
    if (shoppingCart.getStatus() != ShoppingCart.Status.REQUESTING || !(owns(person, shoppingCart) || context.isPortalAdmin())) {
      return false;
    }
    return true;
  }


  /**
   * Prevent that users download a shoppingCart which is under collecting samples or in draft status. Only the owner may download.
   */
  public static boolean isAllowedToDownload(ShoppingCart shoppingCart, Person person) {
    ShoppingCart.Status currentStatus = shoppingCart.getStatus();
    // Non-owners are never allowed, whatever the status. Being a portal admin does not help here.
    if (currentStatus == ShoppingCart.Status.COLLECT_SAMPLES || currentStatus == ShoppingCart.Status.DRAFT) {
      return false;
    }

    // Owner can download, if all selected samples are from free surveys, if he/she only selected his/her own samples,
    // or if the shopping cart is not a draft.

    if (owns(person, shoppingCart)) {
      if (containsOnlyFreeSamples(shoppingCart) || containsOnlyOwnSamples(person, shoppingCart) || currentStatus != ShoppingCart.Status.DRAFT) { // Status other than draft is handled
                                                                                                                                   // above
        return true;
      }

    }
    return false;
  }

  /**
   * An empty cart counts as containing only free samples.
   */
  private static boolean containsOnlyFreeSamples(ShoppingCart shoppingCart) {
    // every other sample than FREE causes a return false
    return shoppingCart.getSamples().stream().filter(cart -> cart.getSampleSurvey().getAvailability() != SurveyHeader.Availability.FREE).limit(1).count() == 0;
  }

  /**
   * An empty cart counts as containing only own samples. A sample without an owner counts as not
   * own.
   */
  private static boolean containsOnlyOwnSamples(Person person, ShoppingCart shoppingCart) {
    boolean containsOnlyOwnSamples = true;
    for (ShoppingCartSample sample : shoppingCart.getSamples()) {
      if (!person.equals(sample.getSampleOwner())) {
        containsOnlyOwnSamples = false;
        break;
      }
    }
    return containsOnlyOwnSamples;
  }

  /**
   * User can only load a shopping cart if it is published, he/she owns it or he/she is portal admin.
   */
  public static boolean isAllowedToLoad(ShoppingCart shoppingCart, RenbeBexContext context) {

    // Published carts may be loaded by anyone, even when no person is logged in.
    if (shoppingCart.getStatus() == ShoppingCart.Status.PUBLISHED) {
      return true;
    }

    if (owns(context.getCurrentPerson(), shoppingCart)) {
      return true;
    }


    if (context.isPortalAdmin()) {
      return true;
    }

    return false;
  }

  /**
   * Prevent that users download a sample of a shoppingCart if they didn't accept the clearing.
   *
   * @throws NoSuchElementException
   */
  public static boolean isAllowedToDownloadPlot(ShoppingCart shoppingCart, UUID plotUUID, RenbeBexContext context) throws NoSuchElementException {

    // determine the survey of the sample with the specified uuid.
    ShoppingCartSample shoppingCartSample =
        shoppingCart.getSamples().stream().filter(x -> x.getSampleUUID().equals(plotUUID)).findFirst().get();

    // The lookup above throws NoSuchElementException if no sample has plotUUID. Samples from free
    // surveys need no clearing.
    if (shoppingCartSample.getSampleSurvey().getAvailability() == SurveyHeader.Availability.FREE) {
      return true;
    }

    //  Allowed if the calling user is the owner or deputy custodian of the survey
    if (SurveyRules.isCurrentUserSurveyOwner(shoppingCartSample.getSampleSurvey(), context)
        || SurveyRules.isCurrentUserSurveyDeputyCustodian(shoppingCartSample.getSampleSurvey(), context)) {

      return true;
    }

    // if the user is not the owner or deputy custodian --> check, if his/her has a clearing for this survey with the state ACCEPTED
    // determine the clearing to the specified sample
    Clearing clearing = shoppingCart.getClearings().stream().filter(c -> c.getSurvey().getId() == shoppingCartSample.getSampleSurvey().getId()).findFirst().get();

    // The lookup above throws NoSuchElementException if the cart has no clearing for the survey.
    // Only the first matching clearing is considered.
    if (clearing.getStatus() == ClearingHeader.Status.ACCEPTED) {
      return true;
    }

    return false;
  }



}
