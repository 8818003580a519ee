// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a person
// row of the people reports, with the job read from the person's attributes.
package org.jalvoNix.types;

public class ReportPerson extends Person {

	private final String job;

	public ReportPerson(Person person, String job) {
		setId(person.getId());
		setCreatedBy((int) person.getCreatedById());
		setUpdatedBy((int) person.getUpdatedById());
		setCreatedOn(person.getCreatedOn());
		setUpdatedOn(person.getUpdatedOn());
		setEmailAddress(person.getEmailAddress());
		setFirstName(person.getFirstName());
		setLastName(person.getLastName());
		setExternalKey(person.getExternalKey());
		setInitials(person.getInitials());
		this.job = job;
	}

	public String getJob() {
		return job;
	}
}
