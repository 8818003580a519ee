package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.renbebex.model.WS_Position;

import org.mapstruct.Mapper;
import org.torvovan.mtbhelper.MTB;

@Mapper
public interface PositionMapper {

	WS_Position map(Position position);
	
	/**
	 * Turns the MTB field into its string form; a position without one gets none.
	 */
	default String map(MTB value) {
	     return value == null ? null : value.getMtb();
	}
}
