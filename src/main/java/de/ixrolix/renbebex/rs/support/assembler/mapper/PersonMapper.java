/*
 * Turns a Person into a WS_Person resource under the Spring HATEOAS assembler contract, with the
 * id-to-entiyId and links mappings taken from CentralConfig. The links come from createLinks,
 * which toResource calls while filling the resource.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.renbebex.model.WS_Person;
import de.ixrolix.renbebex.rs.v1.PersonResource;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceAssembler;
import org.springframework.hateoas.jaxrs.JaxRsLinkBuilder;

@Mapper(config = CentralConfig.class)
public interface PersonMapper extends ResourceAssembler<Person, WS_Person> {

    /**
     * A shared instance from MapStruct's factory, so callers need no dependency injection.
     */
    public static PersonMapper INSTANCE = Mappers.getMapper(PersonMapper.class);

    @Override
	WS_Person toResource(Person entity);

    default List<Link> createLinks(Person person) {
        List<Link> linkList = new ArrayList<>();
        
		// self
		Link self = JaxRsLinkBuilder.linkTo(PersonResource.class).slash(person.getId()).withSelfRel();
		linkList.add(self);

		return linkList;
    }
}
