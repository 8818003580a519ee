package de.ixrolix.renbebex.security;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.model.UserGroupModel;
import de.ixrolix.botanik.renbebex.model.UserService;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.UserGroup;
import de.ixrolix.botanik.renbebex.types.UserInfo;
import de.ixrolix.botanik.renbebex.user.tag.TagRepository;
import de.ixrolix.botanik.renbebex.user.tag.UserTag;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Component;

/**
 * Implementation of the AuthenticationProvider interface.
 * Authenticates via the user group model.
 * 
 * @see AuthenticationProvider
 * @see RenbebexAuthenticationToken
 */
@Component("renbebexAuthenticationProvider")
public class RenbebexAuthenticationProvider implements AuthenticationProvider {

  /**
   * Every user group becomes an authority with this prefix, so group "editors" yields
   * RENBEBEX_RULE_editors. Role checks must use the same prefix.
   */
  public static final String RENBEBEX_RULE_PREFIX = "RENBEBEX_RULE_";

  /**
   * Model for user group management
   */
  @Autowired
  private UserGroupModel userGroupModel;

  /**
   * Renbebex user controller
   */
  @Autowired
  private UserService userService;

  /**
   * Context of the current session
   */
  @Autowired
  private RenbeBexContext context;


  @Autowired
  private TagRepository tagRepository;

  @Override
  public Authentication authenticate(final Authentication authentication) throws AuthenticationException {

    final String name = authentication.getName();
    final String password = authentication.getCredentials().toString();

    // Returning null instead of throwing lets Spring Security try the next provider. Both wrong
    // credentials and missing terms-of-use acceptance end up there.
    if (userGroupModel.isAuthentic(name, password)) {

      // Check if the user has accepted the terms of use
      UserInfo userInfo = userGroupModel.getUserInfo(name);
      boolean isTOUaccepted = tagRepository.isSet(userInfo, UserTag.TOU_BB_ACCEPTED);
      // Valid credentials alone are not enough. Without the accepted terms-of-use tag the user is
      // not authenticated.
      if (!isTOUaccepted) return null;

      // user is authenticated fetch or create user
      List<UserGroup> userGroups = userGroupModel.findUserGroups(userInfo);
      // Finds or creates the renbebex user by first name, last name and email, then loads it by the
      // returned id.
      int userId = userService.getUserId(new HashMap<>(), userInfo.getFirstName(),
          userInfo.getLastName(), userInfo.getEmail());
      User user = userService.getUser(userId);

      // Set context
      context.setLoggedIn(true);
      context.setUser(user);
      context.setUserGroups(new HashSet<UserGroup>(userGroups));
      context.setUserInfo(userInfo);
      // Always true here, because unaccepted terms returned earlier.
      context.setTermsOfUseAgreed(isTOUaccepted);

      // Map user groups to roles
      List<GrantedAuthority> grantedAuths = userGroups
          .stream()
          .map(userGroup -> new SimpleGrantedAuthority(RENBEBEX_RULE_PREFIX + userGroup
              .getName())).collect(Collectors.toList());

      // The session context is filled before the token is returned. The token carries the
      // authorities and both user records.
      return new RenbebexAuthenticationToken(
          name, password, grantedAuths, userInfo, user);
    } else {
      return null;
    }
  }

  @Override
  public boolean supports(final Class<?> authentication) {
    // Only the exact UsernamePasswordAuthenticationToken class is supported, because equals does
    // not match subclasses such as RenbebexAuthenticationToken.
    return authentication.equals(UsernamePasswordAuthenticationToken.class);
  }

}
