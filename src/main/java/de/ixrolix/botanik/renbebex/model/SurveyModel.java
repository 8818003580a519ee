/*
 * Declares loading, searching and persistence of surveys and their headers, plus per-survey
 * figures: coverage keyed by MTB, and sample counts per coverage step, elevation range and
 * precision range. CartModelMock has one injected and passes it to SampleSelectionVisitor.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.botanik.renbebex.types.Range;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.calrolin.commons.pagination.OffsetRequest;
import org.jalvoNix.types.Location;
import org.torvovan.mtbhelper.MTB;

public interface SurveyModel {

    /**
     * Coverage percentages that getSamplesPerCoverage rounds each sample's coverage to.
     */
    public static final Integer[] COVERAGE_INTERPOLATION_STEPS = {0, 10, 20, 30, 40, 50, 60, 70, 80,
            90, 100};

    public Survey loadSurvey(int id, DataShareOption dataShareOption);

    public SurveyHeader loadSurveyHeader(int id, DataShareOption dataShareOption);

    public List<Survey> find(String surveyName);

    public List<Survey> findByTitle(String title);

    public List<Survey> findAllSurveys();

    public Survey saveOrUpdate(Survey survey);

    public void delete(Survey survey);

    public List<Survey> findHeadersAndPublications(int portalId, int parentSurveyId);

    /**
     * Combines a portal and parent survey scope, a title filter, an offset page, a data share
     * option and a set of survey ids. countHeader takes only the parent survey and the title
     * filter, so its count does not apply the portal, share option or id set.
     */
    public List<SurveyHeader> findHeader(int portalId, int parentSurveyId, String titleContains,
            OffsetRequest pagingRequest, DataShareOption dataShareOption, Set<Integer> surveyIds);

    public int countHeader(int parentSurveyId, String titleContains);

    /**
     * Returns a Set, so each child id appears at most once.
     */
    public Set<Integer> getChildSurveyIds(int surveyId);

    public Map<MTB, Integer> getCoverage(Survey survey);

    public List<Position> findPositions(List<String> codes);

    public void saveLocation(Location position);

    public boolean hasSamples(Survey survey);

    /**
     * Number of samples per coverage step, in ascending step order.
     */
    public SortedMap<Integer, Integer> getSamplesPerCoverage(int surveyId);

    /**
     * This method and getSamplesPerPrecision both return a list of Range values, selected only by
     * survey id.
     */
    public List<Range> getSamplesPerElevation(int surveyId);

    public List<Range> getSamplesPerPrecision(int surveyId);
}
