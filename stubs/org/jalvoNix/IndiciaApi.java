// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the data
// services of the warehouse (see IndiciaApiImpl).
package org.jalvoNix;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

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
import org.jalvoNix.types.IndiciaType;
import org.jalvoNix.types.Location;
import org.jalvoNix.types.Occurrence;
import org.jalvoNix.types.OccurrenceAttribute;
import org.jalvoNix.types.OccurrenceAttributeValue;
import org.jalvoNix.types.OccurrenceComment;
import org.jalvoNix.types.OccurrenceMedium;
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

public interface IndiciaApi {

	List<PersonAttributeValue> findPersonAttributeValues(Filter<PersonAttributeFields> filter);

	List<Person> findPerson(Filter<PersonFields> filter);

	Person getPerson(int id);

	int savePerson(Person person, Map<String, Object> additionalAttributes);

	List<Survey> findSurveys(Filter<SurveyFields> filter);

	List<SurveyAttributeValue> findSurveyAttributeValues(Filter<SurveyAttributeFields> filter);

	int save(SurveySubmissionContrainer container);

	List<Location> findLocations(Filter<LocationFields> filter);

	void saveLocation(Location location);

	List<Sample> findSample(Filter<SampleFields> filter);

	long save(SampleSubmissionContainer container);

	long saveSample(Sample sample, Map<String, Object> additionalAttributes);

	long saveOccurence(Occurrence occurrence, Map<String, Object> additionalAttributes);

	List<Occurrence> findOccurrences(Filter<OccurrenceFields> filter);

	List<OccurrenceAttributeValue> findOccurrenceAttributeValues(Filter<OccurrenceAttributeFields> filter);

	List<SampleAttributeValue> findSampleAttributeValues(Filter<SampleAttributeFields> filter);

	List<SampleMedium> findSampleMedia(Filter<SampleMediumFields> filter);

	List<OccurrenceMedium> findOccurrenceMedia(Filter<OccurrenceMediumFields> filter);

	List<SurveyMedium> findSurveyMedia(Filter<SurveyMediumFields> filter);

	/**
	 * Stores the file and gives the name it has on the server.
	 */
	String uploadFile(InputStream in, String fileName);

	int saveSampleComment(SampleComment comment);

	int saveOccurrenceComment(OccurrenceComment comment);

	List<SampleComment> getSampleComments(int sampleId);

	List<OccurrenceComment> getOccurrenceComments(int occurrenceId);

	void delete(IndiciaType entity);

	List<OccurrenceAttribute> findOccurrenceAttributes(Filter<?> filter);

	List<SampleAttribute> findSampleAttributes(Filter<?> filter);

	List<PersonAttribute> findPersonAttributes();

	List<SurveyAttribute> findSurveyAttributes();

	List<TermListTerm> findTermListTerm(Filter<TermListTermFields> filter);

	int getWebsiteId();

	/**
	 * This website and the websites that share their records with it for the option (none for
	 * null).
	 */
	List<Website> findWebsites(Filter<?> filter, SharingOption option);

	Website getWebsite(int id, SharingOption option);

	/**
	 * Finds the user of the person with the e-mail identifier, and creates the person and the user
	 * where there are none yet.
	 */
	UserIdentifier identifyUser(Map<String, String> identifiers, String surname, String firstName,
			Integer cmsUserId);

	User getUser(int userId);
}
