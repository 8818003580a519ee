/*
 * Builds a WS_Occurrence from an Occurrence. The nested coverage and taxon go to their own
 * mappers, and the uuid is copied directly.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.renbebex.model.WS_Occurrence;

import org.mapstruct.factory.Mappers;

public class OccurrenceMapperImpl implements OccurrenceMapper {

    /**
     * Both helper mappers are looked up once per instance through Mappers.getMapper and reused on
     * every call.
     */
    private final TaxonMapper taxonMapper = Mappers.getMapper( TaxonMapper.class );
    private final CoverageMapper coverageMapper = Mappers.getMapper( CoverageMapper.class );

    @Override
    public WS_Occurrence toResource(Occurrence entity) {
        // A null occurrence maps to null; nested values are passed to the helper mappers as they
        // are.
        if ( entity == null ) {
            return null;
        }

        WS_Occurrence wS_Occurrence = new WS_Occurrence();

        wS_Occurrence.setCoverage( coverageMapper.map( entity.getCoverage() ) );
        wS_Occurrence.setTaxon( taxonMapper.map( entity.getTaxon() ) );
        wS_Occurrence.setUuid( entity.getUuid() );

        return wS_Occurrence;
    }
}
