// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a survey.
package org.jalvoNix.types;

/**
 * Plain getter and setter holder for a survey's title, description, parent id, owner reference and
 * website.
 */
public class Survey extends IndiciaType {

	private String title;

	private String description;

	private int parentId;

	private PersonAsSubelement owner;

	private Website website;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public PersonAsSubelement getOwner() {
		return owner;
	}

	public void setOwner(PersonAsSubelement owner) {
		this.owner = owner;
	}

	public Website getWebsite() {
		return website;
	}

	public void setWebsite(Website website) {
		this.website = website;
	}
}
