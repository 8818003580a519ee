/*
 * Converts between the application's Person and the Indicia API's person types, and runs lookups,
 * saves and deletes through IndiciaApi and ReportApi. Every read maps each API person through
 * map2Person. That method takes the job straight from report rows, but for a plain person it makes
 * a separate attribute query to fill in job and working period. Writes go the other way:
 * map2indiciaPerson copies the core fields, while job and working period travel as an attribute
 * map. Each key in that map pairs a configured attribute id with the id of the stored value.
 */
package de.ixrolix.botanik.renbebex.model;

import com.googlecode.ehcache.annotations.Cacheable;
import com.googlecode.ehcache.annotations.TriggersRemove;

import de.ixrolix.botanik.renbebex.configuration.IndiciaConfiguration;
import de.ixrolix.botanik.renbebex.types.Person;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jalvoNix.Filter;
import org.jalvoNix.IndiciaApi;
import org.jalvoNix.exception.EntityNotFoundException;
import org.jalvoNix.filter.PersonAttributeFields;
import org.jalvoNix.filter.PersonFields;
import org.jalvoNix.reports.ReportApi;
import org.jalvoNix.types.PersonAttributeValue;
import org.jalvoNix.types.ReportPerson;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaguedate.VagueDateFactory;

/**
 * Person model backed by the Indicia API. Each public method is timed by the ModelPerformance
 * aspect, reads go through personCache, and every save or delete empties that cache.
 */
public class PersonModelImpl implements PersonModel
{
    /**
     * Assigned in the static initializer at the end of the class; loadPerson uses it for timing
     * and not-found messages.
     */
    private static final Logger LOGGER;
    @Autowired
    private IndiciaApi indiciaApi;
    @Autowired
    private ReportApi reportApi;
    /**
     * Resolves the names "person.job" and "person.workingPeriod" to attribute ids; both the save
     * path and the read path ask it again on each use instead of holding the ids here.
     */
    @Autowired
    private IndiciaConfiguration indiciaConfiguration;
    private Set<Integer> additionalPersonAttributeIds;
    
    /**
     * This fixed set is read only by findAllPersons, as the attribute ids for
     * reportApi.findPeople.
     */
    public PersonModelImpl() {
        this.additionalPersonAttributeIds = new HashSet<Integer>();
        this.additionalPersonAttributeIds.add(1);
        this.additionalPersonAttributeIds.add(2);
    }
    
    /**
     * Results are cached in personCache until the next saveOrUpdate or delete. The body always
     * returns a list, so an empty result is cached too.
     * All four criteria are added to the filter even when an argument is null. Persons keep the
     * order the API returns them in.
     */
    @Cacheable(cacheName = "personCache", cacheNull = false)
    public List<Person> findPerson(final String firstName, final String lastName, final String externalKey, final String email) {
        final Filter<PersonFields> filter = new Filter<PersonFields>();
        filter.add(PersonFields.first_name, firstName);
        filter.add(PersonFields.surname, lastName);
        filter.add(PersonFields.external_key, externalKey);
        filter.add(PersonFields.email_address, email);
        // Each hit is a plain API person, so map2Person makes one more attribute query per hit:
        // three matches cost four API calls.
        final List<org.jalvoNix.types.Person> indiciaPersons = this.indiciaApi.findPerson(filter);
        final List<Person> persons = new ArrayList<Person>(indiciaPersons.size());
        for (final org.jalvoNix.types.Person indiciaPerson : indiciaPersons) {
            persons.add(this.map2Person(indiciaPerson));
        }
        return persons;
    }
    
    /**
     * Has no cache annotation, so each call queries the API. If several persons share the email,
     * the first in API order is returned; if none does, null.
     */
    public Person loadByEmail(final String email) {
        final Filter<PersonFields> filter = new Filter<PersonFields>();
        filter.add(PersonFields.email_address, email);
        final List<org.jalvoNix.types.Person> indiciaPersons = this.indiciaApi.findPerson(filter);
        if (!indiciaPersons.isEmpty()) {
            return this.map2Person(indiciaPersons.get(0));
        }
        return null;
    }
    
    @Override
    public Person loadPerson(final int id) {
        // The watch is stopped on both the success path and the not-found path before logging; any
        // other exception from getPerson propagates without a log line.
        final org.springframework.util.StopWatch stopWatch = new org.springframework.util.StopWatch();
        stopWatch.start();
        try {
            final org.jalvoNix.types.Person indiciaPerson = this.indiciaApi.getPerson(id);
            stopWatch.stop();
            PersonModelImpl.LOGGER.info("Load Person:" + id + " lasts " + stopWatch.getTotalTimeMillis() + " ms");
            return this.map2Person(indiciaPerson);
        }
        catch (EntityNotFoundException e) {
            // The stack trace is logged only at debug level; otherwise one info line is written.
            if (PersonModelImpl.LOGGER.isDebugEnabled()) {
                PersonModelImpl.LOGGER.debug("Person with id " + id + " not found", e);
            }
            else {
                PersonModelImpl.LOGGER.info("Person with id " + id + " not found");
            }
            stopWatch.stop();
            PersonModelImpl.LOGGER.info("Load Person failed:" + id + " lasts " + stopWatch.getTotalTimeMillis() + " ms");
            // Callers, saveOrUpdate included, must handle null for an id that does not exist.
            return null;
        }
    }
    
    public List<Person> findAllPersons() {
        // Rows are ReportPerson, so map2Person takes the job from the row and makes no attribute
        // query per person; the working period is not loaded on this path.
        final List<ReportPerson> indiciaPersons = this.reportApi.findPeople(null, null, this.additionalPersonAttributeIds);
        final List<Person> persons = new ArrayList<Person>(indiciaPersons.size());
        for (final org.jalvoNix.types.Person indiciaPerson : indiciaPersons) {
            persons.add(this.map2Person(indiciaPerson));
        }
        return persons;
    }
    
    /**
     * The body never returns null, so even an empty list is cached and later calls skip reportApi
     * until the cache is emptied.
     */
    @Cacheable(cacheName = "personCache")
    public List<Person> findAllActivePersons() {
        final List<ReportPerson> indiciaPersons = this.reportApi.findActivePeople();
        final List<Person> persons = new ArrayList<Person>(indiciaPersons.size());
        for (final org.jalvoNix.types.Person indiciaPerson : indiciaPersons) {
            persons.add(this.map2Person(indiciaPerson));
        }
        return persons;
    }
    
    /**
     * removeAll clears every personCache entry, including results cached by findPerson and
     * findAllActivePersons, not just this person's.
     * The order matters. The attribute map must be built before savePerson, from the values stored
     * under the person's current id. The person is then reloaded by the returned id, so the caller
     * gets the server's state rather than the argument. The reload returns null if that id is not
     * found.
     */
    @TriggersRemove(cacheName = "personCache", removeAll = true)
    public Person saveOrUpdate(final Person person) {
        final org.jalvoNix.types.Person indiciaPerson = this.map2indiciaPerson(person);
        final Map<String, Object> additionalPersonAttributesMap = this.createUpdateAdditionalPersonAttributes(person);
        final int id = this.indiciaApi.savePerson(indiciaPerson, additionalPersonAttributesMap);
        // This calls the instance's own loadPerson, not the Spring proxy, so the reload writes its
        // own "Load Person" line but no timing line of the aspect.
        return this.loadPerson(id);
    }
    
    @TriggersRemove(cacheName = "personCache", removeAll = true)
    public void delete(final Person person) {
        // Only the mapped core fields and base data are passed to delete; this method sends no
        // attribute values.
        final org.jalvoNix.types.Person indiciaPerson = this.map2indiciaPerson(person);
        this.indiciaApi.delete(indiciaPerson);
    }
    
    /**
     * Always produces exactly two entries, one for job and one for working period, so savePerson
     * receives both; a blank job or null period is sent as an empty string rather than left out.
     * Example: with the job attribute configured as 5, a stored value id 42 and job "Gardener",
     * the entry is "5:42" to "Gardener"; with no stored job value the key is "5:0".
     */
    private Map<String, Object> createUpdateAdditionalPersonAttributes(final Person person) {
        final int id = person.getId();
        final List<PersonAttributeValue> attributeValues = this.loadPersonAttributeValues(id);
        final Map<Integer, PersonAttributeValue> attributeIdsToUpdate = new HashMap<Integer, PersonAttributeValue>();
        for (final PersonAttributeValue attributeValue : attributeValues) {
            // If the person has several values for one attribute id, the last one in the list
            // replaces the earlier ones.
            attributeIdsToUpdate.put(attributeValue.getPersonAttributeId(), attributeValue);
        }
        final Map<String, Object> additionalAttributesMap = new HashMap<String, Object>();
        String key = this.createPersonKey(attributeIdsToUpdate, "person.job");
        if (StringUtils.isNotBlank(person.getJob())) {
            additionalAttributesMap.put(key, person.getJob());
        }
        else {
            additionalAttributesMap.put(key, "");
        }
        key = this.createPersonKey(attributeIdsToUpdate, "person.workingPeriod");
        if (person.getWorkingPeriod() != null) {
            additionalAttributesMap.put(key, person.getWorkingPeriod().toString());
        }
        else {
            additionalAttributesMap.put(key, "");
        }
        return additionalAttributesMap;
    }
    
    private List<PersonAttributeValue> loadPersonAttributeValues(final int id) {
        final Filter<PersonAttributeFields> filter = new Filter<PersonAttributeFields>();
        filter.add(PersonAttributeFields.person_id, id);
        return this.indiciaApi.findPersonAttributeValues(filter);
    }
    
    // Key format is "<attributeId>:<valueId>", with valueId 0 when no value exists yet
    private String createPersonKey(final Map<Integer, PersonAttributeValue> attributeIdsToUpdate, final String attribute) {
        String key = String.valueOf(this.indiciaConfiguration.getAdditionalPersonAttributeId(attribute));
        if (attributeIdsToUpdate.containsKey(this.indiciaConfiguration.getAdditionalPersonAttributeId(attribute))) {
            key = key + ":" + attributeIdsToUpdate.get(this.indiciaConfiguration.getAdditionalPersonAttributeId(attribute)).getId();
        }
        else {
            key = key + ":0";
        }
        return key;
    }
    
    /**
     * Job and working period are not set here; they reach the server only through the attribute
     * map built in saveOrUpdate. Being protected, it is also reachable from subclasses and the
     * package.
     */
    protected org.jalvoNix.types.Person map2indiciaPerson(final Person person) {
        final org.jalvoNix.types.Person indiciaPerson = new org.jalvoNix.types.Person();
        MappingHelper.setIndiciaBaseData(indiciaPerson, person);
        indiciaPerson.setEmailAddress(person.getEmail());
        indiciaPerson.setFirstName(person.getFirstName());
        indiciaPerson.setLastName(person.getLastName());
        indiciaPerson.setExternalKey(person.getExternalKey());
        indiciaPerson.setInitials(person.getInitials());
        return indiciaPerson;
    }
    
    private Person map2Person(final org.jalvoNix.types.Person indiciaPerson) {
        final Person person = this.createPerson(indiciaPerson);
        // A ReportPerson row carries the job itself; any other person needs a separate attribute
        // lookup by its id.
        if (indiciaPerson instanceof ReportPerson) {
            person.setJob(((ReportPerson)indiciaPerson).getJob());
        }
        else {
            this.loadAndAddAdditionalAttributes(indiciaPerson, person);
        }
        return person;
    }
    
    private Person createPerson(final org.jalvoNix.types.Person indiciaPerson) {
        final Person person = new Person();
        person.setEmail(indiciaPerson.getEmailAddress());
        person.setFirstName(indiciaPerson.getFirstName());
        person.setLastName(indiciaPerson.getLastName());
        person.setExternalKey(indiciaPerson.getExternalKey());
        person.setInitials(indiciaPerson.getInitials());
        MappingHelper.setRenbeBexBaseData(person, indiciaPerson);
        return person;
    }
    
    private void loadAndAddAdditionalAttributes(final org.jalvoNix.types.Person indiciaPerson, final Person person) {
        final List<PersonAttributeValue> attributeValues = this.loadPersonAttributeValues(indiciaPerson.getId());
        for (final PersonAttributeValue personAttributeValue : attributeValues) {
            // A blank value keeps any job set earlier; with several non-blank job values, the last
            // one wins.
            if (personAttributeValue.getAttributeId() == this.indiciaConfiguration.getAdditionalPersonAttributeId("person.job") && StringUtils.isNotBlank(personAttributeValue.getValue())) {
                person.setJob(personAttributeValue.getValue());
            }
            // Moves to the next value unless this one belongs to the working-period attribute and
            // has a non-blank raw value.
            if (personAttributeValue.getAttributeId() != this.indiciaConfiguration.getAdditionalPersonAttributeId("person.workingPeriod") || !StringUtils.isNotBlank(personAttributeValue.getRawValue())) {
                continue;
            }
            // The raw value is expected as three parts separated by '#', so "a#b#c" gives a, b and
            // c. With fewer parts the index access throws ArrayIndexOutOfBoundsException, and
            // String.split drops trailing empty parts, so "a##" counts as one part.
            final String[] split = personAttributeValue.getRawValue().split("#");
            person.setWorkingPeriod(VagueDateFactory.create(split[0], split[1], split[2]));
        }
    }
    
    static {
        // Runs once when the class is loaded, using this class as the logger category.
        LOGGER = Logger.getLogger(PersonModelImpl.class);
    }
}
