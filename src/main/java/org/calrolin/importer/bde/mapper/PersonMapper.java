/*
 * Converts imported PersonType records into Person objects. The source id is stored as externalKey
 * rather than id, audit and permission fields are left unset, and working periods go through
 * VagueDateMapper.
 */
package org.calrolin.importer.bde.mapper;

import de.ixrolix.botanik.renbebex.types.Person;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;
import org.torvovan.bde.model.PersonType;

@Mapper(
      uses = VagueDateMapper.class)
public interface PersonMapper
{
   PersonMapper INSTANCE = Mappers.getMapper(PersonMapper.class);

   @Mappings({ @Mapping(target = "allowEdit", ignore = true),
         @Mapping(target = "createdBy", ignore = true),
         @Mapping(target = "creationDate", ignore = true),
         @Mapping(target = "modificationDate", ignore = true),
         @Mapping(target = "modifiedBy", ignore = true),
         @Mapping(target = "websiteId", ignore = true),
         @Mapping(target = "initials", ignore = true),
         @Mapping(target = "externalKey", source = "id"),
         @Mapping(target = "id", ignore = true) })
   Person map(PersonType personType);

   /**
    * Reduces a list to its first element: a null or empty list gives null, and any further entries
    * are ignored. The cast throws ClassCastException if the first element is not a PersonType.
    */
   default Person map(List<Object> persons)
   {
      if (CollectionUtils.isNotEmpty(persons))
      {
         return map((PersonType) persons.get(0));
      }
      return null;
   }

}
