/*
 * Shared state of one import. It maps each imported taxon, person and survey object to its chosen
 * stored counterpart, which is null until a match is set, and it tracks the samples without a
 * survey.
 */
package de.ixrolix.botanik.renbebex.importer;

import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.Taxon;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public class ImportReplacements
{

	/**
	 * These are identity maps, so two imported objects that are equal but distinct get separate
	 * entries. The getters hand out these live collections for callers to fill.
	 */
	private final Map<Taxon, Taxon> taxonReplacementMap = new IdentityHashMap<>();

	private final Map<Person, Person> personReplacementMap = new IdentityHashMap<>();

	private final Map<Survey, Survey> surveyReplacementMap = new IdentityHashMap<>();

	private final Set<Sample> samplesWithoutSurvey = Collections.newSetFromMap(new IdentityHashMap<>());

	public Map<Taxon, Taxon> getTaxonReplacementMap()
	{
		return taxonReplacementMap;
	}

	public Map<Person, Person> getPersonReplacementMap()
	{
		return personReplacementMap;
	}

	public Map<Survey, Survey> getSurveyReplacementMap()
	{
		return surveyReplacementMap;
	}

	public Set<Sample> getSamplesWithoutSurvey()
	{
		return samplesWithoutSurvey;
	}

}
