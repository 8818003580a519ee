/*
 * Converts a full shopping cart into its web-service form, with the header field mappings
 * inherited from ShoppingCartMapperConfig and the samples turned into plot headers.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.renbebex.model.WS_ShoppingCart;
import de.ixrolix.renbebex.rs.v1.ShoppingCartResource;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceAssembler;
import org.springframework.hateoas.jaxrs.JaxRsLinkBuilder;

/**
 * Mapper between {@link ShoppingCart} and {@link WS_ShoppingCart}.
 *
 */
@Mapper(config = ShoppingCartMapperConfig.class)
public interface ShoppingCartMapper extends ResourceAssembler<ShoppingCart, WS_ShoppingCart> {

	ShoppingCartMapper INSTANCE = Mappers.getMapper(ShoppingCartMapper.class);

	/**
	 * The cart's samples go to the resource's plots, each sample passing through PlotHeaderMapper
	 * from the config's uses list.
	 */
	@Override
	@Mapping(source = "samples", target = "plots")
	WS_ShoppingCart toResource(ShoppingCart entity);

	/**
	 * One self link: the ShoppingCartResource path plus the cart's uuid.
	 */
	default  List<Link> createLinks(ShoppingCart shoppingCart){
		ArrayList<Link> linkList = new ArrayList<Link>();
		linkList.add(JaxRsLinkBuilder.linkTo(ShoppingCartResource.class).slash(shoppingCart.getUuid()).withSelfRel());

		return linkList;
	}
}
