/*
 * Converts VagueDateType to VagueDate, with VagueDateFactory choosing the result by type code.
 */
package org.calrolin.importer.bde.mapper;

import org.mapstruct.Mapper;
import org.torvovan.bde.model.VagueDateType;
import org.torvovan.vaguedate.VagueDate;

@Mapper(
      uses = VagueDateFactory.class)
public interface VagueDateMapper
{

   VagueDate map(VagueDateType in);
}
