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
import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.jalvoNix.Filter;
import org.jalvoNix.IndiciaApi;
import org.jalvoNix.exception.EntityNotFoundException;
import org.jalvoNix.filter.PersonAttributeFields;
import org.jalvoNix.filter.PersonFields;
import org.jalvoNix.reports.ReportApi;
import org.jalvoNix.types.PersonAttributeValue;
import org.jalvoNix.types.ReportPerson;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.aspect.performance.ModelPerformance;
import org.torvovan.vaguedate.VagueDateFactory;

/**
 * Person model backed by the Indicia API. Each public method logs its own duration, reads go
 * through personCache, and every save or delete empties that cache.
 */
public class PersonModelImpl implements PersonModel
{
    private static final Logger LOGGER;
    @Autowired
    private IndiciaApi indiciaApi;
    @Autowired
    private ReportApi reportApi;
    @Autowired
    private IndiciaConfiguration indiciaConfiguration;
    private Set<Integer> additionalPersonAttributeIds;
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    
    /**
     * This fixed set is read only by findAllPersonsBody, as the attribute ids for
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
     */
    @Cacheable(cacheName = "personCache", cacheNull = false)
    public List<Person> findPerson(final String firstName, final String lastName, final String externalKey, final String email) {
        // Bundles this and the arguments into a join point. The advice reads only its toString and
        // getSignature for the log lines.
        final JoinPoint joinPoint = Factory.makeJP(PersonModelImpl.ajc$tjp_0, (Object)this, (Object)this, new Object[] { firstName, lastName, externalKey, email });
        return (List<Person>)findPersonAdvice(this, firstName, lastName, externalKey, email, joinPoint, ModelPerformance.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
    
    public Person loadByEmail(final String email) {
        final JoinPoint joinPoint = Factory.makeJP(PersonModelImpl.ajc$tjp_1, (Object)this, (Object)this, (Object)email);
        return (Person)loadByEmailAdvice(this, email, joinPoint, ModelPerformance.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
    
    @Override
    public Person loadPerson(final int id) {
        // The int is boxed so it can travel in the join point's argument array.
        final JoinPoint joinPoint = Factory.makeJP(PersonModelImpl.ajc$tjp_2, (Object)this, (Object)this, Conversions.intObject(id));
        return (Person)loadPersonAdvice(this, id, joinPoint, ModelPerformance.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
    
    /**
     * Not cached. Every call queries the report API again.
     */
    public List<Person> findAllPersons() {
        final JoinPoint joinPoint = Factory.makeJP(PersonModelImpl.ajc$tjp_3, (Object)this, (Object)this);
        return (List<Person>)findAllPersonsAdvice(this, joinPoint, ModelPerformance.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
    
    /**
     * Shares personCache with findPerson, so it is cleared by the same saves and deletes.
     */
    @Cacheable(cacheName = "personCache")
    public List<Person> findAllActivePersons() {
        final JoinPoint joinPoint = Factory.makeJP(PersonModelImpl.ajc$tjp_4, (Object)this, (Object)this);
        return (List<Person>)findAllActivePersonsAdvice(this, joinPoint, ModelPerformance.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
    
    /**
     * removeAll clears every personCache entry, including results cached by findPerson and
     * findAllActivePersons, not just this person's.
     */
    @TriggersRemove(cacheName = "personCache", removeAll = true)
    public Person saveOrUpdate(final Person person) {
        final JoinPoint joinPoint = Factory.makeJP(PersonModelImpl.ajc$tjp_5, (Object)this, (Object)this, (Object)person);
        return (Person)saveOrUpdateAdvice(this, person, joinPoint, ModelPerformance.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
    
    @TriggersRemove(cacheName = "personCache", removeAll = true)
    public void delete(final Person person) {
        final JoinPoint joinPoint = Factory.makeJP(PersonModelImpl.ajc$tjp_6, (Object)this, (Object)this, (Object)person);
        deleteAdvice(this, person, joinPoint, ModelPerformance.aspectOf(), (ProceedingJoinPoint)joinPoint);
    }
    
    /**
     * Builds the attribute map sent with savePerson. It always holds both the job key and the
     * working-period key. A null or blank value is sent as an empty string, so the key is never
     * left out. It reads the stored values first, because each key needs the id of the existing
     * value.
     */
    private Map<String, Object> createUpdateAdditionalPersonAttributes(final Person person) {
        final int id = person.getId();
        final List<PersonAttributeValue> attributeValues = this.loadPersonAttriubteValues(id);
        final Map<Integer, PersonAttributeValue> attributeIdsToUpdate = new HashMap<Integer, PersonAttributeValue>();
        // Indexed by attribute id. If two stored values share an id, the later one overwrites the
        // earlier, and its id ends up in the key.
        for (final PersonAttributeValue attributeValue : attributeValues) {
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
    
    /**
     * All attribute values for one person id, in the order the API returns them.
     */
    private List<PersonAttributeValue> loadPersonAttriubteValues(final int id) {
        final Filter<PersonAttributeFields> filter = new Filter<PersonAttributeFields>();
        filter.add(PersonAttributeFields.person_id, id);
        final List<PersonAttributeValue> attributeValues = this.indiciaApi.findPersonAttributeValues((Filter)filter);
        return attributeValues;
    }
    
    // Key format is "<attributeId>:<valueId>", with valueId 0 when no value exists yet
    private String createPersonKey(final Map<Integer, PersonAttributeValue> attributeIdsToUpdate, final String attribute) {
        // Example: if the configured id is 7 and a stored value with id 42 exists, the key is
        // "7:42". If no value is stored, it is "7:0".
        String key = String.valueOf(this.indiciaConfiguration.getAdditionalPersonAttributeId(attribute));
        if (attributeIdsToUpdate.containsKey(this.indiciaConfiguration.getAdditionalPersonAttributeId(attribute))) {
            key = String.valueOf(key) + ":" + attributeIdsToUpdate.get(this.indiciaConfiguration.getAdditionalPersonAttributeId(attribute)).getId();
        }
        else {
            key = String.valueOf(key) + ":0";
        }
        return key;
    }
    
    /**
     * Copies only base data and the name, email, key and initials fields. Job and working period
     * travel separately, in the attribute map built by createUpdateAdditionalPersonAttributes.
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
    
    /**
     * ReportPerson rows already carry the job, so no extra request is made, and they never get a
     * working period. Every other person costs one attribute request, so a list of n plain persons
     * makes n extra calls.
     */
    private Person map2Person(final org.jalvoNix.types.Person indiciaPerson) {
        final Person person = this.createPerson(indiciaPerson);
        if (indiciaPerson instanceof ReportPerson) {
            person.setJob(((ReportPerson)indiciaPerson).getJob());
        }
        else {
            this.loadAndAddAttionalAttributes(indiciaPerson, person);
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
    
    /**
     * Makes one request for all stored attribute values of the person, then picks out job and
     * working period by their configured attribute ids.
     */
    private void loadAndAddAttionalAttributes(final org.jalvoNix.types.Person indiciaPerson, final Person person) {
        final List<PersonAttributeValue> attributeValues = this.loadPersonAttriubteValues(indiciaPerson.getId());
        for (final PersonAttributeValue personAttributeValue : attributeValues) {
            // Only a non-blank job is copied. If several values carry the job attribute id, the
            // last one in the returned list wins.
            if (personAttributeValue.getAttributeId() == this.indiciaConfiguration.getAdditionalPersonAttributeId("person.job") && StringUtils.isNotBlank(personAttributeValue.getValue())) {
                person.setJob(personAttributeValue.getValue());
            }
            // Skips every value except a non-blank working-period raw value. Job is read from
            // getValue, but working period from getRawValue.
            if (personAttributeValue.getAttributeId() != this.indiciaConfiguration.getAdditionalPersonAttributeId("person.workingPeriod") || !StringUtils.isNotBlank(personAttributeValue.getRawValue())) {
                continue;
            }
            // The raw value must split into at least three '#'-separated parts, passed in order to
            // VagueDateFactory.create. Fewer parts throw ArrayIndexOutOfBoundsException and abort
            // mapping the whole person. Java's split drops trailing empty parts, so "a#b#" yields
            // only two. "a#b#c#d" uses the first three and ignores "d".
            final String[] split = personAttributeValue.getRawValue().split("#");
            person.setWorkingPeriod(VagueDateFactory.create(split[0], split[1], split[2]));
        }
    }
    
    /**
     * All four criteria are added to the filter even when an argument is null. Persons keep the
     * order the API returns them in.
     */
    private static final List findPersonBody(final PersonModelImpl personModelImpl, final String firstName, final String lastName, final String externalKey, final String email, final JoinPoint joinPoint) {
        final Filter<PersonFields> filter = new Filter<PersonFields>();
        filter.add(PersonFields.first_name, firstName);
        filter.add(PersonFields.surname, lastName);
        filter.add(PersonFields.external_key, externalKey);
        filter.add(PersonFields.email_address, email);
        final List<org.jalvoNix.types.Person> indiciaPersons = personModelImpl.indiciaApi.findPerson((Filter)filter);
        final List<Person> persons = new ArrayList<Person>(indiciaPersons.size());
        for (final org.jalvoNix.types.Person indiciaPerson : indiciaPersons) {
            persons.add(personModelImpl.map2Person(indiciaPerson));
        }
        return persons;
    }
    
    // Performance logging around the method body
    private static final Object findPersonAdvice(final PersonModelImpl personModelImpl, final String firstName, final String lastName, final String externalKey, final String email, final JoinPoint staticJoinPoint, final ModelPerformance modelPerformance, final ProceedingJoinPoint proceedingJoinPoint) {
        // The "Entering" message is built only when debug is enabled. The timing line is always
        // logged at info.
        if (ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().isDebugEnabled()) {
            ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().debug("Entering: " + proceedingJoinPoint.toString());
        }
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // An exception from the body propagates before the timing line is written, so only calls
        // that complete are logged.
        final Object returnValue = findPersonBody(personModelImpl, firstName, lastName, externalKey, email, (JoinPoint)proceedingJoinPoint);
        stopWatch.stop();
        final StringBuilder sb = new StringBuilder(proceedingJoinPoint.getSignature().toString());
        sb.append(" - ");
        sb.append(stopWatch.getTime());
        sb.append("ms");
        ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().info(sb.toString());
        return returnValue;
    }
    
    /**
     * With several persons sharing the email, only the first one returned is mapped. Returns null
     * when there is no match.
     */
    private static final Person loadByEmailBody(final PersonModelImpl personModelImpl, final String email, final JoinPoint joinPoint) {
        final Filter<PersonFields> filter = new Filter<PersonFields>();
        filter.add(PersonFields.email_address, email);
        final List<org.jalvoNix.types.Person> indiciaPersons = personModelImpl.indiciaApi.findPerson((Filter)filter);
        if (!indiciaPersons.isEmpty()) {
            return personModelImpl.map2Person(indiciaPersons.get(0));
        }
        return null;
    }
    
    private static final Object loadByEmailAdvice(final PersonModelImpl personModelImpl, final String email, final JoinPoint staticJoinPoint, final ModelPerformance modelPerformance, final ProceedingJoinPoint proceedingJoinPoint) {
        if (ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().isDebugEnabled()) {
            ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().debug("Entering: " + proceedingJoinPoint.toString());
        }
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        final Object returnValue = loadByEmailBody(personModelImpl, email, (JoinPoint)proceedingJoinPoint);
        stopWatch.stop();
        final StringBuilder sb = new StringBuilder(proceedingJoinPoint.getSignature().toString());
        sb.append(" - ");
        sb.append(stopWatch.getTime());
        sb.append("ms");
        ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().info(sb.toString());
        return returnValue;
    }
    
    /**
     * The watch stops before mapping, so the logged time covers only the getPerson request, not
     * the attribute lookup done by map2Person.
     */
    private static final Person loadPersonBody(final PersonModelImpl personModelImpl, final int id, final JoinPoint joinPoint) {
        final org.springframework.util.StopWatch stopWatch = new org.springframework.util.StopWatch();
        stopWatch.start();
        try {
            final org.jalvoNix.types.Person indiciaPerson = personModelImpl.indiciaApi.getPerson(id);
            stopWatch.stop();
            PersonModelImpl.LOGGER.info("Load Person:" + id + " lasts " + stopWatch.getTotalTimeMillis() + " ms");
            return personModelImpl.map2Person(indiciaPerson);
        }
        catch (EntityNotFoundException e) {
            if (PersonModelImpl.LOGGER.isDebugEnabled()) {
                PersonModelImpl.LOGGER.debug("Person with id " + id + " not found", (Throwable)e);
            }
            else {
                PersonModelImpl.LOGGER.info("Person with id " + id + " not found");
            }
            stopWatch.stop();
            PersonModelImpl.LOGGER.info("Load Person failed:" + id + " lasts " + stopWatch.getTotalTimeMillis() + " ms");
            return null;
        }
    }
    
    private static final Object loadPersonAdvice(final PersonModelImpl personModelImpl, final int id, final JoinPoint staticJoinPoint, final ModelPerformance modelPerformance, final ProceedingJoinPoint proceedingJoinPoint) {
        if (ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().isDebugEnabled()) {
            ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().debug("Entering: " + proceedingJoinPoint.toString());
        }
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        final Object returnValue = loadPersonBody(personModelImpl, id, (JoinPoint)proceedingJoinPoint);
        stopWatch.stop();
        final StringBuilder sb = new StringBuilder(proceedingJoinPoint.getSignature().toString());
        sb.append(" - ");
        sb.append(stopWatch.getTime());
        sb.append("ms");
        ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().info(sb.toString());
        return returnValue;
    }
    
    private static final List findAllPersonsBody(final PersonModelImpl personModelImpl, final JoinPoint joinPoint) {
        // Both filters are null. The attribute id set from the constructor is passed as the
        // attribute ids to request.
        final List indiciaPersons = personModelImpl.reportApi.findPeople((Filter)null, (Filter)null, (Set)personModelImpl.additionalPersonAttributeIds);
        final List<Person> persons = new ArrayList<Person>(indiciaPersons.size());
        for (final org.jalvoNix.types.Person indiciaPerson : (List<org.jalvoNix.types.Person>)indiciaPersons) {
            persons.add(personModelImpl.map2Person(indiciaPerson));
        }
        return persons;
    }
    
    private static final Object findAllPersonsAdvice(final PersonModelImpl personModelImpl, final JoinPoint staticJoinPoint, final ModelPerformance modelPerformance, final ProceedingJoinPoint proceedingJoinPoint) {
        if (ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().isDebugEnabled()) {
            ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().debug("Entering: " + proceedingJoinPoint.toString());
        }
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        final Object returnValue = findAllPersonsBody(personModelImpl, (JoinPoint)proceedingJoinPoint);
        stopWatch.stop();
        final StringBuilder sb = new StringBuilder(proceedingJoinPoint.getSignature().toString());
        sb.append(" - ");
        sb.append(stopWatch.getTime());
        sb.append("ms");
        ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().info(sb.toString());
        return returnValue;
    }
    
    private static final List findAllActivePersonsBody(final PersonModelImpl personModelImpl, final JoinPoint joinPoint) {
        final List indiciaPersons = personModelImpl.reportApi.findActivePeople();
        final List<Person> persons = new ArrayList<Person>(indiciaPersons.size());
        for (final org.jalvoNix.types.Person indiciaPerson : (List<org.jalvoNix.types.Person>)indiciaPersons) {
            persons.add(personModelImpl.map2Person(indiciaPerson));
        }
        return persons;
    }
    
    private static final Object findAllActivePersonsAdvice(final PersonModelImpl personModelImpl, final JoinPoint staticJoinPoint, final ModelPerformance modelPerformance, final ProceedingJoinPoint proceedingJoinPoint) {
        if (ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().isDebugEnabled()) {
            ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().debug("Entering: " + proceedingJoinPoint.toString());
        }
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        final Object returnValue = findAllActivePersonsBody(personModelImpl, (JoinPoint)proceedingJoinPoint);
        stopWatch.stop();
        final StringBuilder sb = new StringBuilder(proceedingJoinPoint.getSignature().toString());
        sb.append(" - ");
        sb.append(stopWatch.getTime());
        sb.append("ms");
        ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().info(sb.toString());
        return returnValue;
    }
    
    /**
     * The order matters. The attribute map must be built before savePerson, from the values stored
     * under the person's current id. The person is then reloaded by the returned id, so the caller
     * gets the server's state rather than the argument. The reload returns null if that id is not
     * found.
     */
    private static final Person saveOrUpdateBody(final PersonModelImpl personModelImpl, final Person person, final JoinPoint joinPoint) {
        final org.jalvoNix.types.Person indiciaPerson = personModelImpl.map2indiciaPerson(person);
        final Map additionalPersonAttributesMap = personModelImpl.createUpdateAdditionalPersonAttributes(person);
        final int id = personModelImpl.indiciaApi.savePerson(indiciaPerson, additionalPersonAttributesMap);
        // This calls the instance's own loadPerson, so the reload is timed and logged like an
        // outside call.
        return personModelImpl.loadPerson(id);
    }
    
    private static final Object saveOrUpdateAdvice(final PersonModelImpl personModelImpl, final Person person, final JoinPoint staticJoinPoint, final ModelPerformance modelPerformance, final ProceedingJoinPoint proceedingJoinPoint) {
        if (ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().isDebugEnabled()) {
            ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().debug("Entering: " + proceedingJoinPoint.toString());
        }
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        final Object returnValue = saveOrUpdateBody(personModelImpl, person, (JoinPoint)proceedingJoinPoint);
        stopWatch.stop();
        final StringBuilder sb = new StringBuilder(proceedingJoinPoint.getSignature().toString());
        sb.append(" - ");
        sb.append(stopWatch.getTime());
        sb.append("ms");
        ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().info(sb.toString());
        return returnValue;
    }
    
    /**
     * Deletes whatever entity map2indiciaPerson builds from the argument. Only the copied fields
     * reach the API.
     */
    private static final void deleteBody(final PersonModelImpl personModelImpl, final Person person, final JoinPoint joinPoint) {
        final org.jalvoNix.types.Person indiciaPerson = personModelImpl.map2indiciaPerson(person);
        personModelImpl.indiciaApi.delete(indiciaPerson);
    }
    
    private static final Object deleteAdvice(final PersonModelImpl personModelImpl, final Person person, final JoinPoint staticJoinPoint, final ModelPerformance modelPerformance, final ProceedingJoinPoint proceedingJoinPoint) {
        if (ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().isDebugEnabled()) {
            ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().debug("Entering: " + proceedingJoinPoint.toString());
        }
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        deleteBody(personModelImpl, person, (JoinPoint)proceedingJoinPoint);
        // delete is void, so this advice returns null only to fit the shared advice shape.
        Object returnValue = null;
        stopWatch.stop();
        final StringBuilder sb = new StringBuilder(proceedingJoinPoint.getSignature().toString());
        sb.append(" - ");
        sb.append(stopWatch.getTime());
        sb.append("ms");
        ModelPerformance.ajc$inlineAccessFieldGet$org_torvovan_aspect_performance_ModelPerformance$org_torvovan_aspect_performance_ModelPerformance$LOGGER().info(sb.toString());
        return returnValue;
    }
    
    /**
     * Must run before any public method is called, because each one passes one of these fields to
     * Factory.makeJP. The method names and parameter lists given here are what getSignature prints
     * in the timing log. Keep them in step with the public methods.
     */
    private static void ajc$preClinit() {
        final Factory factory = new Factory("PersonModelImpl.java", PersonModelImpl.class);
        PersonModelImpl.ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findPerson", "de.ixrolix.botanik.renbebex.model.PersonModelImpl", "java.lang.String:java.lang.String:java.lang.String:java.lang.String", "firstName:lastName:externalKey:email", "", "java.util.List"), 45);
        PersonModelImpl.ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadByEmail", "de.ixrolix.botanik.renbebex.model.PersonModelImpl", "java.lang.String", "email", "", "de.ixrolix.botanik.renbebex.types.Person"), 65);
        PersonModelImpl.ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadPerson", "de.ixrolix.botanik.renbebex.model.PersonModelImpl", "int", "id", "", "de.ixrolix.botanik.renbebex.types.Person"), 81);
        PersonModelImpl.ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findAllPersons", "de.ixrolix.botanik.renbebex.model.PersonModelImpl", "", "", "", "java.util.List"), 111);
        PersonModelImpl.ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findAllActivePersons", "de.ixrolix.botanik.renbebex.model.PersonModelImpl", "", "", "", "java.util.List"), 125);
        PersonModelImpl.ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "saveOrUpdate", "de.ixrolix.botanik.renbebex.model.PersonModelImpl", "de.ixrolix.botanik.renbebex.types.Person", "person", "", "de.ixrolix.botanik.renbebex.types.Person"), 139);
        PersonModelImpl.ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "delete", "de.ixrolix.botanik.renbebex.model.PersonModelImpl", "de.ixrolix.botanik.renbebex.types.Person", "person", "", "void"), 150);
    }
    
    static {
        // Runs first in the static initializer, so the ajc$tjp fields are set before any instance
        // exists.
        ajc$preClinit();
        LOGGER = Logger.getLogger((Class)PersonModelImpl.class);
    }
}
