/*
 * Declares lookup, listing and persistence of Person records: by id, by email, or by a search over
 * first name, last name, external key and email.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.Person;

import java.util.List;

public interface PersonModel {

    public List<Person> findPerson(String firstName, String lastName, String externalKey, String email);

    public Person loadByEmail(String email);

    public Person loadPerson(int id);

    public List<Person> findAllPersons();

    public List<Person> findAllActivePersons();

    public Person saveOrUpdate(Person person);

    public void delete(Person person);
}
