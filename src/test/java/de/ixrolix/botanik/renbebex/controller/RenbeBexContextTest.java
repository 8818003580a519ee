/*
 * Checks that isPortalAdmin is false with no groups and with a group of another name. It turns
 * true once the context's groups include portal_admin.
 */
package de.ixrolix.botanik.renbebex.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.ixrolix.botanik.renbebex.types.UserGroup;
import de.ixrolix.botanik.renbebex.types.UserGroupImpl;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class RenbeBexContextTest {

  @Test
  public void portalAdminIsMemberOfThePortalAdminGroup() {
    RenbeBexContext context = new RenbeBexContext();
    assertFalse(context.isPortalAdmin());
    // "13_admin" contains admin yet does not count, so the check needs the exact group name.
    context.setUserGroups(new HashSet<UserGroup>(Arrays.asList(new UserGroupImpl("13_admin"))));
    assertFalse(context.isPortalAdmin());
    context.setUserGroups(new HashSet<UserGroup>(Arrays.asList(new UserGroupImpl("portal_admin"))));
    assertTrue(context.isPortalAdmin());
  }
}
