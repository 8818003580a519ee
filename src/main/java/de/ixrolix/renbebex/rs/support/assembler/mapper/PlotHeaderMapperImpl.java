/*
 * Builds a WS_PlotHeader from a ShoppingCartSample: it maps the survey, sets the sample UUID as
 * entity id, fills the clearing status, then appends the self link.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.renbebex.model.WS_PlotHeader;

import java.util.List;

import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;

public class PlotHeaderMapperImpl implements PlotHeaderMapper {

    /**
     * The survey header mapper is resolved once per instance through Mappers.getMapper.
     */
    private final SurveyHeaderMapper surveyHeaderMapper = Mappers.getMapper( SurveyHeaderMapper.class );

    @Override
    public WS_PlotHeader toResource(ShoppingCartSample entity) {
        if ( entity == null ) {
            return null;
        }

        WS_PlotHeader wS_PlotHeader = new WS_PlotHeader();

        wS_PlotHeader.setSurvey( surveyHeaderMapper.toResource( entity.getSampleSurvey() ) );
        wS_PlotHeader.setEntityId( entity.getSampleUUID() );
        wS_PlotHeader.setClearingStatus( createClearingStatus( entity ) );

        // createLinks runs only if the new WS_PlotHeader already has a links list; with a null
        // list no link is built.
        if ( wS_PlotHeader.getLinks() != null ) {
            List<Link> list = createLinks( entity );
            if ( list != null ) {
                wS_PlotHeader.getLinks().addAll( list );
            }
        }

        return wS_PlotHeader;
    }
}
