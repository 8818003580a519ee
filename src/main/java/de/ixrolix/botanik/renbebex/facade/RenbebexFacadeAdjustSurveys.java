/*
 * Restricts occurrence and map queries to the survey ids of the current RenbeBexContext before
 * delegating to super. A query that names no surveys is widened to all of the context's survey
 * ids, and a query that names surveys is narrowed to those also in the context. The overrides
 * leave the caller's filter and id set unchanged: the filter is deep-cloned and the map id set
 * copied before the adjustment.
 */
package de.ixrolix.botanik.renbebex.facade;

import com.rits.cloning.Cloner;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.model.OccurrenceModel;
import de.ixrolix.botanik.renbebex.model.SurveyModel;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.OccurrenceFilter;
import de.ixrolix.botanik.renbebex.types.Taxon;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;
import org.calrolin.commons.pagination.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RenbebexFacadeAdjustSurveys extends RenbebexFacadeNoOpImpl {

   @Autowired
   private SurveyModel surveyModel;

   @Override
   public List<Taxon> findAvailableMaps(Set<Integer> surveyIds,
         RenbeBexContext context) {
      // Copied so the in-place adjustment does not change the caller's set.
      Set<Integer> modSurveyIds = new HashSet<>(surveyIds);
      adjustSurveyIds(modSurveyIds, context);
      return super.findAvailableMaps(modSurveyIds, context);
   }

   @Override
   public Page<Occurrence> getOccurrencePage(
         OccurrenceFilter occurrenceFilter, PageRequest pageRequest,
         RenbeBexContext context, DataShareOption dataShareOption) {
      OccurrenceFilter modifiedOccurrenceFilter = adjustSurveyIds(occurrenceFilter, context);
      return super.getOccurrencePage(modifiedOccurrenceFilter, pageRequest, context, dataShareOption);
   }

   @Override
   public Page<Occurrence> getOccurrencePageNoCount(
         OccurrenceFilter occurrenceFilter, PageRequest pageRequest,
         RenbeBexContext context, DataShareOption dataShareOption) {
      OccurrenceFilter modifiedOccurrenceFilter = adjustSurveyIds(occurrenceFilter, context);
      return super.getOccurrencePageNoCount(modifiedOccurrenceFilter, pageRequest, context, dataShareOption);
   }

   @Override
   public List<Occurrence> findOccurrences(OccurrenceFilter occurrenceFilter,
         int startIndex, int count, OccurrenceModel.SortField sortField, SortOrder sortOrder,
         Set<Integer> occurrenceAttributeIds, Set<Integer> sampleAttributeIds,
         RenbeBexContext context, DataShareOption dataShareOption) {
      OccurrenceFilter modifiedOccurrenceFilter = adjustSurveyIds(occurrenceFilter, context);
      return super.findOccurrences(modifiedOccurrenceFilter, startIndex, count, sortField, sortOrder,
            occurrenceAttributeIds, sampleAttributeIds, context, dataShareOption);
   }

   protected OccurrenceFilter adjustSurveyIds(OccurrenceFilter occurrenceFilter,
         RenbeBexContext context) {
      // A new Cloner deep-copies the filter, so the adjusted survey ids exist only in the copy
      // passed to super.
      Cloner cloner = new Cloner();
      OccurrenceFilter modifiedOccurrenceFilter
         = cloner.deepClone(occurrenceFilter);
      Set<Integer> surveyIds = modifiedOccurrenceFilter.getSurveyIds();
      adjustSurveyIds(surveyIds, context);
      return modifiedOccurrenceFilter;
   }

   /**
    * Changes the given set in place. Example: requested {1, 2, 5} with context ids {2, 5, 9}
    * becomes {2, 5}, and an empty request becomes {2, 5, 9}. If none of the requested ids is in
    * the context, the set ends up empty and is not widened.
    */
   public void adjustSurveyIds(Set<Integer> surveyIds, RenbeBexContext context) {
      if (CollectionUtils.isEmpty(surveyIds)) {
         surveyIds.addAll(context.getSurveyIds());
      } else {
         surveyIds.retainAll(context.getSurveyIds());
      }
   }

}
