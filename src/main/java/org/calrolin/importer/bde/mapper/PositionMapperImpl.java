package org.calrolin.importer.bde.mapper;

import de.ixrolix.botanik.renbebex.types.Position;

import org.torvovan.bde.model.PositionType;

public class PositionMapperImpl implements PositionMapper
{
   private final PositionMapperFactory positionMapperFactory = new PositionMapperFactory();

   @Override
   public Position map(PositionType positionType) {
      if (positionType == null) {
         return null;
      }

      // The factory decides the concrete position (none for an sref system it does not know).
      // The code is applied afterwards so it is not lost.
      Position position = positionMapperFactory.create(positionType);

      if (position != null) {
         position.setCode(toString(positionType.getCode()));
      }

      return position;
   }
}
