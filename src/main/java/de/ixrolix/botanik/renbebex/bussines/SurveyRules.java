/*
 * Decides whether the context's current person owns a survey or is one of its deputy custodians;
 * both checks return false for a null survey, a survey without owner, or no current person.
 */
package de.ixrolix.botanik.renbebex.bussines;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.SurveyHeaderMin;

public class SurveyRules {

  /**
   * Return the current user is the survey owner or not
   */
  public static boolean isCurrentUserSurveyOwner(SurveyHeaderMin survey, RenbeBexContext context) {

    if (survey == null) {
      return false;
    }

    if (survey.getOwner() == null || context.getCurrentPerson() == null) {
      return false;
    }
    return survey.getOwner().equals(context.getCurrentPerson());
  }

  /**
   * Return the current user is the survey deputy custodian or not
   */
  public static boolean isCurrentUserSurveyDeputyCustodian(SurveyHeader survey, RenbeBexContext context) {

    if (survey == null) {
      return false;
    }

    if (survey.getOwner() == null || context.getCurrentPerson() == null) {
      return false;
    }
    Person currentUser = context.getCurrentPerson();

    // Membership is decided by Person.equals, the same comparison the owner check uses, and the
    // loop returns at the first match.
    for (Person deputyCustodian : survey.getDeputyCustodians()) {

      if (currentUser.equals(deputyCustodian)) {
        return true;
      }
    }

    return false;
  }
}
