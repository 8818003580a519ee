package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.BaseType;
import de.ixrolix.renbebex.model.WS_BaseType;

import org.mapstruct.MapperConfig;
import org.mapstruct.Mapping;
import org.mapstruct.MappingInheritanceStrategy;
import org.mapstruct.Mappings;

/**
 * This central config  for the mappers offers following features:
 * - Automatic link creation for all entities 
 * 
 */
@MapperConfig(mappingInheritanceStrategy = MappingInheritanceStrategy.AUTO_INHERIT_FROM_CONFIG)
 
public interface CentralConfig {
		
	/**
	 * With AUTO_INHERIT_FROM_CONFIG, every mapper using this config inherits these mappings. Its
	 * parameter must be named entity and it must offer createLinks(entity), unless it overrides
	 * links.
	 */
	@Mappings({			
		// Entity ID
		@Mapping(source = "id", target = "entiyId"),
		// Links
		@Mapping(target = "links", expression = "java(createLinks(entity))")  
	})
	WS_BaseType anyBaseTypeToWSType(BaseType entity);
}
