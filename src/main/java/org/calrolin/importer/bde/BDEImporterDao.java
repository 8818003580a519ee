/*
 * Turns a BDE XML stream into an ImportFileReadResult. A StreamingXMLReader first supplies the
 * metaData, which gives the source system, the creation date and the person table, and then hands
 * over each sample. The collected samples are mapped to Sample objects. Surveys, persons and taxa
 * that match are then replaced by one shared instance each. XML, binding and XPath failures are
 * rethrown as RenbebexException.
 */
package org.calrolin.importer.bde;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.importer.ImporterDao;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.importer.ImportFileReadResult;

import java.io.InputStream;
import java.time.OffsetDateTime;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLStreamException;
import javax.xml.xpath.XPathExpressionException;

import org.calrolin.importer.bde.mapper.SampleMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.torvovan.bde.model.MetaDataType;
import org.torvovan.bde.model.SampleType;

/**
 * Reads a BDE XML stream into an ImportFileReadResult, mapping each sample into the renbebex types.
 */
public class BDEImporterDao implements ImporterDao
{
	private static final Logger LOGGER = LoggerFactory
			.getLogger(BDEImporterDao.class);

	@Override
	public ImportFileReadResult readSamples(InputStream inputData)
	{
		try
		{
			LOGGER.info("Start reading bde xml file");
			ImportFileReadResult result = new ImportFileReadResult();
			// A HashSet, so the order of samples in the file is not kept in the result.
			Collection<SampleType> samples = new HashSet<>();

			// The parser takes the charset from the XML declaration (UTF-8 without one).
			StreamingXMLReader xmlReader = new StreamingXMLReader(inputData);

			// This must run before getSamples. It fills the reader's person map, which getSamples
			// uses to resolve recorder and determiner ids. It throws RenbebexException if no
			// metaData element exists.
			MetaDataType metaDataType = xmlReader.getMetaData();
			result.setSourceSystem(metaDataType.getSourceSystem());

			// The creation date is optional; without one the result's date stays unset.
			// toLocalDateTime drops the offset, so 10:00+02:00 becomes 10:00.
			OffsetDateTime creationDate = metaDataType.getCreationDate();

			if (creationDate != null)
			{
				result.setSourceCreationDate(creationDate.toLocalDateTime());
			}
			xmlReader.getSamples(samples::add);

			LOGGER.info("Finished reading bde xml file");
			// Mapping runs only after the whole file is read, so the shared-instance maps see
			// every sample.
			result.setSamples(map(samples));
			return result;
		} catch (XMLStreamException | JAXBException
				| XPathExpressionException e)
		{
			// Parse, binding and XPath failures all surface as an INTERNAL_ERROR RenbebexException.
			throw new RenbebexException(RenbebexError.INTERNAL_ERROR,
					"Failure reading bde file.", e);
		}
	}

	/**
	 * Persons use one map for both roles, so a determiner matching an earlier recorder becomes
	 * that same object. Each kind keeps the first instance met.
	 */
	private Collection<Sample> map(Collection<SampleType> sampleTypes)
	{
		Map<Integer, Person> personMapping = new HashMap<>();
		Map<Integer, Survey> surveyMapping = new HashMap<>();
		Map<String, Taxon> taxonMapping = new HashMap<>();

		Set<Sample> samples = new HashSet<>();
		for (SampleType sampleType : sampleTypes)
		{
			Sample sample = SampleMapper.INSTANCE.map(sampleType);
			samples.add(sample);

			sample.setRecorder(getOrMap(personMapping, sample.getRecorder()));
			sample.setSurvey(getSameInstance(surveyMapping, sample.getSurvey()));

			for (Occurrence occurrence : sample.getOccurrences())
			{
				occurrence.setDeterminer(
						getOrMap(personMapping, occurrence.getDeterminer()));
				occurrence.setTaxon(getOrMap(taxonMapping, occurrence.getTaxon()));
			}
		}
		return samples;
	}

	/**
	 * Keys on hashCode alone: the first survey stored under a hash code is returned for every
	 * later survey with that hash code. Null stays null.
	 */
	private Survey getSameInstance(Map<Integer, Survey> surveyMapping,
			Survey survey)
	{
		if (survey == null)
		{
			return null;
		}
		int hashCode = survey.hashCode();
		if (!surveyMapping.containsKey(hashCode))
		{
			surveyMapping.put(hashCode, survey);
		}
		return surveyMapping.get(hashCode);
	}

	private Taxon getOrMap(Map<String, Taxon> taxonMapping, Taxon taxon)
	{
		if (taxon == null)
		{
			return null;
		}
		// Key example: external key "123" and name "Abies alba" give "123Abies alba".
		String key = taxon.getExternalKey() + taxon.getName();
		if (!taxonMapping.containsKey(key))
		{
			taxonMapping.put(key, taxon);
		}
		return taxonMapping.get(key);
	}

	/**
	 * Same rule as for surveys, keyed on the person's hashCode.
	 */
	private Person getOrMap(Map<Integer, Person> personMapping, Person person)
	{
		if (person == null)
		{
			return null;
		}
		int hashCode = person.hashCode();
		if (!personMapping.containsKey(hashCode))
		{
			personMapping.put(hashCode, person);
		}
		return personMapping.get(hashCode);
	}
}
