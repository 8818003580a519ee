/*
 * Sets the current context user as creator and modifier on comments and on samples, including each
 * occurrence of a sample, before passing them on to super.
 */
package de.ixrolix.botanik.renbebex.facade;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.types.AbstractBaseType;
import de.ixrolix.botanik.renbebex.types.Comment;
import de.ixrolix.botanik.renbebex.types.CommentedType;
import de.ixrolix.botanik.renbebex.types.Sample;

public class RenbebexFacadeAdjustUser extends RenbebexFacadeNoOpImpl {
   @Override
   public void addComment(CommentedType entity, Comment comment,
         RenbeBexContext context) {
      adjustUser(comment, context);
      super.addComment(entity, comment, context);
   }

   @Override
   public long saveOrUpdate(Sample sample, RenbeBexContext context) {
      adjustSample(sample, context);
      return super.saveOrUpdate(sample, context);
   }

   protected void adjustSample(Sample sample, RenbeBexContext context) {
      adjustUser(sample, context);
      // Occurrences are stamped one by one, since each carries its own creator and modifier
      // fields.
      for (AbstractBaseType occurrence : sample.getOccurrences()) {
         adjustUser(occurrence, context);
      }
   }

   /**
    * An object with no creator gets the context user as both creator and modifier, and an object
    * reporting isChanged gets the context user as modifier. An existing object that is unchanged
    * keeps both fields.
    */
   protected void adjustUser(AbstractBaseType baseType, RenbeBexContext context) {
      if (baseType.getCreatedBy() == null) {
         baseType.setCreatedBy(context.getUser());
         baseType.setModifiedBy(context.getUser());
      }
      if (baseType.isChanged()) {
         baseType.setModifiedBy(context.getUser());
      }
   }
}
