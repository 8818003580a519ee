/*
 * Keeps a small in-memory directory of persons keyed by id, seeded with ids 1 to 4 in the
 * constructor. Lookups scan or index the map, and saveOrUpdate gives new persons the next id above
 * the current maximum. The map belongs to each instance, so only callers that go through
 * getInstance share the same data.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.PersonModel;
import de.ixrolix.botanik.renbebex.types.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class PersonModelMock implements PersonModel
{

    private Map<Integer, Person> persons = new ConcurrentHashMap<>();
    private static PersonModelMock instance = null;

    /**
     * Builds the shared instance lazily on the first call.
     */
    public static PersonModelMock getInstance()
    {
        if (instance == null)
        {
            instance = new PersonModelMock();
        }
        return instance;
    }

    public PersonModelMock()
    {
        persons.put(1, new Person(1, "Erika", "Musterfrau"));
        persons.get(1).setEmail("erika@musterfrau.example");
        persons.put(2, new Person(2, "Karl", "Beispiel"));
        persons.get(2).setEmail("karl@beispiel.example");
        persons.put(3, new Person(3, "Lena", "Probe"));
        persons.get(3).setEmail("lena@probe.example");
        persons.put(4, new Person(4, "Max", "Mustermann"));
        persons.get(4).setEmail("john@doe.example");
    }

    @Override
    public List<Person> findPerson(String firstName, String lastName,
            String externalKey, String email)
    {
        // Matches on first and last name only. StringUtils.equals treats two nulls as equal, so a
        // null argument matches persons whose name is null, not every person.
        ArrayList<Person> found = new ArrayList<Person>();
        for (Person person : persons.values())
        {
            if (StringUtils.equals(firstName, person.getFirstName())
                    && StringUtils.equals(lastName, person.getLastName()))
            {
                found.add(person);
            }
        }
        return found;
    }

    @Override
    public Person loadPerson(int id)
    {
        return persons.get(id);
    }

    @Override
    public List<Person> findAllPersons()
    {
        // Returns a copy of the values, so callers can change the list without touching the map.
        // The order follows the map, not the ids.
        return new ArrayList<Person>(persons.values());
    }

    @Override
    public synchronized Person saveOrUpdate(Person person)
    {
        // An id of 0 marks a new person. Because maxId starts at 1, ids 1 to 4 give a new id of 5,
        // and an empty map gives 2. A non-zero id replaces any person already stored under it.
        if (person.getId() == 0)
        {
            Set<Integer> ids = persons.keySet();
            int maxId = 1;
            for (int id : ids)
            {
                maxId = Math.max(maxId, id);
            }
            person.setId(maxId + 1);
        }
        persons.put(person.getId(), person);
        return person;
    }

    @Override
    public void delete(Person person)
    {
    }

    @Override
    public Person loadByEmail(String email)
    {
        // The first match in map iteration order wins, and null is returned when nothing matches.
        // A null email matches a person whose email is null.
        for (Person person : persons.values())
        {
            if (StringUtils.equals(email, person.getEmail()))
            {
                return person;
            }
        }
        return null;
    }

    @Override
    public List<Person> findAllActivePersons()
    {
        // Only person 1 is ever returned as active.
        List<Person> activePersons = new ArrayList<Person>();
        activePersons.add(loadPerson(1));
        return activePersons;
    }

}
