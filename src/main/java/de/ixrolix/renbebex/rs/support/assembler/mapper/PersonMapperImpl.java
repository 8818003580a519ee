/*
 * Fills a new WS_Person with id, first name and last name, then appends the self link from
 * createLinks.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.renbebex.model.WS_Person;

import java.util.List;

import org.springframework.hateoas.Link;

public class PersonMapperImpl implements PersonMapper {

    @Override
    public WS_Person toResource(Person entity) {
        // A null person maps to null.
        if ( entity == null ) {
            return null;
        }

        WS_Person wS_Person = new WS_Person();

        wS_Person.setEntiyId( entity.getId() );
        wS_Person.setFirstName( entity.getFirstName() );
        wS_Person.setLastName( entity.getLastName() );

        // Links are added only when the new WS_Person already holds a non-null links list;
        // otherwise createLinks is never called and the result has no links.
        if ( wS_Person.getLinks() != null ) {
            List<Link> list = createLinks( entity );
            if ( list != null ) {
                wS_Person.getLinks().addAll( list );
            }
        }

        return wS_Person;
    }
}
