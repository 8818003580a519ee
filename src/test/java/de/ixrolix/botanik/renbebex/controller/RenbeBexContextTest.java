package de.ixrolix.botanik.renbebex.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.ixrolix.botanik.renbebex.types.UserGroup;
import de.ixrolix.botanik.renbebex.types.UserGroupImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class RenbeBexContextTest {

  @Test
  public void surveyIdsAndPortalAdminComeFromGroupNames() {
    RenbeBexContext context = new RenbeBexContext();
    assertFalse(context.isPortalAdmin());
    context.setUserGroups(new HashSet<UserGroup>(Arrays.asList(new UserGroupImpl("12_approved"),
        new UserGroupImpl("13_admin"), new UserGroupImpl("x_approved"), new UserGroupImpl("portal_admin"))));
    assertEquals(Collections.singleton(12), context.getSurveyIds());
    assertTrue(context.isPortalAdmin());
  }
}
