/*
 * Checks AccessRestrictions.isAllowedToEdit for one sample whose survey has an owner and a deputy
 * custodian and whose sample has a recorder. Every assertion builds a fresh context, so each
 * result depends only on the person and the single group name passed in.
 */
package de.ixrolix.botanik.renbebex.facade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader.Availability;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.UserGroup;
import de.ixrolix.botanik.renbebex.types.UserGroupImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class AccessRestrictionsTest {

  /**
   * Builds a context whose user id equals the person's id and whose only group is the given name;
   * the logged-in flag is never set here.
   */
  private static RenbeBexContext context(Person person, String group) {
    RenbeBexContext context = new RenbeBexContext();
    User user = new User(person.getId());
    user.setPerson(person);
    context.setUser(user);
    context.setUserGroups(new HashSet<UserGroup>(Collections.singleton(new UserGroupImpl(group))));
    return context;
  }

  @Test
  public void recorderDeputySurveyAdminAndOwnerEditOthersNot() {
    Person owner = new Person(1, "Erika", "Musterfrau");
    Person recorder = new Person(2, "Karl", "Beispiel");
    Person deputy = new Person(3, "Lena", "Probe");
    Person stranger = new Person(4, "Max", "Mustermann");
    Survey survey = new Survey(42, "survey", Availability.FREE, owner);
    survey.setDeputyCustodians(new ArrayList<>(Collections.singleton(deputy)));
    Sample sample = new Sample(7);
    sample.setSurvey(survey);
    sample.setRecorder(recorder);

    // A context with neither user nor groups is refused.
    assertFalse(AccessRestrictions.isAllowedToEdit(sample, new RenbeBexContext()));
    assertTrue(AccessRestrictions.isAllowedToEdit(sample, context(recorder, "")));
    assertTrue(AccessRestrictions.isAllowedToEdit(sample, context(deputy, "")));
    assertTrue(AccessRestrictions.isAllowedToEdit(sample, context(owner, "")));
    // A group name built from the survey id 42 and the suffix admin lets a person with no other
    // tie to the sample edit, while the approved suffix on the next line does not.
    assertTrue(AccessRestrictions.isAllowedToEdit(sample, context(stranger, "42_admin")));
    assertFalse(AccessRestrictions.isAllowedToEdit(sample, context(stranger, "42_approved")));
  }
}
