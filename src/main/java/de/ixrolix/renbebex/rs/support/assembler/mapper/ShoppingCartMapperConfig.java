/*
 * Shared MapStruct setup for the shopping cart mappers: it lists PlotHeaderMapper and PersonMapper
 * for nested conversions and defines a prototype method whose mappings are inherited automatically
 * by mapper methods whose source and target types are assignable to its own.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.renbebex.model.WS_ShoppingCartHeader;

import org.mapstruct.MapperConfig;
import org.mapstruct.Mapping;
import org.mapstruct.MappingInheritanceStrategy;
import org.mapstruct.Mappings;

/**
 * Gemeinsame Konfiguration der {@link ShoppingCartMapper} Mapper.
 *
 */
@MapperConfig(uses = { PlotHeaderMapper.class, PersonMapper.class }, mappingInheritanceStrategy = MappingInheritanceStrategy.AUTO_INHERIT_FROM_CONFIG)
public interface ShoppingCartMapperConfig {

	// Moves the flat proposal getters into the nested proposal object, renames uuid to entityId
	// and name to title, and fills links by calling the mapper's own createLinks with the entity.
	@Mappings({
			@Mapping(source = "uuid", target = "entityId"),
			@Mapping(source = "proposal", target = "proposal.content"),
			@Mapping(source = "proposalQuidProQuo", target = "proposal.quidProQuo"),
			@Mapping(source = "proposalResults", target = "proposal.results"),
			@Mapping(source = "proposalTitel", target = "proposal.titel"),
			@Mapping(source = "proposalVegetationTypes", target = "proposal.vegetationTypes"),
			@Mapping(source = "name", target = "title"), @Mapping(target = "links", expression = "java(createLinks(entity))") })
	WS_ShoppingCartHeader toWSType(ShoppingCartHeader entity);
}
