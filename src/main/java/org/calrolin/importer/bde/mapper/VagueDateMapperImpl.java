/*
 * Turns a BDE vague date element into a VagueDate through one factory created with the mapper.
 */
package org.calrolin.importer.bde.mapper;

import org.torvovan.bde.model.VagueDateType;
import org.torvovan.vaguedate.VagueDate;

public class VagueDateMapperImpl implements VagueDateMapper
{
   private final VagueDateFactory vagueDateFactory = new VagueDateFactory();

   @Override
   public VagueDate map(VagueDateType in) {
      // An absent date element maps to null without reaching the factory.
      if (in == null) {
         return null;
      }

      // Null for any type code VagueDateFactory does not handle.
      return vagueDateFactory.createVagueDate(in);
   }
}
