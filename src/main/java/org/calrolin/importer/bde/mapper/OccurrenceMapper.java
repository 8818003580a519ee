/*
 * Maps an imported OccurrenceType onto an Occurrence. The determiner comes from the first entry of
 * the determiners list through PersonMapper, and the nested Taxon is built from the same source
 * object. UUID strings are converted by the default mapUUID method, which SampleMapperImpl also
 * reuses for sample UUIDs.
 */
package org.calrolin.importer.bde.mapper;

import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Taxon;

import java.util.UUID;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;
import org.torvovan.bde.model.OccurrenceType;

@Mapper(uses = PersonMapper.class)
public interface OccurrenceMapper
{
   public OccurrenceMapper INSTANCE = Mappers
         .getMapper(OccurrenceMapper.class);

   @Mappings({
               @Mapping(target = "comment", ignore = true),
               @Mapping(target = "determiner", source = "determiners"),
               @Mapping(target = "taxon", expression = "java(toTaxon(occurrenceType))")
   })
   Occurrence map(OccurrenceType occurrenceType);

   /**
    * Throws IllegalArgumentException when the string is not in the standard UUID form.
    */
   default UUID mapUUID(String value)
   {
      return UUID.fromString(value);
   }

   /**
    * The taxon external key joins the reference list and the reference with one space, so list L
    * and reference 12 give "L 12".
    */
   @Mappings({ @Mapping(target = "authority", ignore = true),
         @Mapping(target = "group", ignore = true),
         @Mapping(target = "id", ignore = true),
         @Mapping(target = "preferedName", ignore = true),
         @Mapping(target = "taxonGroup", ignore = true),
         @Mapping(target = "taxonMeaningId", ignore = true),
         @Mapping(target = "externalKey", expression = "java(occurrenceType.getTaxonRefList() + \" \" + occurrenceType.getTaxonRef() )")

   })
   Taxon toTaxon(OccurrenceType occurrenceType);
}
