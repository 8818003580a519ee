/*
 * Builds a Person from a PersonType field by field. It copies name, email and job, puts the source
 * id into externalKey and converts the working period through VagueDateMapper; a null input gives
 * null.
 */
package org.calrolin.importer.bde.mapper;

import de.ixrolix.botanik.renbebex.types.Person;

import org.mapstruct.factory.Mappers;
import org.torvovan.bde.model.PersonType;

public class PersonMapperImpl implements PersonMapper
{
   private final VagueDateMapper vagueDateMapper = Mappers
         .getMapper(VagueDateMapper.class);

   @Override
   public Person map(PersonType personType) {
      if (personType == null) {
         return null;
      }

      Person person = new Person();

      person.setExternalKey(personType.getId());
      person.setFirstName(personType.getFirstName());
      person.setLastName(personType.getLastName());
      person.setEmail(personType.getEmail());
      person.setJob(personType.getJob());
      person.setWorkingPeriod(vagueDateMapper.map(personType.getWorkingPeriod()));

      return person;
   }
}
