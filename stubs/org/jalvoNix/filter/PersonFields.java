// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: filter fields of persons.
package org.jalvoNix.filter;

public enum PersonFields {
	first_name, surname, external_key, email_address
}
