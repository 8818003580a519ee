/*
 * Stands in for the comment model. addComment only logs the comment and its entity at info level
 * and keeps nothing, and getInstance hands out one lazily created instance.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.CommentModel;
import de.ixrolix.botanik.renbebex.types.Comment;
import de.ixrolix.botanik.renbebex.types.CommentedType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentModelMock implements CommentModel {

  private static final Logger LOGGER = LoggerFactory.getLogger(CommentModelMock.class);

  private static CommentModel instance = null;

  public static CommentModel getInstance() {
    if (instance == null) {
      instance = new CommentModelMock();
    }
    return instance;
  }

  @Override
  public void addComment(CommentedType entity, Comment comment) {
    // Nothing is stored, so no later call can read this comment back.
    LOGGER.info("Save comment {} for entity {}", comment, entity);
  }

}
