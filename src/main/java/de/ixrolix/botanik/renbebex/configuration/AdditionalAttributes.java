package de.ixrolix.botanik.renbebex.configuration;

import de.ixrolix.botanik.renbebex.types.Occurrence;

import java.util.ResourceBundle;

public class AdditionalAttributes {
	/*
	 * We use static strings for accessing attributes. To allow for easy adaption of attribute ids these id strings are
	 * accessed by a ResourceBundle (properties file). As we have four types of attributes, we also have four types of
	 * resource sources.
	 */
	public static final ResourceBundle RESOURCE_BUNDLE_OCCURRENCE = ResourceBundle
		.getBundle("additionalOccurrenceAttributes");
	public static final ResourceBundle RESOURCE_BUNDLE_SAMPLE = ResourceBundle
		.getBundle("additionalSampleAttributes");
    public static final ResourceBundle RESOURCE_BUNDLE_PERSON = ResourceBundle
            .getBundle("additionalPersonAttributes");
    public static final ResourceBundle RESOURCE_BUNDLE_SURVEY = ResourceBundle
            .getBundle("additionalSurveyAttributes");


	/**
	 * Keys must start with "occurrence.", "sample.", "survey." or "person.", because
	 * IndiciaConfiguration picks the resource bundle by this prefix and yields id 0 for any other
	 * prefix.
	 */
	public static final String OCCURRENCE_REFERENCE = "occurrence.reference";
	public static final String OCCURRENCE_REFERENCE_COMMENT = "occurrence.referenceComment";
	/**
	 * The extinction date of an occurrence.
	 */
	public static final String OCCURRENCE_EXTINCTION_DATE = "occurrence.extinctionDate";
	/**
	 * The cardnumber of an occurrence.
	 */
	public static final String OCCURRENCE_CARDNUMBER = "occurrence.cardnumber";
	/**
	 * We link the occurrences to amount terms in pre-defined term list.
	 */
	public static final String OCCURRENCE_AMOUNT = "occurrence.amount";
	/**
	 * We link the occurrences to status terms in predefined term list.
	 */
	public static final String OCCURRENCE_STATUS = "occurrence.status";
	/**
	 * We store the occurrences uuid as a occurence attribute.
	 */
	public static final String OCCURRENCE_UUID = "occurrence.uuid";
	/**
	 * The lower bound of the cover of the parent sample.
	 */
	public static final String OCCURRENCE_COVERAGE_MIN = "occurrence.coverMin";
	/**
	 * The upper bound of the cover of the parent sample.
	 */
	public static final String OCCURRENCE_COVERAGE_MAX = "occurrence.coverMax";
	/**
	 * The mean of the boundaries of the cover of the parent sample.
	 */
	public static final String OCCURRENCE_COVERAGE_MEAN = "occurrence.coverMean";
	/**
	 * The typical code of the cover of the parent sample.
	 */
	public static final String OCCURRENCE_COVERAGE_CODE = "occurrence.coverCode";
    public static final String OCCURRENCE_LAYER = "occurrence.layer";


	public static final String SAMPLE_PRECISION = "sample.precision";

	public static final String SAMPLE_LOCATION_COMMENT = "sample.locationComment";
	public static final String SAMPLE_LETTERDATE = "sample.letterdate";

	/**
	 * 4-digits MTB number is stored in a custom sample attribute.
	 */
	public static final String SAMPLE_MTB = "sample.mtb";

	/**
	 * We store the samples uuid as a sample attribute.
	 */
	public static final String SAMPLE_UUID = "sample.uuid";

	/**
	 * The code from Turboveg.
	 */
	public static final String SAMPLE_TURBOVEG_ATTRIBUTE = "sample.turbovegAttribute";

	/**
	 * Diameter of a circular plot
	 */
	public static final String SAMPLE_AREA = "sample.area";

	/**
	 * Area of a polygon
	 */
	public static final String SAMPLE_AREA_MIN = "sample.areaMin";

	/**
	 * Area of a polygon
	 */
	public static final String SAMPLE_AREA_MAX = "sample.areaMax";

	public static final String SAMPLE_COVER_SCALE_CODE = "sample.coverScaleCode";
	public static final String SAMPLE_COVER_SCALE_NAME = "sample.coverScaleName";

    public static final String SURVEY_PUBLICATION = "survey.publication";
    public static final String SURVEY_CONTAINER="survey.container";
    public static final String SURVEY_AVAILABILITY = "survey.availability";
    public static final String SURVEY_DEPUTY_CUSTODIAN_PERSON_ID="survey.deputyCustodianPersonId";

	public static final String PERSON_JOB="person.job";
    public static final String PERSON_WORKING_PERIOD="person.workingPeriod";

    /**
     * Throwing here also stops creation through reflection, not just through the private modifier.
     */
    private AdditionalAttributes() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * determines the id for an occurrence amount.
     */
    public static String getOccurrenceAmountId(Occurrence.Amount amount) {
    	// Must stay the exact inverse of getOccurrenceAmount, so change both together. A null
    	// amount throws NullPointerException in the switch, and an unmapped constant gives "".
    	switch (amount) {
    	case A_LOT:
    		return "113";
    	case FEW:
    		return "111";
    	case ONE:
    		return "110";
    	case SOME:
    		return "112";
    	default:
    		return "";
    	}
    }

    /**
     * Maps a term id back to its amount, and any id not listed gives null.
     */
    public static Occurrence.Amount getOccurrenceAmount(int id) {
    	switch (id) {
    	case 113:
    		return Occurrence.Amount.A_LOT; 
    	case 111:
    		return Occurrence.Amount.FEW;
    	case 110:
    		return Occurrence.Amount.ONE; 
    	case 112:
    		return Occurrence.Amount.SOME;
    	default:
    		return null;
    	}
    }

    /**
     * determines the id for the status attribute of an occurrence.
     */
    public static String getOccurrenceStatusId(Occurrence.Status status) {
    	// Must stay the exact inverse of getOccurrenceStatus. A null status throws
    	// NullPointerException in the switch, and an unmapped constant gives "".
    	switch (status) {
    	case WILD:
    		return "109";
    	case RESETTELD:
    		return "137";
    	case PLANTED:
    		return "138";
    	default:
    		return "";
    	}
    }

	/**
	 * Maps a term id back to its status, and any id not listed gives null.
	 */
	public static Occurrence.Status getOccurrenceStatus(int id) {
		switch (id) {
		case 109:
			return Occurrence.Status.WILD;
		case 137:
			return Occurrence.Status.RESETTELD;
		case 138:
			return Occurrence.Status.PLANTED;
		default:
    		return null;
		}
	}
}
