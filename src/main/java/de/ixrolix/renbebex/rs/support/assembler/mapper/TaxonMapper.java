/*
 * Declares the MapStruct mapping from a domain Taxon to its WS_Taxon resource.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.renbebex.model.WS_Taxon;

import org.mapstruct.Mapper;

/**
 * Mapping for {@link Taxon}s
 *
 */
@Mapper
public interface TaxonMapper {

    WS_Taxon map(Taxon taxon);

}
