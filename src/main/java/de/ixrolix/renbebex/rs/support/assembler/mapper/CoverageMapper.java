/*
 * Declares the conversion of a Coverage entity into its WS_Coverage form.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Coverage;
import de.ixrolix.renbebex.model.WS_Coverage;

import org.mapstruct.Mapper;

@Mapper
public interface CoverageMapper {

	WS_Coverage map(Coverage coverage);
}
