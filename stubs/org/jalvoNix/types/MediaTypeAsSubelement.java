// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the media
// type term of a medium, by id, with the term the warehouse gives it.
package org.jalvoNix.types;

public class MediaTypeAsSubelement {

	private final int id;

	private String typeDescription;

	public MediaTypeAsSubelement(int mediaTypeId) {
		this.id = mediaTypeId;
	}

	public int getId() {
		return id;
	}

	public String getTypeDescription() {
		return typeDescription;
	}

	public void setTypeDescription(String typeDescription) {
		this.typeDescription = typeDescription;
	}
}
