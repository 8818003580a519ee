/*
 * Maps a PositionType to a Position whose concrete instance comes from PositionMapperFactory,
 * chosen by spatial reference system. Geometry-related targets are ignored here so the values set
 * by the factory stay intact, and the code is rendered through toString.
 */
package org.calrolin.importer.bde.mapper;

import de.ixrolix.botanik.renbebex.types.Position;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.torvovan.bde.model.PositionType;

@Mapper(uses = PositionMapperFactory.class)
public interface PositionMapper
{
   @Mappings({ @Mapping(target = "epsg", ignore = true),
         @Mapping(target = "incomplete", ignore = true),
         @Mapping(target = "obfusicated", ignore = true),
         @Mapping(target = "posCenter", ignore = true),
         @Mapping(target = "posNW", ignore = true),
         @Mapping(target = "posSE", ignore = true),
         @Mapping(target = "type", ignore = true),
         @Mapping(target = "wktEpsg", ignore = true),
         @Mapping(target = "mtb", ignore = true),
         @Mapping(target = "wkt", ignore = true)

   })
   Position map(PositionType position);

   default String toString(PositionType.Code code) {
      if (code == null) {
         return null;
      }

      // A blank or whitespace-only system gives the value alone; otherwise system and value are
      // joined, so system S and value 7 give "S - 7".
      if (StringUtils.isNotBlank(code.getSystem()))
      {
         return code.getSystem() + " - " + code.getValue();
      }
      else
      {
         return code.getValue();
      }
   }
}
