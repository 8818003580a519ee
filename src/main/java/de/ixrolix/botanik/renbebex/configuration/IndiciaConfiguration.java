/*
 * Resolves the numeric ids that an Indicia server assigns to this program's term-list entries and
 * custom attributes, so callers can work with enum constants and key strings. init fills two
 * bidirectional maps by querying the injected IndiciaApi once per MediaType and Status constant,
 * then caches the server's occurrence, sample, person and survey attribute lists. Key strings such
 * as "sample.mtb" are turned into captions through the matching ResourceBundle in
 * AdditionalAttributes and then matched, ignoring case, against those cached captions. The typed
 * getters read values out of sets of AdditionalAttribute by resolving the key's id the same way,
 * so init must run before any lookup.
 */
package de.ixrolix.botanik.renbebex.configuration;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.jalvoNix.Filter;
import org.jalvoNix.IndiciaApi;
import org.jalvoNix.IndiciaDateHelper;
import org.jalvoNix.filter.TermListTermFields;
import org.jalvoNix.types.AdditionalAttribute;
import org.jalvoNix.types.Attribute;
import org.jalvoNix.types.IndiciaAdditionalValue;
import org.jalvoNix.types.OccurrenceAttribute;
import org.jalvoNix.types.PersonAttribute;
import org.jalvoNix.types.SampleAttribute;
import org.jalvoNix.types.SurveyAttribute;
import org.jalvoNix.types.TermListTerm;
import org.springframework.beans.factory.annotation.Autowired;

public class IndiciaConfiguration implements Serializable {

    private static final Logger LOGGER = Logger
        .getLogger(IndiciaConfiguration.class);

    @Autowired
    private IndiciaApi indiciaApi;

    /**
     * Maps Indicia term ids to MediaType constants in both directions; empty until init runs
     * fillMap.
     */
    private BidiMap<Integer, MediaType> mediaTypes = new DualHashBidiMap<>();

    /**
     * Same pairing of term ids and Status constants, filled by init.
     */
    private BidiMap<Integer, Status> statusMap = new DualHashBidiMap<>();

    /**
     * Attribute lists fetched from the server; they stay empty, and every id lookup yields 0,
     * until init replaces them.
     */
    private List<OccurrenceAttribute> occAttributes = new ArrayList<>();

    private List<SampleAttribute> sampleAttributes = new ArrayList<>();
    
    private List<PersonAttribute> personAttributes =new ArrayList<>();
    
    private List<SurveyAttribute> surveyAttributes = new ArrayList<>();

    

    /**
     * Must be called after injection and before any lookup; a term missing or ambiguous on the
     * server aborts it with a RenbebexException, leaving later maps and the attribute lists
     * unfilled.
     */
    public void init() {

        fillMap(mediaTypes, TermList.MEDIA_TYPES, MediaType.values());
        fillMap(statusMap, TermList.STATUS, Status.values());

        setupAdditionalAttributeIds();

    }

    private void setupAdditionalAttributeIds() {
        occAttributes = indiciaApi.findOccurrenceAttributes(new Filter());
        sampleAttributes = indiciaApi.findSampleAttributes(new Filter());
        personAttributes = indiciaApi.findPersonAttributes();
        surveyAttributes = indiciaApi.findSurveyAttributes();
    }

    /**
     * Looks up each constant's title within the named term list and stores the single returned
     * term id against the constant. Exactly one match is required; zero or several matches throw,
     * so duplicate term names on the server stop initialisation.
     */
    protected <E extends Enum<?> & IndiciaTermList> void fillMap(
        BidiMap<Integer, E> map, TermList termlist, E[] terms) {
        for (E type : terms) {
            @SuppressWarnings("unchecked")
            Filter<TermListTermFields> filter = new Filter();
            filter.add(TermListTermFields.term, type.getTitle());
            filter.add(TermListTermFields.termlist, termlist.getTitle());
            List<TermListTerm> indiciaTerms = indiciaApi
                .findTermListTerm(filter);
            if (indiciaTerms.size() != 1) {
                throw new RenbebexException(
                    RenbebexError.INDICIA_CONFIGURATION_ERROR,
                    "Can't read id for media type " + type);
            }
            map.put(indiciaTerms.get(0).getId(), type);
        }
    }

    public int getMediaTypeId(MediaType mediaType) {
        Validate.notNull(mediaType);
        // getKey returns null for a constant not in the map, for example before init, and unboxing
        // that null to int throws NullPointerException.
        return mediaTypes.getKey(mediaType);
    }

    public int getId(Status status) {
        Validate.notNull(status);
        return statusMap.getKey(status);
    }

    /**
     * The key, for example "sample.mtb", is first translated to a caption via the sample bundle,
     * then matched against the captions of the cached sample attributes; 0 means no match.
     */
    public int getAdditionalSampleAttributeId(String attribute) {
        return getAttributeId(
            sampleAttributes.toArray(new Attribute[sampleAttributes.size()]),
            getCaption(AdditionalAttributes.RESOURCE_BUNDLE_SAMPLE, attribute));
    }

    public int getAdditionalOccurrenceAttributeId(String attribute) {
        return getAttributeId(
            occAttributes.toArray(new Attribute[occAttributes.size()]),
            getCaption(AdditionalAttributes.RESOURCE_BUNDLE_OCCURRENCE,
                attribute));
    }
    
    public int getAdditionalSurveyAttributeId(String attribute){
        return getAttributeId(
                surveyAttributes.toArray(new Attribute[surveyAttributes.size()]),
                getCaption(AdditionalAttributes.RESOURCE_BUNDLE_SURVEY, attribute));
    }

    /**
     * Linear search returning the first matching id, or 0 when none matches. A null caption from
     * getCaption matches only an attribute whose caption is also null.
     */
    private int getAttributeId(Attribute[] attributes, String caption) {
        for (Attribute attribute : attributes) {
            if (StringUtils.equalsIgnoreCase(attribute.getCaption(), caption)) {
                return attribute.getId();
            }
        }
        return 0;
    }

    /**
     * Missing keys are logged and mapped to null rather than thrown, so an unknown key usually
     * ends up as id 0 instead of an exception.
     */
    private String getCaption(ResourceBundle resourceBundle, String attribute) {
        try {
            return resourceBundle.getString(attribute);
        } catch (MissingResourceException e) {
            LOGGER.warn(
                "Can't get caption for attribute" + String.valueOf(attribute), e);
            return null;
        }
    }
    
    public int getAdditionalPersonAttributeId(String attribute){
        return getAttributeId(
                personAttributes.toArray(new Attribute[personAttributes.size()]),
                getCaption(AdditionalAttributes.RESOURCE_BUNDLE_PERSON, attribute));
    }

    public Set<Integer> getAdditionalOccurrenceAttributeIds() {
        return getAttributeIds(
            occAttributes.toArray(new Attribute[occAttributes.size()]),
            AdditionalAttributes.RESOURCE_BUNDLE_OCCURRENCE);
    }

    public Set<Integer> getAdditionalSampleAttributeIds() {
        return getAttributeIds(
            sampleAttributes.toArray(new Attribute[sampleAttributes.size()]),
            AdditionalAttributes.RESOURCE_BUNDLE_SAMPLE);
    }
    
    public Set<Integer> getAdditionalSurveyAttributeIds() {
        return getAttributeIds(
                surveyAttributes.toArray(new Attribute[surveyAttributes.size()]),
                AdditionalAttributes.RESOURCE_BUNDLE_SURVEY);
    }
    
    /**
     * Collects the ids of cached attributes whose caption equals, ignoring case, any value in the
     * bundle, i.e. every attribute this program configures for that entity. Each attribute scans
     * all bundle keys, so the cost is attributes times keys.
     */
    private Set<Integer> getAttributeIds(Attribute[] attributes,
        ResourceBundle resourceBundle) {
        Set<Integer> ids = new HashSet<>();
        for (Attribute attribute : attributes) {
            if (containsValue(resourceBundle, attribute.getCaption())) {
                ids.add(attribute.getId());
            }
        }
        return ids;
    }

    private boolean containsValue(ResourceBundle resourceBundle, String caption) {
        for (String key : resourceBundle.keySet()) {
            if (StringUtils.equalsIgnoreCase(resourceBundle.getString(key),
                caption)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blank or missing values give null; non-numeric text lets NumberFormatException from
     * parseFloat propagate.
     */
    public Float getFloatAttribute(Set<AdditionalAttribute> sampleAttributes,
        String key) {
        String value = getStringAttribute(sampleAttributes, key);
        if (StringUtils.isNotBlank(value)) {
            return Float.parseFloat(value);
        } else {
            return null;
        }

    }

    public UUID getUUIDAttribute(Set<AdditionalAttribute> sampleAttributes,
        String key) {
        String value = getStringAttribute(sampleAttributes, key);
        if (StringUtils.isNotBlank(value)) {
            return UUID.fromString(value);
        } else {
            return null;
        }

    }

    /**
     * Unlike the other getters, a missing or blank value yields 0, which callers cannot tell apart
     * from a stored 0.
     */
    public int getIntAttribute(Set<AdditionalAttribute> sampleAttributes,
        String key) {
        String value = getStringAttribute(sampleAttributes, key);
        if (StringUtils.isNotBlank(value)) {
            return Integer.parseInt(value);
        } else {
            return 0;
        }

    }

    /**
     * Get a set of ints from all values of an additional attribute, each
     * value parsed as a single int.
     */
    public Set<Integer> getIntAttributes(
        Set<AdditionalAttribute> indiciaAdditionalValues, String key) {
        // Resolved once here; entries are matched only by attribute id, without the valueId check
        // of getStringAttribute, and any value that is not an integer makes Integer.valueOf throw
        // NumberFormatException. Equal values collapse in the resulting set.
        int attributeId = getAdditionalAttributeId(key);
        return indiciaAdditionalValues.stream().filter(
            additionalAttribute -> additionalAttribute.getAttributeId()
                == attributeId).map(
                additionalAttribute -> Integer
                    .valueOf(additionalAttribute.getValue())).collect(
            Collectors.toSet());
    }

    public LocalDate getDateAttribute(
        Set<AdditionalAttribute> sampleAttributes, String key) {
        String value = getStringAttribute(sampleAttributes, key);
        if (StringUtils.isNotBlank(value)) {
            return IndiciaDateHelper.parse(value);
        } else {
            return null;
        }
    }

    public String getStringAttribute(
        Set<AdditionalAttribute> sampleAttributes, String key) {
        // Returns the first entry whose valueId is non-zero and whose attribute id matches the
        // key; entries with valueId 0 are skipped. If several entries match, which one wins
        // depends on the set's iteration order. The key's id is re-resolved for every element,
        // each time through a bundle lookup and a list scan.
        for (AdditionalAttribute value : sampleAttributes) {
            if (value.getValueId() != 0
                && value.getAttributeId() == getAdditionalAttributeId(key)) {
                return value.getValue();
            }
        }
        return null;
    }

    public boolean getBooleanAttribute(Set<AdditionalAttribute> sampleAttributes,
        String key) {
        // A missing attribute yields null here and therefore false.
        String value=getStringAttribute(sampleAttributes,key);
        // the value 1 means true, everything else is false
        if(StringUtils.equals(value,"1")){
            return true;
        }
        return false;
    }

    /**
     * Chooses the attribute family by the key's prefix, matching the constants in
     * AdditionalAttributes: "occurrence.amount" goes to the occurrence list, "person.job" to the
     * person list. Any other prefix returns 0, and a null key throws NullPointerException from
     * startsWith.
     */
    private int getAdditionalAttributeId(String key) {
        if (key.startsWith("sample.")) {
            return getAdditionalSampleAttributeId(key);
        } else if (key.startsWith("survey.")) {
            return getAdditionalSurveyAttributeId(key);
        } else if (key.startsWith("person.")) {
            return getAdditionalPersonAttributeId(key);
        } else if (key.startsWith("occurrence.")) {
            return getAdditionalOccurrenceAttributeId(key);
        } else {
            return 0;
        }
    }

    /**
     * Converts every server value with map; since the result is a HashSet, entries that
     * AdditionalAttribute's equals treats as equal are kept once.
     */
    public Set<AdditionalAttribute> mapAdditionalAttributes(
        Set<IndiciaAdditionalValue> values) {
        Set<AdditionalAttribute> attributes = new HashSet<>();
        for (IndiciaAdditionalValue value : values) {
            attributes.add(map(value));
        }
        return attributes;
    }

    /**
     * Copies attribute id, value and value id, passing null for the second constructor argument.
     */
    public AdditionalAttribute map(IndiciaAdditionalValue value) {
        return new AdditionalAttribute(value.getAttributeId(),
            null, value.getValue(), value.getValueId());
    }


    /**
     * Delegates to the injected IndiciaApi; unlike the other lookups it does not depend on init.
     */
    public int getWebsiteId() {
        return indiciaApi.getWebsiteId();
    }
}
