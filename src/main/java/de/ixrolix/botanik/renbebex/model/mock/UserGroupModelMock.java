/*
 * Mock of the user and group model that serves fixed data and keeps no users. Most mutating
 * methods do nothing, and several lookups return null. Group and user lookups return freshly built
 * lists of hard-coded entries, and authentication accepts one fixed password for any user name.
 * The only state is the password rule checker, which the constructor configures and setPassword
 * consults.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.UserGroupModel;
import de.ixrolix.botanik.renbebex.security.password.PasswordRuleChecker;
import de.ixrolix.botanik.renbebex.security.password.rules.CharClasses;
import de.ixrolix.botanik.renbebex.security.password.rules.MinLength;
import de.ixrolix.botanik.renbebex.security.usertoken.UserToken;
import de.ixrolix.botanik.renbebex.types.UserGroup;
import de.ixrolix.botanik.renbebex.types.UserGroupImpl;
import de.ixrolix.botanik.renbebex.types.UserInfo;
import de.ixrolix.botanik.renbebex.types.UserInfoImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserGroupModelMock implements UserGroupModel
{
    private static final Logger LOGGER = LoggerFactory.getLogger(UserGroupModelMock.class);

    private PasswordRuleChecker ruleChecker = new PasswordRuleChecker();

    /**
     * Registers a MinLength rule built with 8 and a CharClasses rule, and sets the minimum score
     * to 1.0, so every instance carries the same rules before setPassword runs.
     */
    public UserGroupModelMock() {
        ruleChecker.addPasswordRule(new MinLength(8));
        ruleChecker.addPasswordRule(new CharClasses());
        ruleChecker.setMinScore(1.0f);
    }

    @Override
    public void updateUser(UserInfo user)
    {
    }

    @Override
    public UserToken addUser(UserInfo user)
    {
        return null;
    }

    @Override
    public void deleteUser(UserInfo user)
    {
    }

    @Override
    public UserToken resetPassword(String email)
    {
        return null;
    }

    @Override
    public void delete(UserGroup userGroup)
    {
    }

    @Override
    public UserGroup getOrCreateUserGroup(String userGroupName)
    {
        return null;
    }

    @Override
    public void addUserToGroup(UserInfo user, UserGroup userGroup)
    {
    }

    @Override
    public void removeUserFromGroup(UserInfo user, UserGroup userGroup)
    {
    }

    @Override
    public List<UserGroup> findUserGroups(UserInfo user)
    {
        // Builds a new list on each call with the same two group names whatever user is passed, so
        // a caller changing the returned list does not affect later calls.
        ArrayList<UserGroup> userGroups = new ArrayList<UserGroup>();
        userGroups.add(new UserGroupImpl("4275_admin"));
        userGroups.add(new UserGroupImpl("tv2Uploader"));
        return userGroups;
    }

    @Override
    public void changePassword(UserInfo user, String oldPassword, String newPassword)
    {
    }

    @Override
    public List<UserInfo> findAllUsers()
    {
        return null;
    }

    @Override
    public List<UserInfo> findUsersByUserGroup(UserGroup userGroup)
    {
        // Returns five fixed users with ids 1 to 5 for any group, including null, as a new list on
        // each call.
        List<UserInfo> users = new ArrayList<UserInfo>();
        users.add(new UserInfoImpl(1, "erster@liferay", "Vorname1", "Nachname1"));
        users.add(new UserInfoImpl(2, "zweiter@liferay", "Vorname2", "Nachname2"));
        users.add(new UserInfoImpl(3, "dritter@liferay", "Vorname3", "Nachname3"));
        users.add(new UserInfoImpl(4, "vierter@liferay", "Vorname4", "Nachname4"));
        users.add(new UserInfoImpl(5, "fünfter@liferay", "Vorname5", "Nachname5"));
        return users;
    }

    @Override
    public UserInfo getUserInfo(String userName)
    {
        // Wraps the given name in a user with id -1, in the argument position where the fixed
        // users above carry their email-like strings.
        return new UserInfoImpl(-1, userName, "Test", "Test");
    }

    @Override
    public UserInfo activateByHash(String hash)
    {
        return null;
    }

    @Override
    public boolean isAuthentic(String userName, String password)
    {
       // Matches the password against one constant for any user name; a null password yields false
       // because equals is called on the constant.
       if("abc".equals(password))
       {
           return true;
       }
       else {
           return false;
       }
    }

    @Override
    public void activateUser(String emailHash)
    {
    }

    @Override
    public void invalidateHash(String emailHash)
    {

    }

    @Override
    public void setPassword(UserInfo user, String newPassword)
    {
            // Logs the user's email, then has the configured rule checker score the new password
            // together with that email.
            LOGGER.info("Try to set password for {}",user.getEmail());
            ruleChecker.calculateScore(user.getEmail(), newPassword);
    }
}
