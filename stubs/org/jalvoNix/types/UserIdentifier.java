// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the answer
// of the user identification.
package org.jalvoNix.types;

public class UserIdentifier {

	private final int userId;

	public UserIdentifier(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}
}
