/*
 * Chooses how a Position is created from the source's spatial reference system, acting as the
 * MapStruct object factory for PositionMapper.
 */
package org.calrolin.importer.bde.mapper;

import de.ixrolix.botanik.renbebex.types.Position;

import org.mapstruct.ObjectFactory;
import org.torvovan.bde.model.PositionType;
import org.torvovan.position.PositionFactory;
import org.torvovan.position.PositionFactoryImpl;

public class PositionMapperFactory
{
   private PositionFactory positionFactory = new PositionFactoryImpl();

   @ObjectFactory
   public Position create(PositionType position)
   {
      if ("DE-MTB".equals(position.getSrefSystem()))
      {
         return positionFactory
               .createFromMTB(position.getMtb());
      }
      else if (position.getSrefSystem().startsWith("EPSG-"))
      {
         // The EPSG code is the text after the five-character prefix, so "EPSG-4326" gives 4326. A
         // non-numeric suffix throws NumberFormatException, and any other system returns null.
         return positionFactory
               .create(position.getWkt(),
                     Integer.valueOf(position.getSrefSystem().substring(5)));
      }
      return null;
   }
}
