/*
 * Copies a Coverage field by field into a new WS_Coverage: min, max, code and percentage, with no
 * id or links.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Coverage;
import de.ixrolix.renbebex.model.WS_Coverage;

public class CoverageMapperImpl implements CoverageMapper {

    @Override
    public WS_Coverage map(Coverage entity) {
        // Null input yields null, so a missing coverage passes through as null.
        if ( entity == null ) {
            return null;
        }

        WS_Coverage wS_Coverage = new WS_Coverage();

        wS_Coverage.setMin( entity.getMin() );
        wS_Coverage.setMax( entity.getMax() );
        wS_Coverage.setCode( entity.getCode() );
        wS_Coverage.setPercentage( entity.getPercentage() );

        return wS_Coverage;
    }
}
