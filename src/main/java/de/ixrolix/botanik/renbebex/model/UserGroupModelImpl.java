/*
 * Manages users and groups in an LDAP directory through Spring's LdapTemplate: creating, updating
 * and deleting user entries, group membership kept as uniqueMember values, salted SHA password
 * hashing and bind-based authentication. Being inactive is modelled as membership in a group named
 * "inactive": addUser puts new users there, activateUser and activateByHash take them out, and
 * isAuthentic rejects its members. Entry DNs are handled relative to the template's base, while
 * uniqueMember and memberof values are full DNs built by prefixing baseLdapName, which arrives
 * through setBaseLdapPath. Activation and password-reset tokens are created and stored by the
 * TokenRepository.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.error.RenbebexAuthenticationException;
import de.ixrolix.botanik.renbebex.error.RenbebexEntityNotFoundException;
import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.security.password.PasswordRuleChecker;
import de.ixrolix.botanik.renbebex.security.usertoken.TokenRepository;
import de.ixrolix.botanik.renbebex.security.usertoken.UserToken;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.UserGroup;
import de.ixrolix.botanik.renbebex.types.UserGroupLdapImpl;
import de.ixrolix.botanik.renbebex.types.UserInfo;
import de.ixrolix.botanik.renbebex.types.UserInfoImpl;
import de.ixrolix.botanik.renbebex.types.UserInfoLdapImpl;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapName;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.ldap.core.AttributesMapper;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.BaseLdapNameAware;
import org.springframework.ldap.query.ContainerCriteria;
import org.springframework.ldap.query.LdapQuery;
import org.springframework.ldap.query.LdapQueryBuilder;
import org.springframework.ldap.support.LdapNameBuilder;
import org.springframework.ldap.support.LdapUtils;
import org.springframework.security.authentication.encoding.LdapShaPasswordEncoder;

/**
 * This class deals with user manipulation in the LDAP directory and it also has methods to deal
 * with user rights and authentication.
 *
 */
public class UserGroupModelImpl implements UserGroupModel, BaseLdapNameAware {

  private static final String LDAP_OBJECTCLASS = "objectclass";

  private static final Logger LOGGER = LoggerFactory.getLogger(UserGroupModelImpl.class);

  private static final String LDAP_ATTRIBUTE_UNIQUE_MEMBER = "uniqueMember";

  private static final String LDAP_ATTRIBUTE_CN = "cn";

  private static final String LDAP_ATTRIBUTE_MEMBEROF = "memberof";

  private static final String LDAP_ATTRIBUTE_GIVEN_NAME = "givenName";

  private static final String LDAP_ATTRIBUTE_SN = "sn";

  private static final String LDAP_ATTRIBUTE_MAIL = "mail";

  /**
   * Number of random salt bytes generated for each password hash.
   */
  private static final int SALT_LENGTH = 8;

  private LdapShaPasswordEncoder passwordEncoder = new LdapShaPasswordEncoder();

  /**
   * SecureRandom supplies the salt bytes used by encodePassword.
   */
  private Random random = new SecureRandom();

  /**
   * Base DN prefixed to relative entry names whenever a full DN is written into or matched against
   * uniqueMember or memberof values.
   */
  private LdapName baseLdapName;

  @Autowired
  private LdapTemplate ldapTemplate;

  @Autowired
  private TokenRepository tokenRepository;

  @Autowired
  private PasswordRuleChecker passwordRuleChecker;

  /**
   * Turns each search hit into its DN string, which getUserDn and getGroupDn parse back into a
   * Name.
   */
  private static class NameContextMapper implements ContextMapper<String> {
    @Override
    public String mapFromContext(Object ctx) throws NamingException {
      DirContextAdapter context = (DirContextAdapter) ctx;
      return context.getDn().toString();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void activateUser(String email) {
    // Removes the user from the "inactive" group; the group is looked up, not created, so a
    // missing group makes findOne throw.
    UserInfo userInfo = getUserInfo(email);
    UserGroup inactive = getUserGroup("inactive");
    removeUserFromGroup(userInfo, inactive);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public UserGroup getOrCreateUserGroup(String groupName) {
    // findOne throws EmptyResultDataAccessException when nothing matches; the group is then
    // created and queried again so a mapped instance is returned.
    try {
      return getUserGroup(groupName);
    } catch (EmptyResultDataAccessException e) {
      LOGGER.info("UserGroup " + groupName + " not found. Creating it.");
      createUserGroup(groupName);
      return getUserGroup(groupName);
    }
  }

  /**
   * Creates a LDAP entry representing a user group.
   *
   * @param groupName the name (also cn) of the new user group
   */
  protected void createUserGroup(String groupName) {
    UserGroupLdapImpl userGroupLdapImpl = new UserGroupLdapImpl();
    userGroupLdapImpl.setName(groupName);
    // An empty name is added as a placeholder member, since groupOfUniqueNames requires at least
    // one uniqueMember value.
    userGroupLdapImpl.getMembers().add(LdapNameBuilder.newInstance().build());
    // Relative DN of the form cn=<name>,ou=groups, e.g. "inactive" gives cn=inactive,ou=groups.
    Name dn = LdapNameBuilder.newInstance().add("ou=groups")
        .add(LDAP_ATTRIBUTE_CN, userGroupLdapImpl.getName()).build();
    userGroupLdapImpl.setDn(dn);
    ldapTemplate.create(userGroupLdapImpl);
  }

  /**
   * Loads a {@link UserGroup} by it's group name.
   *
   * @param groupName to search for.
   * @return the {@link UserGroup} with the given name.
   */
  protected UserGroup getUserGroup(String groupName) {
    // Matches on cn only, so the first object class check is absent here; more than one match
    // makes findOne throw.
    return ldapTemplate.findOne(
        LdapQueryBuilder.query().where(LDAP_ATTRIBUTE_CN).is(groupName),
        UserGroupLdapImpl.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addUserToGroup(UserInfo user, UserGroup userGroup) {
    Name groupDn = null;
    // The user DN is resolved before the group, so an unknown user fails before any group gets
    // created.
    Name userDn = getUserDn(user);
    try {
      groupDn = getGroupDn(userGroup);
    } catch (RenbebexException fe) {
      // Any RenbebexException from the group lookup is treated as a missing group and the group is
      // bound on the spot.
      LOGGER.info("UserGroup " + userGroup.getName() + " not found. Creating it.");
      groupDn = createGroup(userGroup);
    }

    DirContextOperations ctx = ldapTemplate.lookupContext(groupDn);
    ctx.addAttributeValue(LDAP_ATTRIBUTE_UNIQUE_MEMBER,
        LdapNameBuilder.newInstance(baseLdapName).add(userDn).build());
    ldapTemplate.modifyAttributes(ctx);
  }

  /**
   * Gets the DN of a user by it's user information. Using the cached version if possible.
   *
   * @param user userInfo to get DN for.
   * @return the DN of the user
   * @throws RenbebexException if the user is not found in LDAP.
   */
  protected Name getUserDn(UserInfo user) {
    // An LDAP-backed user already carries its DN, so no search is needed; other implementations
    // are looked up by mail among inetOrgPerson entries, taking the first hit.
    if (user instanceof UserInfoLdapImpl) {
      return ((UserInfoLdapImpl) user).getDn();
    }
    LdapQuery query = LdapQueryBuilder.query().where(LDAP_OBJECTCLASS).is("inetOrgPerson").and(
        LDAP_ATTRIBUTE_MAIL).is(user.getEmail());
    List<String> dns = ldapTemplate.search(query, new NameContextMapper());
    if (!dns.isEmpty()) {
      return LdapNameBuilder.newInstance(dns.get(0)).build();
    }
    throw new RenbebexException(RenbebexError.ENTITY_NOT_FOUND, "User not found in LDAP: " + user);
  }

  /**
   * Binds a group entry by hand with object classes top and groupOfUniqueNames, returning its
   * relative DN for the caller's membership change.
   */
  private Name createGroup(UserGroup userGroup) {
    Name dn = LdapNameBuilder.newInstance().add("ou=groups").add(LDAP_ATTRIBUTE_CN,
        userGroup.getName()).build();
    DirContextAdapter context = new DirContextAdapter(dn);
    context.setAttributeValues(LDAP_OBJECTCLASS, new String[] {"top", "groupOfUniqueNames"});
    mapToContext(userGroup, context);
    ldapTemplate.bind(context);
    return dn;
  }

  private void mapToContext(UserGroup userGroup, DirContextAdapter context) {
    context.setAttributeValue(LDAP_ATTRIBUTE_CN, userGroup.getName());
    // Placeholder empty member, needed because groupOfUniqueNames requires a uniqueMember value.
    context.setAttributeValue(LDAP_ATTRIBUTE_UNIQUE_MEMBER, LdapUtils.emptyLdapName());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeUserFromGroup(UserInfo user, UserGroup userGroup) {
    // Unlike addUserToGroup, a missing group is not created here; getGroupDn throws
    // RenbebexEntityNotFoundException.
    Name groupDn = getGroupDn(userGroup);
    Name userDn = getUserDn(user);
    DirContextOperations ctx = ldapTemplate.lookupContext(groupDn);
    // The removed value must match the full DN written by addUserToGroup, so the same base prefix
    // is applied.
    ctx.removeAttributeValue(LDAP_ATTRIBUTE_UNIQUE_MEMBER, LdapNameBuilder.newInstance(baseLdapName)
        .add(userDn).build());
    ldapTemplate.modifyAttributes(ctx);
  }

  protected Name getGroupDn(UserGroup userGroup) {
    String name = userGroup.getName();
    return getGroupDn(name);
  }

  protected Name getGroupDn(String name) {
    // Restricted to groupOfUniqueNames entries with the given cn; the first hit is returned.
    LdapQuery query = LdapQueryBuilder.query().where(LDAP_OBJECTCLASS).is("groupOfUniqueNames")
        .and(LDAP_ATTRIBUTE_CN).is(name);
    List<String> dns = ldapTemplate.search(query, new NameContextMapper());
    if (!dns.isEmpty()) {
      return LdapNameBuilder.newInstance(dns.get(0)).build();
    }
    throw new RenbebexEntityNotFoundException(name, UserGroup.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<UserInfo> findUsersByUserGroup(UserGroup userGroup) {
    // memberof holds full DNs, so the group's relative DN is prefixed with the base before
    // filtering on it.
    Name groupDn = LdapNameBuilder.newInstance(baseLdapName).add(getGroupDn(userGroup)).build();
    LdapQuery query =
        LdapQueryBuilder.query().attributes(LDAP_ATTRIBUTE_MAIL, LDAP_ATTRIBUTE_SN,
            LDAP_ATTRIBUTE_GIVEN_NAME).where(LDAP_OBJECTCLASS).is("person").and(
            LDAP_ATTRIBUTE_MAIL).isPresent().and(LDAP_ATTRIBUTE_SN).isPresent().and(
            LDAP_ATTRIBUTE_GIVEN_NAME).isPresent().and(LDAP_ATTRIBUTE_MEMBEROF).is(
            groupDn.toString());
    // Only entries with mail, sn and givenName reach the mapper, so the attribute reads cannot
    // meet a missing attribute.
    return ldapTemplate.search(query, (AttributesMapper<UserInfo>) attrs -> {
      String firstName = (String) attrs.get(LDAP_ATTRIBUTE_GIVEN_NAME).get();
      String lastName = (String) attrs.get(LDAP_ATTRIBUTE_SN).get();
      String email = (String) attrs.get(LDAP_ATTRIBUTE_MAIL).get();
      return new UserInfoImpl(0, email, firstName, lastName);
    });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void delete(UserGroup userGroup) {
    // Removes the group entry found by cn; the member user entries are left as they are.
    ldapTemplate.unbind(getGroupDn(userGroup));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setBaseLdapPath(LdapName baseLdapPath) {
    this.baseLdapName = baseLdapPath;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public UserInfo getUserInfo(String email) {
    // Returns the LDAP-backed type, which carries its DN and lets getUserDn skip a search later.
    return getUserInfoLdapImpl(email);
  }

  /**
   * Loads the LDAP user entry with the given mail address.
   */
  private UserInfoLdapImpl getUserInfoLdapImpl(String email) {
    try {
      // No match is turned into RenbebexEntityNotFoundException; several entries with the same
      // mail make findOne throw a Spring exception that passes through.
      return ldapTemplate.findOne(
          LdapQueryBuilder.query().where(LDAP_ATTRIBUTE_MAIL).is(email),
          UserInfoLdapImpl.class);
    } catch (EmptyResultDataAccessException e) {
      throw new RenbebexEntityNotFoundException(email, User.class, e);
    }
  }

  /**
   * Retrieves the available {@link UserGroup} of a user.
   */
  @Override
  public List<UserGroup> findUserGroups(UserInfo userInfo) {
    List<UserGroup> userGroups = new ArrayList<>();
    UserInfoLdapImpl impl;
    // A user that is not LDAP-backed is reloaded by email; failures there propagate, while
    // failures in the group search below are logged and yield an empty list.
    if (userInfo instanceof UserInfoLdapImpl) {
      impl = (UserInfoLdapImpl) userInfo;
    } else {
      impl = getUserInfoLdapImpl(userInfo.getEmail());
    }
    try {
      List<UserGroupLdapImpl> ldapGroups = findLdapGroups(impl);
      userGroups.addAll(ldapGroups);
    } catch (Exception e) {
      LOGGER.error("Failure loading group", e);
    }

    return userGroups;

  }

  /**
   * Loads the LDAP groups the given user is a member of.
   */
  private List<UserGroupLdapImpl> findLdapGroups(UserInfoLdapImpl impl) {
    // uniqueMember values hold full DNs, so the user's relative DN is prefixed with the base to
    // match them.
    Name dn = LdapNameBuilder.newInstance(baseLdapName).add(impl.getDn()).build();
    ContainerCriteria query =
        LdapQueryBuilder.query().where(LDAP_ATTRIBUTE_UNIQUE_MEMBER).is(dn.toString());
    return ldapTemplate.find(query, UserGroupLdapImpl.class);
  }

  @Override
  public boolean isAuthentic(String eMail, String password) {
    try {
      // authenticate binds as the entry matched by mail and throws on a wrong password or unknown
      // mail; every exception, including from isActive, leads to false.
      ldapTemplate.authenticate(LdapQueryBuilder.query().where(LDAP_ATTRIBUTE_MAIL).is(eMail),
          password);
      LOGGER.info("Succesfull authtenticated user with email {}", eMail);
      if (isActive(eMail)) {
        return true;
      } else {
        LOGGER.info("User with email {} is not active", eMail);
        return false;
      }
    } catch (Exception e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Failure authenticating user with eMail " + eMail, e);
      } else {
        LOGGER.info("Failure authenticating user with eMail " + eMail);
      }

      return false;
    }
  }

  private boolean isActive(String eMail) {
    UserInfoLdapImpl userInfo = getUserInfoLdapImpl(eMail);
    List<UserGroupLdapImpl> userGroups = findLdapGroups(userInfo);

    for (UserGroup userGroup : userGroups) {
      // Exact, case-sensitive comparison: only a group named "inactive" marks the user as not
      // active.
      if (userGroup.getName().equals("inactive")) {
        return false;
      }
    }
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public UserToken addUser(UserInfo userInfo) {
    // Order matters: the entry must exist before the activation token and before the membership
    // step, which resolves the stored user's DN.
    if (isEmailUsed(userInfo)) {
      throw new RenbebexAuthenticationException(RenbebexError.AUTHENTICATION_EMAIL_ALLREADY_USED);
    }
    UserInfoLdapImpl ldapUserInfo = addUserToLdap(userInfo);
    UserToken token = createAndSendActivationToken(ldapUserInfo);
    addUserToGroupInactive(ldapUserInfo);
    return token;
  }

  private void addUserToGroupInactive(UserInfo userInfo) {
    UserGroup userGroupInactive = getOrCreateUserGroup("inactive");
    // The user is reloaded by email so the membership uses the DN of the entry just created.
    addUserToGroup(getUserInfo(userInfo.getEmail()), userGroupInactive);
  }

  private UserToken createAndSendActivationToken(UserInfoLdapImpl ldapUserInfo) {
    return tokenRepository.createAndStore(ldapUserInfo.getEmail(), UserToken.Type.ACCOUNT_ACTIVATION);
  }

  private UserInfoLdapImpl addUserToLdap(UserInfo userInfo) {
    UserInfoLdapImpl ldapUserInfo = new UserInfoLdapImpl(userInfo);
    Name dn =
        LdapNameBuilder.newInstance().add("ou=People").add(LDAP_ATTRIBUTE_CN,
            ldapUserInfo.getEmail()).build();
    ldapUserInfo.setDn(dn);
    ldapTemplate.create(ldapUserInfo);
    return ldapUserInfo;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void deleteUser(UserInfo userInfo) {
    UserInfoLdapImpl ldapUserInfo = new UserInfoLdapImpl(userInfo);
    // The DN is rebuilt from the email with the same scheme as addUserToLdap instead of being
    // searched, so only entries named that way are addressed; group memberships pointing at the
    // user are left in place.
    Name dn =
        LdapNameBuilder.newInstance().add("ou=People").add(LDAP_ATTRIBUTE_CN,
            ldapUserInfo.getEmail()).build();
    ldapUserInfo.setDn(dn);
    ldapTemplate.delete(ldapUserInfo);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void updateUser(UserInfo userInfo) {
    // Blank optional fields are nulled on the caller's object first, then applied to the stored
    // entry loaded by the same email.
    replaceBlanksWithNulls(userInfo);
    UserInfoLdapImpl ldapUserInfo = getUserInfoLdapImpl(userInfo.getEmail());
    ldapUserInfo.update(userInfo);
    LOGGER.info("Update userInfo {}", ldapUserInfo);
    ldapTemplate.update(ldapUserInfo);
  }

  /**
   * Sets blank optional attributes to null, so they are removed instead of being stored as empty
   * strings.
   */
  private void replaceBlanksWithNulls(UserInfo userInfo) {
    // isBlank is true for null, empty and whitespace-only strings.
    if (StringUtils.isBlank(userInfo.getMobileNumber())) {
      userInfo.setMobileNumber(null);
    }
    if (StringUtils.isBlank(userInfo.getTelephoneNumber())) {
      userInfo.setTelephoneNumber(null);
    }
    if (StringUtils.isBlank(userInfo.getOrganization())) {
      userInfo.setOrganization(null);
    }

  }

  /**
   * Any RenbebexException from getUserDn counts as unused; for a UserInfoLdapImpl no search runs,
   * so such input always counts as used.
   */
  protected boolean isEmailUsed(UserInfo userInfo) {
    try {
      getUserDn(userInfo);
      return true;
    } catch (RenbebexException e) {
      return false;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void changePassword(UserInfo userInfo, String oldPassword, String newPassword) {
    // isAuthentic also returns false for members of "inactive", so such users cannot change their
    // password here; setPassword has no such check.
    if (!isAuthentic(userInfo.getEmail(), oldPassword)) {
      LOGGER.info("Worng old passowrd for passoword change for user: {}", userInfo);
      throw new RenbebexAuthenticationException(RenbebexError.AUTHENTICATION_WRONG_PASSWORD);
    }
    setPassword(userInfo, newPassword);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setPassword(UserInfo userInfo, String newPassword) {
    // The rule check runs before encoding, so a password the checker rejects by throwing is never
    // written.
    passwordRuleChecker.calculateScore(userInfo.getEmail(), newPassword);
    encodeAndUpdatePassword(userInfo, newPassword);
  }

  protected void encodeAndUpdatePassword(UserInfo userInfo, String newPassword) {
    String password = encodePassword(newPassword);
    Name userDn = getUserDn(userInfo);
    Attribute attr = new BasicAttribute("userPassword", password);
    // REPLACE_ATTRIBUTE overwrites every existing userPassword value with the single new hash.
    ModificationItem item = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attr);
    ldapTemplate.modifyAttributes(userDn, new ModificationItem[] {item});
  }

  protected String encodePassword(String rawPassword) {
    // A fresh salt per call means the same password hashes differently each time; the encoder
    // returns an {SSHA}-prefixed string.
    byte[] salt = new byte[SALT_LENGTH];
    random.nextBytes(salt);
    return passwordEncoder.encodePassword(rawPassword, salt);
  }

  @Override
  public UserInfo activateByHash(String hash) {
    // The token stays stored after activation; invalidateHash deletes it separately.
    UserToken token = tokenRepository.get(hash);
    UserInfo userInfo = getUserInfo(token.getEmail());
    // The group is created when absent, so removal does not fail on a missing "inactive" group.
    removeUserFromGroup(userInfo, getOrCreateUserGroup("inactive"));
    return userInfo;
  }

  @Override
  public void invalidateHash(String hash) {
    tokenRepository.getAndDeleteByHash(hash);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public UserToken resetPassword(String email) {
    LOGGER.info("Request password reset for: {}", email);
    try {
      // The lookup only checks existence; its not-found exception sends control to the catch, so
      // no token is stored for an unknown mail.
      getUserInfo(email);
      return tokenRepository.createAndStore(email, UserToken.Type.PASSWORD_RESET);
    } catch (RenbebexEntityNotFoundException e) {
      // unknown mail address: no token is created
      LOGGER.info("User " + email + " does not exist.", e);
      // Callers receive null instead of an exception for unknown addresses.
      return null;
    }
  }

  /**
   * Retrieves all users.
   */
  @Override
  public List<UserInfo> findAllUsers() {
    LdapQuery query =
        LdapQueryBuilder.query().attributes(LDAP_ATTRIBUTE_MAIL, LDAP_ATTRIBUTE_SN,
            LDAP_ATTRIBUTE_GIVEN_NAME, LDAP_ATTRIBUTE_MEMBEROF).where(LDAP_OBJECTCLASS).is("person")
            .and(LDAP_ATTRIBUTE_MAIL).isPresent().and(LDAP_ATTRIBUTE_SN).isPresent().and(
                LDAP_ATTRIBUTE_GIVEN_NAME).isPresent();
    return ldapTemplate.search(query, (AttributesMapper<UserInfo>) this::map);
  }

  /**
   * mail, sn and givenName are guaranteed by the query's presence filters, while memberof is
   * optional and checked for null.
   */
  protected UserInfo map(Attributes attrs) throws NamingException {
    String firstName = (String) attrs.get(LDAP_ATTRIBUTE_GIVEN_NAME).get();
    String lastName = (String) attrs.get(LDAP_ATTRIBUTE_SN).get();
    String email = (String) attrs.get(LDAP_ATTRIBUTE_MAIL).get();
    Attribute memberOf = attrs.get(LDAP_ATTRIBUTE_MEMBEROF);
    List<String> groups = new ArrayList<>();
    if (memberOf != null) {
      for (int i = 0; i < memberOf.size(); i++) {
        String groupDn = (String) memberOf.get(i);
        // Each cn= component of every group DN becomes a group name, e.g.
        // cn=inactive,ou=groups,dc=example,dc=org gives "inactive"; components using an upper-case
        // CN are not matched.
        for (String token : groupDn.split(",")) {
          if (token.startsWith("cn=")) {
            groups.add(token.replace("cn=", ""));
          }
        }
      }
    }
    UserInfoImpl userInfoImpl = new UserInfoImpl(0, email, firstName, lastName);
    for (String userGroup : groups) {
      userInfoImpl.addUserGroup(userGroup);
    }
    return userInfoImpl;
  }


}
