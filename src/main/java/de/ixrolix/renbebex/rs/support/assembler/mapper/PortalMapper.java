/*
 * Turns Portal entities into WS_Portal resources under the HATEOAS assembler contract, either
 * singly or as a list, with the id and links mappings taken from CentralConfig. Each resource
 * carries one self link from createLinks.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Portal;
import de.ixrolix.renbebex.model.WS_Portal;
import de.ixrolix.renbebex.rs.v1.PortalResource;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceAssembler;
import org.springframework.hateoas.jaxrs.JaxRsLinkBuilder;

@Mapper(config = CentralConfig.class)
public interface PortalMapper extends ResourceAssembler<Portal, WS_Portal> {

    /**
     * A shared instance from MapStruct's factory, usable without dependency injection.
     */
    public static PortalMapper INSTANCE = Mappers.getMapper(PortalMapper.class);	

    @Override 
	WS_Portal toResource(Portal entity);
    
	List<WS_Portal> toResources(List<Portal> portals);
	
    default List<Link> createLinks(Portal portal) {
        List<Link> linkList = new ArrayList<>();
        
		// self
		Link self = JaxRsLinkBuilder.linkTo(PortalResource.class).slash(portal.getId()).withSelfRel();
		linkList.add(self);

		return linkList;
    }
}
