/*
 * MapStruct-generated code for ShoppingCartHeaderMapper. It copies a ShoppingCartHeader into a new
 * WS_ShoppingCartHeader, nests the flat proposal fields into a WS_Proposal, converts the owner
 * through PersonMapper and appends the self links; toResources repeats this for each list element.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.ShoppingCartHeader;
import de.ixrolix.renbebex.model.WS_Proposal;
import de.ixrolix.renbebex.model.WS_ShoppingCartHeader;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;

public class ShoppingCartHeaderMapperImpl implements ShoppingCartHeaderMapper {

	/**
	 * Obtained from MapStruct's factory because PersonMapper is in the config's uses list.
	 */
	private final PersonMapper personMapper = Mappers.getMapper( PersonMapper.class );

	@Override
	public WS_ShoppingCartHeader toResource(ShoppingCartHeader entity) {
		if ( entity == null ) {
			return null;
		}

		WS_ShoppingCartHeader wS_ShoppingCartHeader = new WS_ShoppingCartHeader();

		// A proposal object is created for every non-null entity, even when all five proposal
		// fields are null.
		wS_ShoppingCartHeader.setProposal( shoppingCartHeaderToWS_Proposal( entity ) );
		wS_ShoppingCartHeader.setEntityId( entity.getUuid() );
		wS_ShoppingCartHeader.setTitle( entity.getName() );
		wS_ShoppingCartHeader.setOwner( personMapper.toResource( entity.getOwner() ) );
		// The status enum is sent as its constant name; a null status leaves the target's status
		// unset.
		if ( entity.getStatus() != null ) {
			wS_ShoppingCartHeader.setStatus( entity.getStatus().name() );
		}
		wS_ShoppingCartHeader.setNumberOfPlots( entity.getNumberOfPlots() );
		// Links go into the list the new resource already holds; if getLinks returns null,
		// createLinks is never called and no links are added.
		if ( wS_ShoppingCartHeader.getLinks() != null ) {
			List<Link> list = createLinks( entity );
			if ( list != null ) {
				wS_ShoppingCartHeader.getLinks().addAll( list );
			}
		}

		return wS_ShoppingCartHeader;
	}

	@Override
	public List<WS_ShoppingCartHeader> toResources(List<ShoppingCartHeader> entities) {
		if ( entities == null ) {
			return null;
		}

		// Null input gives null; otherwise size and order are kept, and a null element becomes a
		// null entry.
		List<WS_ShoppingCartHeader> list = new ArrayList<WS_ShoppingCartHeader>( entities.size() );
		for ( ShoppingCartHeader shoppingCartHeader : entities ) {
			list.add( toResource( shoppingCartHeader ) );
		}

		return list;
	}

	protected WS_Proposal shoppingCartHeaderToWS_Proposal(ShoppingCartHeader shoppingCartHeader) {
		if ( shoppingCartHeader == null ) {
			return null;
		}

		WS_Proposal wS_Proposal = new WS_Proposal();

		wS_Proposal.setResults( shoppingCartHeader.getProposalResults() );
		wS_Proposal.setVegetationTypes( shoppingCartHeader.getProposalVegetationTypes() );
		wS_Proposal.setContent( shoppingCartHeader.getProposal() );
		wS_Proposal.setTitel( shoppingCartHeader.getProposalTitel() );
		wS_Proposal.setQuidProQuo( shoppingCartHeader.getProposalQuidProQuo() );

		return wS_Proposal;
	}
}
