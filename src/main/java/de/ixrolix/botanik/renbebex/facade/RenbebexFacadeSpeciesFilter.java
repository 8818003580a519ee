/*
 * Before either occurrence paging call goes down the chain, sets on the caller's OccurrenceFilter
 * the taxon meaning ids that calculateBlockedTaxonMeaningIds blocks. It computes them for the
 * survey ids that findParentSurveyIds returns for the context's surveys, and changes that filter
 * object in place.
 */
package de.ixrolix.botanik.renbebex.facade;

import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.OccurrenceFilter;

import java.util.HashSet;
import java.util.Set;

import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;

/**
 * Wraps {@link RenbebexFacade} and applies species filter.
 *
 */
public class RenbebexFacadeSpeciesFilter extends RenbebexFacadeNoOpImpl
{

   @Override
   public Page<Occurrence> getOccurrencePage(OccurrenceFilter occurrenceFilter, PageRequest pageRequest, RenbeBexContext context, DataShareOption dataShareOption)
   {
      applySpeciesFilter(occurrenceFilter, context);
      return super.getOccurrencePage(occurrenceFilter,pageRequest,context,dataShareOption);
   }

   @Override
   public Page<Occurrence> getOccurrencePageNoCount(OccurrenceFilter occurrenceFilter, PageRequest pageRequest, RenbeBexContext context, DataShareOption dataShareOption)
   {
      applySpeciesFilter(occurrenceFilter, context);
      return super.getOccurrencePageNoCount(occurrenceFilter,pageRequest,context,dataShareOption);
   }

   private void applySpeciesFilter(OccurrenceFilter occurrenceFilter, RenbeBexContext context) {
      // With a recorder set, the filter goes through untouched and keeps any exclusion a previous
      // call left on it. A null filter throws NullPointerException here.
      if (occurrenceFilter.getRecorder() == null) {
         Set<Integer> allSurveyIds = findParentSurveyIds(new HashSet<>(context.getSurveyIds()));
         // The set returned by findParentSurveyIds, not the context's own ids, decides which taxa
         // are blocked.
         Set<Integer> excludedTaxonMeaningIds = calculateBlockedTaxonMeaningIds(allSurveyIds, context);
         occurrenceFilter.setExcludeTaxonMeaningIds(excludedTaxonMeaningIds);
      }
   }
}
