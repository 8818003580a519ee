/*
 * Declares reading, counting and deleting of occurrences and samples under an OccurrenceFilter and
 * a DataShareOption. Occurrences come as a counted page, an uncounted page, or a list cut by start
 * index and count with an optional sort field and order. Samples are loaded by UUID or numeric id,
 * checked for existence by UUID with or without a survey, and their ids found by survey ids.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.ProgressListener;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.OccurrenceFilter;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.Survey;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;
import org.calrolin.commons.pagination.SortOrder;

public interface OccurrenceModel {

    /**
     * Fields findOccurrences can sort by.
     */
    public enum SortField {
        /**
         * The only sort field offered to findOccurrences.
         */
        TAXON_NAME
    }

    public int countOccurrences(OccurrenceFilter occurrenceFilter);

    public Page<Occurrence> getOccurrencePage(OccurrenceFilter occurrenceFilter, PageRequest pageRequest,
            DataShareOption dataShareOption);

    /**
     * Like getOccurrencePage, without counting all matches.
     */
    public Page<Occurrence> getOccurrencePageNoCount(OccurrenceFilter occurrenceFilter,
            PageRequest pageRequest, DataShareOption dataShareOption);

    /**
     * startIndex and count select the slice; sortField and sortOrder set its order.
     */
    public List<Occurrence> findOccurrences(OccurrenceFilter occurrenceFilter, int startIndex, int count,
            SortField sortField, SortOrder sortOrder, Set<Integer> occurrenceAttributeIds,
            Set<Integer> sampleAttributeIds, DataShareOption dataShareOption);

    public Sample loadSample(UUID sampleUUID, DataShareOption dataShareOption);

    public Sample loadSample(int sampleId, DataShareOption dataShareOption);

    public void delete(Occurrence occurrence);

    public Set<Integer> findSampleIds(Set<Integer> surveyIds);

    public boolean isSampleExisting(UUID sampleUuid);

    public boolean isSampleExisting(UUID sampleUuid, Survey survey);

    public Set<Occurrence> getVegetationPlots(int numberOfPlots);

    public Set<Occurrence> findOccurrencesChunkWise(ShoppingCart shoppingCart,
            ProgressListener progressListener, UUID requestId, DataShareOption dataShareOption,
            int steps);

    /**
     * Maps a sample UUID to the numeric id that the int loadSample overload takes.
     */
    public int loadSampleId(UUID uuid);

    public boolean sampleSurveyBelongsToPerson(UUID sampleUUID, int personId);
}
