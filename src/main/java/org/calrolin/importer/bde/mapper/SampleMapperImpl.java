/*
 * Builds a Sample from a SampleType step by step: survey, recorder, optional precision, position,
 * occurrences, UUID and date. It then links each occurrence back to the sample. Helper mappers are
 * obtained once per instance through Mappers.getMapper and held in fields.
 */
package org.calrolin.importer.bde.mapper;

import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.Survey;

import org.mapstruct.factory.Mappers;
import org.torvovan.bde.model.PositionType;
import org.torvovan.bde.model.SampleType;

public class SampleMapperImpl implements SampleMapper
{
   private final OccurrenceMapper occurrenceMapper = Mappers
         .getMapper(OccurrenceMapper.class);
   private final PersonMapper personMapper = Mappers
         .getMapper(PersonMapper.class);
   private final PositionMapper positionMapper = Mappers
         .getMapper(PositionMapper.class);
   private final VagueDateMapper vagueDateMapper = Mappers
         .getMapper(VagueDateMapper.class);

   @Override
   public Sample map(SampleType sampleType) {
      if (sampleType == null) {
         return null;
      }

      Sample sample = new Sample();

      sample.setSurvey(sampleTypeToSurvey(sampleType));
      sample.setRecorder(personMapper.map(sampleType.getRecorders()));
      // Precision is written only when the source position and its precision are both present;
      // otherwise the Sample keeps the precision it starts with.
      Integer precision = sampleTypePositionPrecision(sampleType);
      if (precision != null) {
         sample.setPrecision(precision);
      }
      sample.setPosition(positionMapper.map(sampleType.getPosition()));
      sample.setOccurrences(map(sampleType.getOccurrences()));
      // Reuses OccurrenceMapper's UUID parsing, so a malformed sample UUID throws
      // IllegalArgumentException.
      sample.setUuid(occurrenceMapper.mapUUID(sampleType.getUuid()));
      sample.setDate(vagueDateMapper.map(sampleType.getDate()));

      // Called last because it walks the occurrences set above.
      linkOccurrences(sample);

      return sample;
   }

   /**
    * Wraps the project string in a new Survey as its title.
    */
   protected Survey sampleTypeToSurvey(SampleType sampleType) {
      if (sampleType == null) {
         return null;
      }

      Survey survey = new Survey();

      survey.setTitle(sampleType.getProject());

      return survey;
   }

   private Integer sampleTypePositionPrecision(SampleType sampleType) {
      if (sampleType == null) {
         return null;
      }
      PositionType position = sampleType.getPosition();
      if (position == null) {
         return null;
      }
      Integer precision = position.getPrecision();
      if (precision == null) {
         return null;
      }
      return precision;
   }
}
