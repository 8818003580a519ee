// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a user
// account of the warehouse and the person it belongs to.
package org.jalvoNix.types;

public class User {

	private final int id;

	private final int personId;

	public User(int id, int personId) {
		this.id = id;
		this.personId = personId;
	}

	public int getId() {
		return id;
	}

	public int getPersonId() {
		return personId;
	}
}
