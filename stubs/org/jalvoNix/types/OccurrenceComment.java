// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a comment
// on a occurrence.
package org.jalvoNix.types;

public class OccurrenceComment extends CommentType {

	public OccurrenceComment() {
	}

	public OccurrenceComment(String comment) {
		setComment(comment);
	}
}
