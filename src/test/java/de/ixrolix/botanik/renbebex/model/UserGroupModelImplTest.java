/*
 * Tests the user-group model bean of the running server end to end. It covers registration, the
 * password rules, activation through a token hash, login over the cart endpoint, password change
 * and reset, and group membership. Each test uses its own email address, because all tests share
 * the directory state of one server. A user starts in the inactive group and can log in only after
 * activateByHash, so activeUser adds the user, sets the password and activates, in that order.
 */
package de.ixrolix.botanik.renbebex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.ixrolix.botanik.renbebex.error.RenbebexAuthenticationException;
import de.ixrolix.botanik.renbebex.error.RenbebexEntityNotFoundException;
import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.security.usertoken.TokenRepository;
import de.ixrolix.botanik.renbebex.security.usertoken.UserToken;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.UserGroup;
import de.ixrolix.botanik.renbebex.types.UserGroupImpl;
import de.ixrolix.botanik.renbebex.types.UserInfo;
import de.ixrolix.botanik.renbebex.types.UserInfoImpl;
import de.ixrolix.renbebex.WebAppServer;
import de.ixrolix.renbebex.WebAppServer.Answer;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Users and groups in the local LDAP directory under the default profile.
 */
public class UserGroupModelImplTest {

  private static final String MINE = "/v1/shoppingCarts/mine";
  private static final String JSON = "application/json";

  /**
   * Looks the bean up by name in the running server's context on every call instead of keeping it
   * in a field.
   */
  private static UserGroupModel model() throws Exception {
    return WebAppServer.bean("userGroupModel", UserGroupModel.class);
  }

  private static List<String> names(List<UserGroup> groups) {
    // Sorting makes the assertions independent of the order the model returns groups in: a user in
    // reviewers and editors yields [editors, reviewers].
    return groups.stream().map(UserGroup::getName).sorted().collect(Collectors.toList());
  }

  /** A new user with the password, activated by its token. */
  private static UserInfo activeUser(String email, String password) throws Exception {
    // The returned token's hash is the only handle for activating this user later.
    UserToken token = model().addUser(new UserInfoImpl(0, email, "Max", "Mustermann"));
    // The password goes onto the user as stored, fetched again by email, not onto the unsaved
    // instance that was passed to addUser.
    model().setPassword(model().getUserInfo(email), password);
    // The activated user is returned, so callers can use it directly for password and group calls.
    return model().activateByHash(token.getHash());
  }

  @Test
  public void aNewUserLogsInOnceActivatedAsThePersonBehindIt() throws Exception {
    UserGroupModel model = model();
    String email = "anna@beispiel.example";
    UserToken token = model.addUser(new UserInfoImpl(0, email, "Anna", "Beispiel"));
    // A six-character password is refused as a validation error before any password is stored for
    // the user.
    try {
      model.setPassword(model.getUserInfo(email), "Ab1!cd");
      fail("too short");
    } catch (RenbebexException e) {
      assertEquals(RenbebexError.VALIDATION_ERROR, e.getError());
    }
    model.setPassword(model.getUserInfo(email), "Geheim-123");
    UserInfo found = model.getUserInfo(email);
    assertEquals("Beispiel", found.getLastName());
    // Before activation, inactive is the user's only group. The endpoint then answers 401 even for
    // the correct password.
    assertEquals(List.of("inactive"), names(model.findUserGroups(found)));
    assertEquals(401, WebAppServer.get(MINE, JSON, email, "Geheim-123").status);
    try {
      // A second registration with the same email is refused with an authentication error, even
      // while the first user is still inactive.
      model.addUser(new UserInfoImpl(0, email, "Anna", "Beispiel"));
      fail("e-mail used twice");
    } catch (RenbebexAuthenticationException e) {
      assertEquals(RenbebexError.AUTHENTICATION_EMAIL_ALLREADY_USED, e.getError());
    }

    // Activation by the kept hash is the only change between the 401 above and the 200 below.
    model.activateByHash(token.getHash());
    assertEquals(200, WebAppServer.get(MINE, JSON, email, "Geheim-123").status);
    // the login found or made the person behind the user; a cart of that person is hers alone
    ShoppingCart cart = new ShoppingCart();
    // The random UUID keeps this cart apart from the data set's fixed carts. The owner is loaded
    // by email, so it is the stored person and not a new one.
    cart.setUuid(UUID.randomUUID());
    cart.setOwner(WebAppServer.bean("personModel", PersonModel.class).loadByEmail(email));
    WebAppServer.bean("cartModel", CartModel.class).save(cart);
    Answer mine = WebAppServer.get(MINE, JSON, email, "Geheim-123");
    // The body is passed as the assertion message, so a failure shows what the server answered.
    assertEquals(mine.body, 200, mine.status);
    assertTrue(mine.body, mine.body.contains(cart.getUuid().toString()));
    // This fixed UUID must be absent, so the listing holds her carts and not every cart.
    assertFalse(mine.body, mine.body.contains("550e8400-e29b-11d4-a716-446655440000"));
    // A password that differs only in its last character is refused.
    assertEquals(401, WebAppServer.get(MINE, JSON, email, "Geheim-124").status);
  }

  @Test
  public void aPasswordChangesWithTheOldOneOrThroughAResetToken() throws Exception {
    UserGroupModel model = model();
    String email = "max@mustermann.example";
    UserInfo user = activeUser(email, "Alt-Pass-1");
    try {
      // A wrong old password fails without changing anything: the next call still succeeds with
      // the original password.
      model.changePassword(user, "Alt-Pass-0", "Neu-Pass-2");
      fail("wrong old password");
    } catch (RenbebexAuthenticationException e) {
      assertEquals(RenbebexError.AUTHENTICATION_WRONG_PASSWORD, e.getError());
    }
    model.changePassword(user, "Alt-Pass-1", "Neu-Pass-2");
    assertFalse(model.isAuthentic(email, "Alt-Pass-1"));
    assertTrue(model.isAuthentic(email, "Neu-Pass-2"));

    // An unknown address makes resetPassword return null rather than throw.
    assertNull(model.resetPassword("niemand@mustermann.example"));
    UserToken token = model.resetPassword(email);
    assertEquals(UserToken.Type.PASSWORD_RESET, token.getType());
    // A reset token is redeemed through activateByHash just like an activation token. The user it
    // returns receives the new password, and only then is the hash invalidated.
    model.setPassword(model.activateByHash(token.getHash()), "Reset-Pass-3");
    model.invalidateHash(token.getHash());
    assertTrue(model.isAuthentic(email, "Reset-Pass-3"));
    // Invalidation is checked directly in the token repository: the hash no longer resolves to a
    // token.
    assertNull(WebAppServer.bean("tokenRepository", TokenRepository.class).get(token.getHash()));
  }

  @Test
  public void groupsListTheirUsersAndUsersTheirGroupsTillTheUserIsDeleted() throws Exception {
    UserGroupModel model = model();
    String email = "lena@probe.example";
    UserInfo user = activeUser(email, "Probe-Pass-1");
    // One group is fetched through getOrCreateUserGroup, the other is passed as a fresh
    // UserGroupImpl. addUserToGroup therefore has to accept a group that was never loaded from the
    // model.
    UserGroup editors = model.getOrCreateUserGroup("editors");
    model.addUserToGroup(user, editors);
    model.addUserToGroup(user, new UserGroupImpl("reviewers"));
    // The exact list shows that the inactive group is gone after activation.
    assertEquals(List.of("editors", "reviewers"), names(model.findUserGroups(user)));
    List<UserInfo> members = model.findUsersByUserGroup(editors);
    assertEquals(1, members.size());
    assertEquals(email, members.get(0).getEmail());

    // Removing the user from one group leaves the other membership untouched.
    model.removeUserFromGroup(user, editors);
    assertTrue(model.findUsersByUserGroup(editors).isEmpty());
    assertEquals(List.of("reviewers"), names(model.findUserGroups(user)));
    // The group is deleted before the user. Afterwards a lookup by email throws not-found, with
    // the email as the message.
    model.delete(editors);
    model.deleteUser(user);
    try {
      model.getUserInfo(email);
      fail("deleted");
    } catch (RenbebexEntityNotFoundException e) {
      assertEquals(email, e.getMessage());
    }
  }
}
