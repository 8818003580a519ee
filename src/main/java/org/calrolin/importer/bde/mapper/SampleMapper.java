/*
 * Maps an imported SampleType to a Sample, using the occurrence, person, position and vague-date
 * mappers for nested values. Precision comes from the nested position, the recorder from the first
 * recorders entry, and the project becomes the survey title. After mapping, linkOccurrences gives
 * each occurrence a back-reference to its sample.
 */
package org.calrolin.importer.bde.mapper;

import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;
import org.torvovan.bde.model.OccurrenceType;
import org.torvovan.bde.model.OccurrencesType;
import org.torvovan.bde.model.SampleType;

@Mapper(uses = {
      OccurrenceMapper.class,
      PersonMapper.class,
      PositionMapper.class,
      VagueDateMapper.class
})
public interface SampleMapper
{
   SampleMapper INSTANCE = Mappers.getMapper(SampleMapper.class);

   @Mappings({
               @Mapping(target="precision", source="position.precision"),
               @Mapping(target="recorder", source="recorders"),
               @Mapping(target="survey.title", source="project")
   })
   Sample map(SampleType sampleType);

   // Each occurrence goes through the shared OccurrenceMapper instance, and source order is kept.
   default List<Occurrence> map(OccurrencesType occurrencesType) {

      List<Occurrence> occurrences = new ArrayList<>();

      List<OccurrenceType> occurrenceTypes = occurrencesType.getOccurrence();
      occurrenceTypes.forEach(ot -> occurrences.add(OccurrenceMapper.INSTANCE.map(ot)));


      return occurrences;
   }

   // Must run after the occurrences list is set, or there is nothing to link.
   @AfterMapping
   default void linkOccurrences(@MappingTarget Sample sample) {
       sample.getOccurrences().forEach(o -> o.setSample(sample));
   }
}
