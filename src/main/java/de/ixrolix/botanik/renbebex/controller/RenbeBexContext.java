package de.ixrolix.botanik.renbebex.controller;

import de.ixrolix.botanik.renbebex.facade.AccessRestrictions;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.UserGroup;
import de.ixrolix.botanik.renbebex.types.UserInfo;

import java.util.HashSet;
import java.util.Set;

import org.springframework.web.context.request.RequestContextHolder;

/**
 * Context of the user of the current session, filled at login. Without a login the user is null
 * and the user has no groups.
 */
public class RenbeBexContext {

  /**
   * Members of this group are portal admins.
   */
  public static final String PORTAL_ADMIN_GROUP = "portal_admin";

  private boolean loggedIn;

  private User user;

  private Set<UserGroup> userGroups = new HashSet<>();

  private UserInfo userInfo;

  private boolean termsOfUseAgreed;

  private final Set<Integer> surveyIds = new HashSet<>();

  public boolean isLoggedIn() {
    return loggedIn;
  }

  public void setLoggedIn(boolean loggedIn) {
    this.loggedIn = loggedIn;
  }

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  /**
   * The person of the user, or null without a user.
   */
  public Person getCurrentPerson() {
    return user == null ? null : user.getPerson();
  }

  public Set<UserGroup> getUserGroups() {
    return userGroups;
  }

  public void setUserGroups(Set<UserGroup> userGroups) {
    this.userGroups = userGroups;
  }

  public void setUserInfo(UserInfo userInfo) {
    this.userInfo = userInfo;
  }

  public void setTermsOfUseAgreed(boolean termsOfUseAgreed) {
    this.termsOfUseAgreed = termsOfUseAgreed;
  }

  public boolean isPortalAdmin() {
    return AccessRestrictions.isInGroup(this, PORTAL_ADMIN_GROUP);
  }

  /**
   * Ids of the surveys this session works in; searches are narrowed to them. Empty: no narrowing.
   */
  public Set<Integer> getSurveyIds() {
    return surveyIds;
  }

  /**
   * Id of the HTTP session of the current request. Throws IllegalStateException outside of a
   * request.
   */
  public String getSessionId() {
    return RequestContextHolder.currentRequestAttributes().getSessionId();
  }
}
