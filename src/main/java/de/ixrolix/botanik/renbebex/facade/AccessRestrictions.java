/*
 * Static rules that decide whether the current user of a RenbeBexContext may edit a sample or view
 * or own a survey. Survey-level rights come from group names of the form "<surveyId>_<role>",
 * matched against the context's user groups. The name builders and isInGroup are used by both the
 * edit and view checks.
 */
package de.ixrolix.botanik.renbebex.facade;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.UserGroup;

public class AccessRestrictions {
  public static final String APPROVED = "approved";


  public static final String ADMIN = "admin";

  public static final String PENDING = "pending";

  private AccessRestrictions() {
  }


  /**
   * A user with no session user gets false at once; otherwise the first matching rule grants
   * access: being the sample's recorder, being a deputy custodian of its survey, or being in the
   * survey's admin group.
   */
  public static boolean isAllowedToEdit(Sample sample, RenbeBexContext context) {
    boolean isAllowed = false;

    if (context.getUser() == null) {
      isAllowed = false;
      return isAllowed;
    } else if (sample.getRecorder() != null
        && sample.getRecorder().equals(context.getUser().getPerson())) {
      isAllowed = true;
    } else if (sample.getSurvey().getDeputyCustodians().contains(context.getUser().getPerson())) {

      isAllowed = true;
    } else {
      Survey survey = sample.getSurvey();
      isAllowed = isInGroup(context, createGroupName(survey, ADMIN));
    }

    // This runs after the chain, so the survey owner is allowed even when every earlier branch
    // gave false; it is reached only with a non-null user.
    if (context.getUser().getPerson().equals(sample.getSurvey().getOwner())) {
      isAllowed = true;
    }
    return isAllowed;
  }


  public static boolean isInGroup(RenbeBexContext context, Survey survey, String role) {
    return isInGroup(context, createGroupName(survey, role));
  }

  public static boolean isInGroup(RenbeBexContext context, String groupName) {
    for (UserGroup userGroup : context.getUserGroups()) {
      if (groupName.equals(userGroup.getName())) {
        return true;
      }
    }
    return false;
  }

  public static String createGroupName(Survey survey, String role) {
    return createGroupName(survey.getId(), role);
  }

  /**
   * Example: survey id 42 with ADMIN gives "42_admin"; isInGroup compares names exactly, so case
   * and separator must match.
   */
  public static String createGroupName(int surveyId, String role) {
    return new StringBuilder().append(surveyId).append("_").append(role).toString();
  }


  /**
   * Builds the same name as createGroupName(survey, APPROVED), for example "7_approved" for survey
   * 7.
   */
  protected static boolean isAllowedToViewAll(Survey survey, RenbeBexContext context) {
    String groupName = new StringBuilder().append(survey.getId()).append("_").append(APPROVED)
        .toString();
    return isInGroup(context, groupName);
  }


  /**
   * Compares person ids rather than objects; a null owner or null user gives false.
   */
  public static boolean userIsSurveyOwner(Survey survey, User user) {
    if (survey.getOwner() == null || user == null) {
      return false;
    }

    int userId = user.getPerson().getId();
    int ownerId = survey.getOwner().getId();

    if (userId == ownerId) {
      return true;
    }
    return false;
  }

}
