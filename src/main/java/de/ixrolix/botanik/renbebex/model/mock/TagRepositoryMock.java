/*
 * Answers tag queries with a fixed rule: only TOU_BB_ACCEPTED counts as set, for every user, and
 * because setTag and deleteTag do nothing, the answer never changes.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.types.UserInfo;
import de.ixrolix.botanik.renbebex.user.tag.TagRepository;
import de.ixrolix.botanik.renbebex.user.tag.UserTag;

import java.util.Set;

public class TagRepositoryMock implements TagRepository
{

   @Override
   public void setTag(UserInfo user, UserTag tag)
   {
   }

   @Override
   public void deleteTag(UserInfo user, UserTag tag)
   {
   }

   @Override
   public boolean isSet(UserInfo user, UserTag tag)
   {
      if(tag == UserTag.TOU_BB_ACCEPTED)
      {
         return true;
      }
      return false;
   }

   @Override
   public Set<UserTag> findTags(UserInfo user)
   {
      return null;
   }

}
