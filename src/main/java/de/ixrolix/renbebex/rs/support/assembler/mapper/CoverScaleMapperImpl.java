/*
 * Copies a CoverScale into a new WS_CoverScale: id becomes entiyId, scaleName becomes name, and
 * code is copied as is, with no links.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.CoverScale;
import de.ixrolix.renbebex.model.WS_CoverScale;

public class CoverScaleMapperImpl implements CoverScaleMapper {

    @Override
    public WS_CoverScale map(CoverScale entity) {
        // A null entity maps to null rather than to an empty object.
        if ( entity == null ) {
            return null;
        }

        WS_CoverScale wS_CoverScale = new WS_CoverScale();

        wS_CoverScale.setEntiyId( entity.getId() );
        wS_CoverScale.setName( entity.getScaleName() );
        wS_CoverScale.setCode( entity.getCode() );

        return wS_CoverScale;
    }
}
