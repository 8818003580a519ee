/*
 * Copies a Portal's id, title and url into a new WS_Portal and adds the self link. Lists are
 * mapped by reusing the single-entity method.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Portal;
import de.ixrolix.renbebex.model.WS_Portal;

import java.util.ArrayList;
import java.util.List;

import org.springframework.hateoas.Link;

public class PortalMapperImpl implements PortalMapper {

    @Override
    public WS_Portal toResource(Portal entity) {
        // A null portal maps to null.
        if ( entity == null ) {
            return null;
        }

        WS_Portal wS_Portal = new WS_Portal();

        wS_Portal.setEntiyId( entity.getId() );
        wS_Portal.setTitle( entity.getTitle() );
        wS_Portal.setUrl( entity.getUrl() );

        // The self link is attached only when WS_Portal provides a non-null links list to add to.
        if ( wS_Portal.getLinks() != null ) {
            List<Link> list = createLinks( entity );
            if ( list != null ) {
                wS_Portal.getLinks().addAll( list );
            }
        }

        return wS_Portal;
    }

    @Override
    public List<WS_Portal> toResources(List<Portal> portals) {
        if ( portals == null ) {
            return null;
        }

        List<WS_Portal> list = new ArrayList<WS_Portal>( portals.size() );
        for ( Portal portal : portals ) {
            list.add( toResource( portal ) );
        }

        return list;
    }
}
