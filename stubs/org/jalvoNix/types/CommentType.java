// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a comment
// on the entity with the target id.
package org.jalvoNix.types;

public abstract class CommentType extends IndiciaType {

	private String comment;

	private int targetId;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
}
