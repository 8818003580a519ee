/*
 * Converts Indicia samples into Sample objects, filling in survey, recorder, position and date
 * through injected models and factories. map2Sample drives the work: the survey comes from
 * SurveyModel, the recorder from map2Person (which resolves an id-coded recorder string through
 * PersonModel), and the position from the map2Position overloads. Every overload ends in the
 * four-argument version, which picks how to build a Position from the entered spatial reference.
 */
package de.ixrolix.botanik.renbebex.model;

import com.googlecode.ehcache.annotations.Cacheable;

import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.Sample;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.jalvoNix.types.ReportOccurrence;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.position.PositionFactory;
import org.torvovan.vaguedate.VagueDateFactory;

public class SampleMapper implements Serializable {

	private static final Logger LOGGER = Logger.getLogger(SampleMapper.class);

	@Autowired
	private SurveyModel surveyModel;

	@Autowired
	private PersonModel personModel;

	@Autowired
	private PositionFactory positionFactory;

	public Sample map2Sample(final org.jalvoNix.types.Sample indiciaSample,
			final DataShareOption dataShareOption) {
		Sample sample = new Sample();
		MappingHelper.setRenbeBexBaseData(sample, indiciaSample);
		sample.setSurvey(surveyModel.loadSurvey(indiciaSample.getSurveyId(), dataShareOption));
		sample.setRecorder(map2Person(indiciaSample.getRecorderNames()));
		sample.setPosition(map2Position(indiciaSample.getEnteredSrefSystem(), indiciaSample.getEnteredSref(), indiciaSample.getWkt()));
		sample.setDate(VagueDateFactory.create(indiciaSample.getStartDate(), indiciaSample.getEndDate(),
				indiciaSample.getDateType()));
		return sample;
	}


	/**
	 * Returns null when the string does not match the coded form or when parsing or loading fails.
	 * For example, "#id-42#" gives substring(4, 6) = "42" and loads person 42. "#id-#" is rejected
	 * by the length check, and "#id-x#" fails parsing and is logged.
	 */
	public Person map2Person(final String recorderNames) {
		try {
			// recorder names are expected in the form "#id-<personId>#"
			if (recorderNames != null && recorderNames.startsWith("#id-") && recorderNames.endsWith("#")
					&& recorderNames.length() > 5) {
				int recorderId = Integer.valueOf(recorderNames.substring(4, recorderNames.length() - 1));
				return personModel.loadPerson(recorderId);
			}
		} catch (Exception e) {
			LOGGER.error("Error loading recorder for recorderNames: " + recorderNames, e);
		}
		return null;
	}

	/**
	 * Pulls the three reference fields out of a report occurrence and delegates, so occurrences
	 * and samples get their positions the same way.
	 */
	protected Position map2Position(final ReportOccurrence reportOccurrence) {
		final String enteredSrefSystem = reportOccurrence.getEnteredSrefSystem();
		final String enteredSref = reportOccurrence.getEnteredSref();
		final String wkt = reportOccurrence.getWkt();
		return map2Position(enteredSrefSystem, enteredSref, wkt);
	}


	@Cacheable(cacheName = "positionCache")
	public Position map2Position(final String enteredSrefSystem, final String enteredSref, final String wkt) {
		return map2Position(enteredSrefSystem, enteredSref, wkt, null);
	}

	/**
	 * Chooses how the Position is built. The "mtbqqq" system goes to createFromMTB. Otherwise, a
	 * WKT containing POINT in any case is parsed from the entered reference, in the system named
	 * by its numeric code, and any other WKT is handed over whole with code 900913. The code
	 * argument is stored on the result, and the public overload passes null.
	 */
	protected Position map2Position(final String enteredSrefSystem, final String enteredSref, final String wkt,
			final String code) {
		Position position;
		if ("mtbqqq".equals(enteredSrefSystem)) {
			position = positionFactory.createFromMTB(enteredSref);
		} else {
			if (wkt.toUpperCase().contains("POINT")) {
				Integer srefSystemCode = Integer.valueOf(enteredSrefSystem);
				String[] pos;
				if (enteredSref.contains(",")) {
					pos = enteredSref.split(", ");
					// the coordinate order is swapped for these reference systems
					if (srefSystemCode != 4326 && srefSystemCode != 258337) {
						position = positionFactory.create(Double.valueOf(pos[0]), Double.valueOf(pos[1]), srefSystemCode);
					} else {
						position = positionFactory.create(Double.valueOf(pos[1]), Double.valueOf(pos[0]), srefSystemCode);
					}
				} else {
					// Without a comma, the reference is two space-separated tokens, each ending in
					// N or E, in either order. "52.3N 10.5E" gives northing 52.3 and easting 10.5,
					// and create always receives the easting first.
					pos = enteredSref.split(" ");
					String northing =
							pos[0].contains("N") ? pos[0].substring(0, pos[0].length() - 1)
									: pos[1].substring(0, pos[1].length() - 1);
					String easting =
							pos[0].contains("E") ? pos[0].substring(0, pos[0].length() - 1)
									: pos[1].substring(0, pos[1].length() - 1);
					position = positionFactory.create(Double.valueOf(easting), Double.valueOf(northing), srefSystemCode);
				}
			} else {
				position = positionFactory.create(wkt, 900913);
			}
		}
		position.setCode(code);
		return position;
	}

	public void setPositionFactory(final PositionFactory positionFactory) {
		this.positionFactory = positionFactory;
	}

	public void setPersonModel(final PersonModel personModel) {
		this.personModel = personModel;
	}

}
