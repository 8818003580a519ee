// Stand-in for the data services of the Indicia warehouse client org.jalvoNix, which no registry
// here serves: it does the work on the in-memory Warehouse.
package org.jalvoNix;

import static org.jalvoNix.Warehouse.columns;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.jalvoNix.exception.EntityNotFoundException;
import org.jalvoNix.exception.IndiciaHttpException;
import org.jalvoNix.filter.LocationFields;
import org.jalvoNix.filter.OccurrenceAttributeFields;
import org.jalvoNix.filter.OccurrenceFields;
import org.jalvoNix.filter.OccurrenceMediumFields;
import org.jalvoNix.filter.PersonAttributeFields;
import org.jalvoNix.filter.PersonFields;
import org.jalvoNix.filter.SampleAttributeFields;
import org.jalvoNix.filter.SampleFields;
import org.jalvoNix.filter.SampleMediumFields;
import org.jalvoNix.filter.SurveyAttributeFields;
import org.jalvoNix.filter.SurveyFields;
import org.jalvoNix.filter.SurveyMediumFields;
import org.jalvoNix.filter.TermListTermFields;
import org.jalvoNix.types.CommentType;
import org.jalvoNix.types.IndiciaType;
import org.jalvoNix.types.Location;
import org.jalvoNix.types.MediaTypeAsSubelement;
import org.jalvoNix.types.MediumType;
import org.jalvoNix.types.Occurrence;
import org.jalvoNix.types.OccurrenceAttribute;
import org.jalvoNix.types.OccurrenceAttributeValue;
import org.jalvoNix.types.OccurrenceComment;
import org.jalvoNix.types.OccurrenceMedium;
import org.jalvoNix.types.OccurrenceSubmissionContainer;
import org.jalvoNix.types.Person;
import org.jalvoNix.types.PersonAttribute;
import org.jalvoNix.types.PersonAttributeValue;
import org.jalvoNix.types.Sample;
import org.jalvoNix.types.SampleAttribute;
import org.jalvoNix.types.SampleAttributeValue;
import org.jalvoNix.types.SampleComment;
import org.jalvoNix.types.SampleMedium;
import org.jalvoNix.types.SampleSubmissionContainer;
import org.jalvoNix.types.Survey;
import org.jalvoNix.types.SurveyAttribute;
import org.jalvoNix.types.SurveyAttributeValue;
import org.jalvoNix.types.SurveyMedium;
import org.jalvoNix.types.SurveySubmissionContrainer;
import org.jalvoNix.types.TermListTerm;
import org.jalvoNix.types.User;
import org.jalvoNix.types.UserIdentifier;
import org.jalvoNix.types.Website;
import org.springframework.beans.factory.annotation.Autowired;

public class IndiciaApiImpl implements IndiciaApi {

	@Autowired
	private Warehouse warehouse;

	@Override
	public List<PersonAttributeValue> findPersonAttributeValues(Filter<PersonAttributeFields> filter) {
		return filter.apply(warehouse.personValues.values(), v -> columns("person_id", v.getEntityId()));
	}

	@Override
	public List<Person> findPerson(Filter<PersonFields> filter) {
		return filter.apply(warehouse.persons.values(), p -> columns("first_name", p.getFirstName(), "surname",
				p.getLastName(), "external_key", p.getExternalKey(), "email_address", p.getEmailAddress()));
	}

	@Override
	public Person getPerson(int id) {
		return found(warehouse.persons.get(id), "person", id);
	}

	@Override
	public synchronized int savePerson(Person person, Map<String, Object> additionalAttributes) {
		int id = warehouse.store(warehouse.persons, person);
		warehouse.saveValues(id, additionalAttributes, warehouse.personAttributes, warehouse.personValues,
				PersonAttributeValue::new);
		return id;
	}

	@Override
	public List<Survey> findSurveys(Filter<SurveyFields> filter) {
		return filter.apply(warehouse.surveys.values(), s -> columns("title", s.getTitle()));
	}

	@Override
	public List<SurveyAttributeValue> findSurveyAttributeValues(Filter<SurveyAttributeFields> filter) {
		return filter.apply(warehouse.surveyValues.values(), v -> columns("survey_id", v.getEntityId()));
	}

	/**
	 * A new survey belongs to this website; a stored one keeps its website.
	 */
	@Override
	public synchronized int save(SurveySubmissionContrainer container) {
		Survey survey = container.getSurvey();
		Survey stored = warehouse.surveys.get(survey.getId());
		survey.setWebsite(stored != null ? stored.getWebsite() : warehouse.websites.get(warehouse.getWebsiteId()));
		int id = warehouse.store(warehouse.surveys, survey);
		warehouse.saveValues(id, container.getAttributes(), warehouse.surveyAttributes, warehouse.surveyValues,
				SurveyAttributeValue::new);
		container.getMedia().forEach(medium -> saveMedium(warehouse.surveyMedia, medium, id));
		return id;
	}

	@Override
	public List<Location> findLocations(Filter<LocationFields> filter) {
		return filter.apply(warehouse.locations.values(), l -> columns("code", l.getCode()));
	}

	@Override
	public void saveLocation(Location location) {
		warehouse.locations.put(location.getCode(), location);
	}

	@Override
	public List<Sample> findSample(Filter<SampleFields> filter) {
		return filter.apply(warehouse.samples.values(), s -> columns("survey_id", s.getSurveyId(), "parent_id",
				s.getParentId() == 0 ? null : s.getParentId(), "id", s.getId(), "survey_title",
				warehouse.surveys.containsKey(s.getSurveyId()) ? warehouse.surveys.get(s.getSurveyId()).getTitle() : null));
	}

	@Override
	public synchronized long save(SampleSubmissionContainer container) {
		int sampleId = (int) saveSample(container.getSample(), container.getAttributes());
		container.getComments().forEach(comment -> saveComment(warehouse.sampleComments, comment, sampleId));
		container.getMedia().forEach(medium -> saveMedium(warehouse.sampleMedia, medium, sampleId));
		for (OccurrenceSubmissionContainer occurrenceContainer : container.getOccurrences()) {
			Occurrence occurrence = occurrenceContainer.getOccurrence();
			occurrence.setSampleId(sampleId);
			int occurrenceId = (int) saveOccurence(occurrence, occurrenceContainer.getAttributes());
			occurrenceContainer.getComments().forEach(c -> saveComment(warehouse.occurrenceComments, c, occurrenceId));
			occurrenceContainer.getMedia().forEach(m -> saveMedium(warehouse.occurrenceMedia, m, occurrenceId));
		}
		return sampleId;
	}

	/**
	 * The survey must exist; the geometry is worked out from the spatial reference where none is
	 * given.
	 */
	@Override
	public synchronized long saveSample(Sample sample, Map<String, Object> additionalAttributes) {
		found(warehouse.surveys.get(sample.getSurveyId()), "survey", sample.getSurveyId());
		sample.setGeom(warehouse.geometry(sample));
		int id = warehouse.store(warehouse.samples, sample);
		warehouse.saveValues(id, additionalAttributes, warehouse.sampleAttributes, warehouse.sampleValues,
				SampleAttributeValue::new);
		return id;
	}

	/**
	 * The sample and the taxon list entry must exist.
	 */
	@Override
	public synchronized long saveOccurence(Occurrence occurrence, Map<String, Object> additionalAttributes) {
		found(warehouse.samples.get(occurrence.getSampleId()), "sample", occurrence.getSampleId());
		found(warehouse.taxa.get(occurrence.getTaxaTaxonListId()), "taxa_taxon_list", occurrence.getTaxaTaxonListId());
		int id = warehouse.store(warehouse.occurrences, occurrence);
		warehouse.saveValues(id, additionalAttributes, warehouse.occurrenceAttributes, warehouse.occurrenceValues,
				OccurrenceAttributeValue::new);
		return id;
	}

	@Override
	public List<Occurrence> findOccurrences(Filter<OccurrenceFields> filter) {
		return filter.apply(warehouse.occurrences.values(), o -> columns("sample_id", o.getSampleId()));
	}

	@Override
	public List<OccurrenceAttributeValue> findOccurrenceAttributeValues(Filter<OccurrenceAttributeFields> filter) {
		return filter.apply(warehouse.occurrenceValues.values(), v -> columns("occurrence_id", v.getEntityId()));
	}

	@Override
	public List<SampleAttributeValue> findSampleAttributeValues(Filter<SampleAttributeFields> filter) {
		return filter.apply(warehouse.sampleValues.values(),
				v -> columns("sample_id", v.getEntityId(), "sample_attribute_id", v.getAttributeId()));
	}

	@Override
	public List<SampleMedium> findSampleMedia(Filter<SampleMediumFields> filter) {
		return filter.apply(warehouse.sampleMedia.values(), m -> columns("sample_id", m.getTargetId()));
	}

	@Override
	public List<OccurrenceMedium> findOccurrenceMedia(Filter<OccurrenceMediumFields> filter) {
		return filter.apply(warehouse.occurrenceMedia.values(), m -> columns("occurrence_id", m.getTargetId()));
	}

	@Override
	public List<SurveyMedium> findSurveyMedia(Filter<SurveyMediumFields> filter) {
		return filter.apply(warehouse.surveyMedia.values(), m -> columns("survey_id", m.getTargetId()));
	}

	/**
	 * The name on the server is the file name behind a new id, so uploads of the same name do not
	 * collide.
	 */
	@Override
	public String uploadFile(InputStream in, String fileName) {
		try {
			String name = warehouse.nextId() + "_" + fileName;
			warehouse.files.put(name, IOUtils.toByteArray(in));
			return name;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public int saveSampleComment(SampleComment comment) {
		return saveComment(warehouse.sampleComments, comment, comment.getTargetId());
	}

	@Override
	public int saveOccurrenceComment(OccurrenceComment comment) {
		return saveComment(warehouse.occurrenceComments, comment, comment.getTargetId());
	}

	@Override
	public List<SampleComment> getSampleComments(int sampleId) {
		return warehouse.sampleComments.values().stream().filter(c -> c.getTargetId() == sampleId)
				.collect(Collectors.toList());
	}

	@Override
	public List<OccurrenceComment> getOccurrenceComments(int occurrenceId) {
		return warehouse.occurrenceComments.values().stream().filter(c -> c.getTargetId() == occurrenceId)
				.collect(Collectors.toList());
	}

	/**
	 * Deleting a person takes its attribute values, deleting a sample its occurrences and child
	 * samples with it; an occurrence is deleted alone.
	 */
	@Override
	public synchronized void delete(IndiciaType entity) {
		int id = entity.getId();
		if (entity instanceof Person) {
			warehouse.persons.remove(id);
			warehouse.personValues.values().removeIf(v -> v.getEntityId() == id);
		} else if (entity instanceof Survey) {
			warehouse.surveys.remove(id);
		} else if (entity instanceof Sample) {
			warehouse.samples.remove(id);
			warehouse.occurrences.values().removeIf(o -> o.getSampleId() == id);
			warehouse.samples.values().stream().filter(s -> s.getParentId() == id).collect(Collectors.toList())
					.forEach(this::delete);
		} else if (entity instanceof Occurrence) {
			warehouse.occurrences.remove(id);
		} else if (entity instanceof SampleMedium) {
			warehouse.sampleMedia.remove(id);
		} else if (entity instanceof OccurrenceMedium) {
			warehouse.occurrenceMedia.remove(id);
		} else if (entity instanceof SurveyMedium) {
			warehouse.surveyMedia.remove(id);
		} else {
			throw new IllegalArgumentException("Deleting " + entity.getClass().getSimpleName() + " is not supported");
		}
		warehouse.changed();
	}

	@Override
	public List<OccurrenceAttribute> findOccurrenceAttributes(Filter<?> filter) {
		return filter.apply(warehouse.occurrenceAttributes.values(), Warehouse.noColumns());
	}

	@Override
	public List<SampleAttribute> findSampleAttributes(Filter<?> filter) {
		return filter.apply(warehouse.sampleAttributes.values(), Warehouse.noColumns());
	}

	@Override
	public List<PersonAttribute> findPersonAttributes() {
		return new ArrayList<>(warehouse.personAttributes.values());
	}

	@Override
	public List<SurveyAttribute> findSurveyAttributes() {
		return new ArrayList<>(warehouse.surveyAttributes.values());
	}

	@Override
	public List<TermListTerm> findTermListTerm(Filter<TermListTermFields> filter) {
		return filter.apply(warehouse.terms.values(), t -> columns("term", t.getTerm(), "termlist",
				warehouse.termlists.get(t.getTermlistId()), "iso", t.getIso(), "termlist_id", t.getTermlistId()));
	}

	@Override
	public int getWebsiteId() {
		return warehouse.getWebsiteId();
	}

	@Override
	public List<Website> findWebsites(Filter<?> filter, SharingOption option) {
		return filter.apply(warehouse.websites.values().stream().filter(w -> isVisible(w, option))
				.collect(Collectors.toList()), Warehouse.noColumns());
	}

	@Override
	public Website getWebsite(int id, SharingOption option) {
		Website website = warehouse.websites.get(id);
		if (website == null || !isVisible(website, option)) {
			throw new IndiciaHttpException("404: no website " + id + " for sharing " + option);
		}
		return website;
	}

	private boolean isVisible(Website website, SharingOption option) {
		return website.getId() == warehouse.getWebsiteId() || website.getSharing().contains(option);
	}

	/**
	 * Identifies by the e-mail identifier only; the other identifiers are not kept.
	 */
	@Override
	public synchronized UserIdentifier identifyUser(Map<String, String> identifiers, String surname,
			String firstName, Integer cmsUserId) {
		String email = identifiers.get("email");
		Person person = warehouse.persons.values().stream().filter(p -> email.equalsIgnoreCase(p.getEmailAddress()))
				.findFirst().orElse(null);
		if (person == null) {
			person = new Person();
			person.setEmailAddress(email);
			person.setFirstName(firstName);
			person.setLastName(surname);
			warehouse.store(warehouse.persons, person);
		}
		int personId = person.getId();
		User user = warehouse.users.values().stream().filter(u -> u.getPersonId() == personId).findFirst()
				.orElse(null);
		if (user == null) {
			user = new User(warehouse.nextId(), personId);
			warehouse.users.put(user.getId(), user);
		}
		return new UserIdentifier(user.getId());
	}

	@Override
	public User getUser(int userId) {
		return found(warehouse.users.get(userId), "user", userId);
	}

	private <T> T found(T entity, String table, int id) {
		if (entity == null) {
			throw new EntityNotFoundException("No " + table + " with id " + id);
		}
		return entity;
	}

	private <C extends CommentType> int saveComment(Map<Integer, C> table, C comment, int targetId) {
		comment.setTargetId(targetId);
		return warehouse.store(table, comment);
	}

	/**
	 * A medium without a media type gets the term Image:Local of the term list Media types.
	 */
	private <M extends MediumType> void saveMedium(Map<Integer, M> table, M medium, int targetId) {
		medium.setTargetId(targetId);
		if (medium.getMediaType() == null) {
			medium.setMediaType(new MediaTypeAsSubelement(warehouse.terms.values().stream().filter(
					t -> "Image:Local".equals(t.getTerm()) && "Media types".equals(warehouse.termlists.get(t.getTermlistId())))
					.findFirst().orElseThrow(() -> new EntityNotFoundException("No media type Image:Local")).getId()));
		}
		TermListTerm type = found(warehouse.terms.get(medium.getMediaType().getId()), "media type",
				medium.getMediaType().getId());
		medium.getMediaType().setTypeDescription(type.getTerm());
		warehouse.store(table, medium);
	}
}
