/*
 * Converts shopping cart headers into their web-service form through MapStruct, taking the field
 * mappings from ShoppingCartMapperConfig. The generated toResource fills the fields and then
 * appends the links that createLinks builds for the same entity.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.renbebex.model.WS_ShoppingCartHeader;
import de.ixrolix.renbebex.rs.v1.ShoppingCartResource;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceAssembler;
import org.springframework.hateoas.jaxrs.JaxRsLinkBuilder;

/**
 * Mapper between {@link ShoppingCartHeader} and {@link WS_ShoppingCartHeader}.
 *
 */
@Mapper(config = ShoppingCartMapperConfig.class)
public interface ShoppingCartHeaderMapper extends ResourceAssembler<ShoppingCartHeader, WS_ShoppingCartHeader> {

	/**
	 * Shared instance looked up through MapStruct's factory, which loads
	 * ShoppingCartHeaderMapperImpl.
	 */
	ShoppingCartHeaderMapper INSTANCE = Mappers.getMapper(ShoppingCartHeaderMapper.class);

	@Override
	WS_ShoppingCartHeader toResource(ShoppingCartHeader entity);

	/**
	 * Builds one self link: the ShoppingCartResource base path plus the cart's uuid as an extra
	 * segment.
	 */
	default  List<Link> createLinks(ShoppingCartHeader shoppingCartHeader){
		ArrayList<Link> linkList = new ArrayList<Link>();
		linkList.add(JaxRsLinkBuilder.linkTo(ShoppingCartResource.class).slash(shoppingCartHeader.getUuid()).withSelfRel());

		return linkList;
	}

	List<WS_ShoppingCartHeader> toResources(List<ShoppingCartHeader> entities);
}
