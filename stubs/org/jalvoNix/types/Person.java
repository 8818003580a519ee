// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a person.
package org.jalvoNix.types;

/**
 * Plain getter and setter holder for a person's email, first and last name, external key and
 * initials.
 */
public class Person extends IndiciaType {

	private String emailAddress;

	private String firstName;

	private String lastName;

	private String externalKey;

	private String initials;

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getExternalKey() {
		return externalKey;
	}

	public void setExternalKey(String externalKey) {
		this.externalKey = externalKey;
	}

	public String getInitials() {
		return initials;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}
}
