/*
 * Declares the Occurrence conversion, handing the taxon to TaxonMapper and the coverage to
 * CoverageMapper.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.renbebex.model.WS_Occurrence;

import org.mapstruct.Mapper;

@Mapper(uses = { TaxonMapper.class, CoverageMapper.class })
public interface OccurrenceMapper  {

	WS_Occurrence toResource(Occurrence entity);
}
