/*
 * Copies a Position into a new WS_Position. The MTB value is turned into its string by the
 * interface's default map method, and the type into its name().
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Position;
import de.ixrolix.renbebex.model.WS_Position;

public class PositionMapperImpl implements PositionMapper {

    @Override
    public WS_Position map(Position entity) {
        if ( entity == null ) {
            return null;
        }

        WS_Position wS_Position = new WS_Position();

        wS_Position.setCode( entity.getCode() );
        wS_Position.setEpsg( entity.getEpsg() );
        wS_Position.setMtb( map( entity.getMtb() ) );
        // A null type leaves the WS_Position type unset instead of failing on name().
        if ( entity.getType() != null ) {
            wS_Position.setType( entity.getType().name() );
        }
        wS_Position.setWkt( entity.getWkt() );
        wS_Position.setWktEpsg( entity.getWktEpsg() );

        return wS_Position;
    }
}
