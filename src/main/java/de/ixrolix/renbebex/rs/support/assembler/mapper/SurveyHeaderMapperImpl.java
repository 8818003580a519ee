/*
 * MapStruct-generated code for SurveyHeaderMapper: copies id, title, container flag and
 * availability, converts owner and portal through their mappers, then appends the links.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.renbebex.model.WS_SurveyHeader;

import java.util.List;

import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;

public class SurveyHeaderMapperImpl implements SurveyHeaderMapper {

	private final PersonMapper personMapper = Mappers.getMapper( PersonMapper.class );
	private final PortalMapper portalMapper = Mappers.getMapper( PortalMapper.class );

	@Override
	public WS_SurveyHeader toResource(SurveyHeader entity) {
		if ( entity == null ) {
			return null;
		}

		WS_SurveyHeader wS_SurveyHeader = new WS_SurveyHeader();

		wS_SurveyHeader.setEntiyId( entity.getId() );
		wS_SurveyHeader.setTitle( entity.getTitle() );
		wS_SurveyHeader.setContainer( entity.isContainer() );
		// Availability is sent as its enum constant name; null leaves it unset.
		if ( entity.getAvailability() != null ) {
			wS_SurveyHeader.setAvailability( entity.getAvailability().name() );
		}
		wS_SurveyHeader.setOwner( personMapper.toResource( entity.getOwner() ) );
		wS_SurveyHeader.setPortal( portalMapper.toResource( entity.getPortal() ) );
		// With a null links list on the new resource, createLinks is skipped entirely.
		if ( wS_SurveyHeader.getLinks() != null ) {
			List<Link> list = createLinks( entity );
			if ( list != null ) {
				wS_SurveyHeader.getLinks().addAll( list );
			}
		}

		return wS_SurveyHeader;
	}
}
