/*
 * MapStruct-generated code for ShoppingCartMapper. toResource builds a WS_ShoppingCart with the
 * same header mappings as the header mapper, converts each sample through PlotHeaderMapper into
 * the plots list, converts the owner through PersonMapper and appends the links from createLinks.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.renbebex.model.WS_PlotHeader;
import de.ixrolix.renbebex.model.WS_Proposal;
import de.ixrolix.renbebex.model.WS_ShoppingCart;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;

public class ShoppingCartMapperImpl implements ShoppingCartMapper {

	/**
	 * Both nested mappers come from MapStruct's factory, matching the uses list in
	 * ShoppingCartMapperConfig.
	 */
	private final PlotHeaderMapper plotHeaderMapper = Mappers.getMapper( PlotHeaderMapper.class );
	private final PersonMapper personMapper = Mappers.getMapper( PersonMapper.class );

	@Override
	public WS_ShoppingCart toResource(ShoppingCart entity) {
		if ( entity == null ) {
			return null;
		}

		WS_ShoppingCart wS_ShoppingCart = new WS_ShoppingCart();

		wS_ShoppingCart.setProposal( shoppingCartToWS_Proposal( entity ) );
		wS_ShoppingCart.setEntityId( entity.getUuid() );
		wS_ShoppingCart.setTitle( entity.getName() );
		// A null sample list leaves plots null rather than empty.
		wS_ShoppingCart.setPlots( shoppingCartSampleListToWS_PlotHeaderList( entity.getSamples() ) );
		wS_ShoppingCart.setOwner( personMapper.toResource( entity.getOwner() ) );
		// The status is sent as its enum constant name; a null status leaves it unset.
		if ( entity.getStatus() != null ) {
			wS_ShoppingCart.setStatus( entity.getStatus().name() );
		}
		wS_ShoppingCart.setNumberOfPlots( entity.getNumberOfPlots() );
		// Links are added only when the resource's list is non-null; createLinks then runs once
		// per conversion.
		if ( wS_ShoppingCart.getLinks() != null ) {
			List<Link> list = createLinks( entity );
			if ( list != null ) {
				wS_ShoppingCart.getLinks().addAll( list );
			}
		}

		return wS_ShoppingCart;
	}

	/**
	 * For a non-null cart the five proposal fields are always copied, so the resource carries a
	 * proposal object even when they are all null.
	 */
	protected WS_Proposal shoppingCartToWS_Proposal(ShoppingCart shoppingCart) {
		if ( shoppingCart == null ) {
			return null;
		}

		WS_Proposal wS_Proposal = new WS_Proposal();

		wS_Proposal.setResults( shoppingCart.getProposalResults() );
		wS_Proposal.setVegetationTypes( shoppingCart.getProposalVegetationTypes() );
		wS_Proposal.setContent( shoppingCart.getProposal() );
		wS_Proposal.setTitel( shoppingCart.getProposalTitel() );
		wS_Proposal.setQuidProQuo( shoppingCart.getProposalQuidProQuo() );

		return wS_Proposal;
	}

	/**
	 * Null input gives null; otherwise size and order are kept, each sample converted by
	 * PlotHeaderMapper.
	 */
	protected List<WS_PlotHeader> shoppingCartSampleListToWS_PlotHeaderList(List<ShoppingCartSample> list) {
		if ( list == null ) {
			return null;
		}

		List<WS_PlotHeader> list1 = new ArrayList<WS_PlotHeader>( list.size() );
		for ( ShoppingCartSample shoppingCartSample : list ) {
			list1.add( plotHeaderMapper.toResource( shoppingCartSample ) );
		}

		return list1;
	}
}
