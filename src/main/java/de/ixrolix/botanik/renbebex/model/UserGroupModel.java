/*
 * Declares user accounts and group membership. It covers adding, updating and deleting users,
 * password checks and changes, hash-based activation, and adding users to or removing them from
 * groups that are fetched or created by name.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.security.usertoken.UserToken;
import de.ixrolix.botanik.renbebex.types.UserGroup;
import de.ixrolix.botanik.renbebex.types.UserInfo;

import java.util.List;

public interface UserGroupModel {

    public void activateUser(String email);

    public UserGroup getOrCreateUserGroup(String groupName);

    public void addUserToGroup(UserInfo user, UserGroup group);

    public void removeUserFromGroup(UserInfo user, UserGroup group);

    public List<UserInfo> findUsersByUserGroup(UserGroup group);

    public void delete(UserGroup group);

    public UserInfo getUserInfo(String email);

    public List<UserGroup> findUserGroups(UserInfo user);

    public boolean isAuthentic(String eMail, String password);

    /**
     * addUser and resetPassword both return a UserToken; activateByHash and invalidateHash take a
     * hash string.
     */
    public UserToken addUser(UserInfo user);

    public void deleteUser(UserInfo user);

    public void updateUser(UserInfo user);

    /**
     * changePassword also takes the old password, while setPassword takes only the new one.
     */
    public void changePassword(UserInfo user, String oldPassword, String newPassword);

    public void setPassword(UserInfo user, String newPassword);

    public UserInfo activateByHash(String hash);

    public void invalidateHash(String hash);

    public UserToken resetPassword(String email);

    public List<UserInfo> findAllUsers();
}
