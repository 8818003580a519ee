// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a comment
// on a sample.
package org.jalvoNix.types;

public class SampleComment extends CommentType {

	public SampleComment() {
	}

	public SampleComment(String comment) {
		setComment(comment);
	}
}
