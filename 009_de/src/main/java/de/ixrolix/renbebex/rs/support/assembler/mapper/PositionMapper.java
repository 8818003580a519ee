package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.renbebex.model.WS_Position;

import org.mapstruct.Mapper;
import org.torvovan.mtbhelper.MTB;

@Mapper
public interface PositionMapper {

	WS_Position map(Position mtb);
	
	/**
	 * Turns the MTB field into its string form. The generated code passes getMtb() unchecked, so
	 * it must be non-null.
	 */
	default String map(MTB value) {
	     return value.getMtb();
	}
}
