/*
 * Runs an import in stages that callers chain in order. readData parses samples through the
 * subclass's DAO and applies defaults. createImportReplacements then records each distinct
 * recorder, determiner, taxon and survey object with a null value. The suggestion methods fill in
 * matches found through the facade, and applyReplacements swaps the imported objects for those
 * values. An ImportReplacements instance carries the state between stages, while validate runs
 * every registered SimpleValidator over the samples.
 */
package de.ixrolix.botanik.renbebex.importer;

import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.TaxaFilter;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.importer.ImportFileReadResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractImporter
{
	private static final String REPLACEMENT_MESSAGE_TEMPLATE = "Use {} as replacement for {}";

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractImporter.class);

	/**
	 * Starts with a BeanValidator added by the constructor. Subclasses can append more through
	 * addValidator.
	 */
	private List<SimpleValidator<Sample>> validators = new ArrayList<>();

	/**
	 * Set either by Spring injection or through setFacade. It must be set before any suggestion
	 * method runs.
	 */
	@Autowired
	private RenbebexFacade facade;

	abstract ImporterDao getImporterDao();

	public AbstractImporter()
	{
		validators.add(new BeanValidator<>());
	}

	public ImportFileReadResult readData(InputStream inputStream)
	{
		ImportFileReadResult importFileReadResult = getImporterDao().readSamples(
				inputStream);

		// The applyDefaults hook runs once per read sample, before the result is logged and
		// returned.
		importFileReadResult.getSamples().forEach(this::applyDefaults);

		LOGGER.info("Read result = {}", importFileReadResult);
		return importFileReadResult;
	}

	public void applyDefaults(Sample sample)
	{
		// hook default
	}


	public void applyReplacements(Collection<Sample> samples,
			ImportReplacements importReplacements)
	{
		for (Sample sample : samples)
		{
			// Sample-level fields are replaced first, then each occurrence of that sample.
			applyForEachSample(sample, importReplacements);

			for (Occurrence occurrence : sample.getOccurrences())
			{
				applyForEachOccurrence(occurrence,
						importReplacements);
			}

		}
	}

	/**
	 * Only samples with at least one violation are put in the map, so an empty map means every
	 * sample passed. This HashMap uses Sample's own equality, unlike the identity maps of
	 * ImportReplacements.
	 */
	public Map<Sample, Set<ConstraintViolation<Sample>>> validate(Collection<Sample> samples)
	{
		Map<Sample, Set<ConstraintViolation<Sample>>> violations = new HashMap<>();
		for (Sample sample : samples)
		{
			Set<ConstraintViolation<Sample>> currentViolations = validate(sample);
			if (!currentViolations.isEmpty())
			{
				violations.put(sample,
						currentViolations);
			}
		}
		return violations;
	}

	/**
	 * Unions the results of all validators into one set for the sample.
	 */
	private Set<ConstraintViolation<Sample>> validate(Sample sample)
	{
		Set<ConstraintViolation<Sample>> violations = new HashSet<>();
		for (SimpleValidator<Sample> validator : validators)
		{
			violations.addAll(validator.validate(sample));
		}
		return violations;
	}

	public ImportReplacements createImportReplacements(
			Collection<Sample> samples)
	{
		ImportReplacements importReplacements = new ImportReplacements();
		for (Sample sample : samples)
		{
			readForEachSample(sample, importReplacements);

			for (Occurrence occurrence : sample.getOccurrences())
			{
				readForEachOccurrence(occurrence, importReplacements);
			}

		}
		LOGGER.info("Created import replacements for {} samples.", samples.size());

		return importReplacements;
	}

	private void readForEachOccurrence(Occurrence occurrence, ImportReplacements importReplacements)
	{
		// Every occurrence's taxon is registered, but not a missing one. Its value stays null until
		// suggestions are added.
		if (occurrence.getTaxon() != null)
		{
			importReplacements.getTaxonReplacementMap().put(
					occurrence.getTaxon(), null);
		}

		if (occurrence.getDeterminer() != null)
		{
			importReplacements.getPersonReplacementMap().put(
					occurrence.getDeterminer(), null);

		}

	}

	/**
	 * The taxon is replaced unconditionally. A taxon that is missing from the map, or has no
	 * match, leaves the occurrence with a null taxon.
	 */
	private void applyForEachOccurrence(Occurrence occurrence, ImportReplacements importReplacements)
	{
		Taxon taxonReplacement = importReplacements
				.getTaxonReplacementMap().get(
						occurrence.getTaxon());
		LOGGER.debug(REPLACEMENT_MESSAGE_TEMPLATE, taxonReplacement,
				occurrence.getTaxon());
		occurrence
				.setTaxon(taxonReplacement);

		Person determiner = occurrence
				.getDeterminer();
		if (determiner != null)
		{
			Person determinerReplacement = importReplacements
					.getPersonReplacementMap()
					.get(determiner);

			LOGGER.debug(REPLACEMENT_MESSAGE_TEMPLATE, determinerReplacement,
					determiner);
			occurrence
					.setDeterminer(determinerReplacement);
		}

	}

	/**
	 * Recorder and survey are replaced only when present. A key still mapped to null, because no
	 * match was found or none was looked up, sets the field to null.
	 */
	private void applyForEachSample(Sample sample, ImportReplacements importReplacements)
	{
		Person recorder = sample
				.getRecorder();

		if (recorder != null)
		{
			Person recorderReplacement = importReplacements
					.getPersonReplacementMap()
					.get(recorder);
			LOGGER.debug(REPLACEMENT_MESSAGE_TEMPLATE, recorderReplacement,
					recorder);
			sample
					.setRecorder(recorderReplacement);
		}

		Survey survey = sample.getSurvey();
		if (survey != null)
		{
			Survey surveyReplacement = importReplacements
					.getSurveyReplacementMap()
					.get(survey);

			LOGGER.debug("Use {} as replacemnt for {}", surveyReplacement, survey);
			sample.setSurvey(surveyReplacement);
		}

	}

	/**
	 * A sample without a survey is kept in a separate identity set instead of the survey map.
	 */
	private void readForEachSample(Sample sample, ImportReplacements importReplacements)
	{

		if (sample.getRecorder() != null)
		{
			importReplacements
					.getPersonReplacementMap().put(sample.getRecorder(),
							null);
		}

		if (sample.getSurvey() != null)
		{
			importReplacements.getSurveyReplacementMap().put(sample.getSurvey(), null);
		} else
		{
			importReplacements.getSamplesWithoutSurvey().add(sample);
		}

	}

	public void addTaxonReplacementSuggestions(ImportReplacements replacements)
	{
		// put only overwrites values of keys already in the map, so writing while iterating the
		// key set leaves the map's structure unchanged.
		replacements.getTaxonReplacementMap().keySet().forEach(taxon -> {
			// A blank name is searched as null.
			String taxonName = StringUtils.isNotBlank(taxon.getName()) ? taxon.getName() : null;
			Taxon replacement = findBestMatchingTaxon(taxonName);
			LOGGER.debug("Set {} as a replacement for {}.", replacement, taxon);
			replacements.getTaxonReplacementMap().put(taxon, replacement);
				});
		LOGGER.info("Added taxon replacments suggestions");
	}

	/**
	 * Takes the first taxon the facade returns, or null when it returns none.
	 */
	private Taxon findBestMatchingTaxon(String taxonName)
	{
		return facade.findTaxa(new TaxaFilter(taxonName), 0, 1).stream()
				.findFirst().orElse(null);
	}

	public void addPersonReplacementSuggestions(ImportReplacements replacements)
	{
		LOGGER.info("Search replacment suggestion for {} people", replacements.getPersonReplacementMap().size());
		for (Person person : replacements.getPersonReplacementMap().keySet())
		{
			// Blank names and email are searched as null, while the external key is passed
			// unchanged.
			String firstName = StringUtils.isNotBlank(person.getFirstName()) ? person.getFirstName() : null;
			String lastName = StringUtils.isNotBlank(person.getLastName()) ? person.getLastName() : null;
			String email = StringUtils.isNotBlank(person.getEmail()) ? person.getEmail() : null;
			String externalKey = person.getExternalKey();
			Person replacement = findBestMatchingPerson(firstName, lastName, externalKey, email);

			replacements.getPersonReplacementMap().put(person, replacement);
		}
		LOGGER.info("Add people replacements suggestions");
	}

	/**
	 * Tries four searches from most to least specific: external key alone, then first name, last
	 * name and email, then first and last name, then last name alone. The first non-empty result
	 * wins and its first person is used. For example, with no key or email hit but one
	 * first-and-last-name hit, that person is returned. If every search is empty, the result is
	 * null.
	 */
	protected Person findBestMatchingPerson(String firstName, String lastName, String externalKey, String email)
	{
		LOGGER.info("search best matching Person for {}, {}, {}, {}", firstName, lastName, externalKey, email);
		Person replacement = null;
		List<Person> people = facade.findPerson(null, null, externalKey, null);
		if (!people.isEmpty())
		{
			replacement = people.get(0);
		} else
		{
			people = facade.findPerson(firstName, lastName, null, email);
			if (!people.isEmpty())
			{
				replacement = people.get(0);
			} else
			{
				people = facade.findPerson(firstName, lastName, null, null);
				if (!people.isEmpty())
				{
					replacement = people.get(0);
				} else
				{
					people = facade.findPerson(null, lastName, null, null);
					if (!people.isEmpty())
					{
						replacement = people.get(0);
					}
				}
			}
		}
		return replacement;
	}

	protected void addValidator(SimpleValidator<Sample> sampleValidator)
	{
		validators.add(sampleValidator);
	}

	public void setFacade(RenbebexFacade facade)
	{
		this.facade = facade;
	}

}
