/*
 * Attaches a comment to an entity of any commented type.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.Comment;
import de.ixrolix.botanik.renbebex.types.CommentedType;

public interface CommentModel {

    public void addComment(CommentedType entity, Comment comment);
}
