// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a person
// referred to by id inside another entity.
package org.jalvoNix.types;

public class PersonAsSubelement {

	private final int id;

	public PersonAsSubelement(int personId) {
		this.id = personId;
	}

	public int getId() {
		return id;
	}
}
