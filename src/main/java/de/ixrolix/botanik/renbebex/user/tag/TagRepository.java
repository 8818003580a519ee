/*
 * Declares per-user flag storage: set, remove or test one UserTag for a user, or fetch every tag
 * set on that user.
 */
package de.ixrolix.botanik.renbebex.user.tag;

import de.ixrolix.botanik.renbebex.types.UserInfo;

import java.util.Set;

/**
 * Stores the {@link UserTag}s of users.
 */
public interface TagRepository {

  void setTag(UserInfo user, UserTag tag);

  void deleteTag(UserInfo user, UserTag tag);

  boolean isSet(UserInfo user, UserTag tag);

  Set<UserTag> findTags(UserInfo user);
}
