package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.BaseType;
import de.ixrolix.botanik.renbebex.types.Comment;
import de.ixrolix.botanik.renbebex.types.CommentedType;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;

import org.jalvoNix.IndiciaApi;
import org.jalvoNix.types.CommentType;
import org.jalvoNix.types.OccurrenceComment;
import org.jalvoNix.types.SampleComment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Writes comments for Samples and Occurrences through the indicia API, picking the indicia comment
 * type from the entity's class.
 */
public class CommentModelImpl implements CommentModel {

	/**
	 * Logger for this class
	 */
	private static final Logger LOGGER = LoggerFactory
			.getLogger(CommentModelImpl.class);

	@Autowired
	private IndiciaApi indiciaApi;

	/**
	 * Delegate the adding to the concrete method according to the given type
	 * 
	 * 
	 * @see de.ixrolix.botanik.renbebex.model.CommentModel#addComment(de.ixrolix.botanik.renbebex.types.CommentedType,
	 *      de.ixrolix.botanik.renbebex.types.Comment)
	 */
	public void addComment(CommentedType entity, Comment comment) {

		// Throws IllegalArgumentException before any save when the entity is neither a Sample nor
		// an Occurrence.
		CommentType indiciaComment = this.createCommentType(entity);
		this.mapToIndiciaComment(indiciaComment, entity, comment);
		// Saving the comment
		int commentId = 0;
		
		// These branches mirror the types createCommentType can return; if neither matches,
		// nothing is saved and 0 is logged as the id.
		if(indiciaComment instanceof SampleComment){
			commentId = this.indiciaApi.saveSampleComment((SampleComment) indiciaComment);
		} else if(indiciaComment instanceof OccurrenceComment){
			commentId = this.indiciaApi.saveOccurrenceComment((OccurrenceComment) indiciaComment);
		}
		
		LOGGER.info("Saved comment for {}, with id {}", indiciaComment.getClass()
				.getSimpleName(), commentId);
	}

	/**
	 * Creates according to the given type a concrete comment type
	 * 
	 * @param entity
	 */
	protected CommentType createCommentType(CommentedType entity) {

		// Sample is tested first, so an entity that is both a Sample and an Occurrence gets a
		// SampleComment.
		if (entity instanceof Sample) {
			return new SampleComment();
		} else if (entity instanceof Occurrence) {
			return new OccurrenceComment();
		}
		throw new IllegalArgumentException("No comment type for "
				+ entity.getClass().getSimpleName() + " available.");

	}

	/**
	 * @param indiciaApi
	 *            the indiciaApi to set
	 */
	public void setIndiciaApi(IndiciaApi indiciaApi) {
		this.indiciaApi = indiciaApi;
	}

	/**
	 * Sets comment information on indicia comment
	 * 
	 * @param indiciaComment
	 * @param entity
	 * @param comment
	 */
	protected void mapToIndiciaComment(CommentType indiciaComment,
			CommentedType entity, Comment comment) {
		
		// Id and user ids come from the comment itself, not from the commented entity.
		MappingHelper.setIndiciaBaseData(indiciaComment, comment);
		indiciaComment.setComment(comment.getComment());
		// The entity must also be a BaseType, or this cast throws ClassCastException; its id is
		// the target the comment attaches to.
		indiciaComment.setTargetId(((BaseType) entity).getId());
	}

}
