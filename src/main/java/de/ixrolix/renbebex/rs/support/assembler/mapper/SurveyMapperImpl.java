/*
 * MapStruct-generated code for SurveyMapper: toResource copies the survey's fields, converts owner
 * and portal, sets the sample count to 0 and appends links; toResources applies it to each
 * element.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.renbebex.model.WS_Survey;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;

public class SurveyMapperImpl implements SurveyMapper {

	private final PersonMapper personMapper = Mappers.getMapper( PersonMapper.class );
	private final PortalMapper portalMapper = Mappers.getMapper( PortalMapper.class );

	@Override
	public WS_Survey toResource(Survey entity) {
		if ( entity == null ) {
			return null;
		}
		WS_Survey wS_Survey = new WS_Survey();
		wS_Survey.setEntiyId( entity.getId() );
		wS_Survey.setTitle( entity.getTitle() );
		wS_Survey.setContainer( entity.isContainer() );
		if ( entity.getAvailability() != null ) {
			wS_Survey.setAvailability( entity.getAvailability().name() );
		}
		wS_Survey.setOwner( personMapper.toResource( entity.getOwner() ) );
		wS_Survey.setPortal( portalMapper.toResource( entity.getPortal() ) );
		// The annotation's constant is the string "0", hence the parse; the result is always 0.
		wS_Survey.setSampleCount( Integer.parseInt( "0" ) );
		// Links are appended only when the new resource already holds a non-null list.
		if ( wS_Survey.getLinks() != null ) {
			List<Link> list = createLinks( entity );
			if ( list != null ) {
				wS_Survey.getLinks().addAll( list );
			}
		}

		return wS_Survey;
	}

	@Override
	public List<WS_Survey> toResources(List<Survey> surveys) {
		if ( surveys == null ) {
			return null;
		}

		// Null input yields null; otherwise size and order are kept, with null elements mapped to
		// null.
		List<WS_Survey> list = new ArrayList<WS_Survey>( surveys.size() );
		for ( Survey survey : surveys ) {
			list.add( toResource( survey ) );
		}

		return list;
	}
}
