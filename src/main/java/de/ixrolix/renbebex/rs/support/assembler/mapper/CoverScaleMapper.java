/*
 * Declares how a CoverScale entity becomes a WS_CoverScale. The scaleName field goes to name,
 * links are left unset, and everything else follows the shared config.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.CoverScale;
import de.ixrolix.renbebex.model.WS_CoverScale;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(config = CentralConfig.class)
public interface CoverScaleMapper  {

	@Mappings({
			@Mapping(source = "scaleName", target = "name"),
			@Mapping(target = "links", ignore = true)
	})	
	WS_CoverScale map(CoverScale entity);
}
