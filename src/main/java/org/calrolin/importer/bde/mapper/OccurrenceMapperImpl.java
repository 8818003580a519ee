/*
 * Fills a new Occurrence field by field with the determiner, external key, UUID and taxon, and
 * leaves comment unset. toTaxon sets only the name and the combined external key, so every other
 * Taxon field keeps its default.
 */
package org.calrolin.importer.bde.mapper;

import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Taxon;

import org.mapstruct.factory.Mappers;
import org.torvovan.bde.model.OccurrenceType;

public class OccurrenceMapperImpl implements OccurrenceMapper
{
   private final PersonMapper personMapper = Mappers
         .getMapper(PersonMapper.class);

   @Override
   public Occurrence map(OccurrenceType occurrenceType) {
      if (occurrenceType == null) {
         return null;
      }

      Occurrence occurrence = new Occurrence();

      // Only the first determiner is used, and an empty or null list gives a null determiner.
      occurrence.setDeterminer(personMapper.map(occurrenceType.getDeterminers()));
      occurrence.setExternalKey(occurrenceType.getExternalKey());
      occurrence.setUuid(mapUUID(occurrenceType.getUuid()));
      occurrence.setTaxon(toTaxon(occurrenceType));

      return occurrence;
   }

   @Override
   public Taxon toTaxon(OccurrenceType occurrenceType) {
      if (occurrenceType == null) {
         return null;
      }

      Taxon taxon = new Taxon();

      taxon.setName(occurrenceType.getName());
      taxon.setExternalKey(occurrenceType.getTaxonRefList() + " " + occurrenceType.getTaxonRef() );

      return taxon;
   }
}
