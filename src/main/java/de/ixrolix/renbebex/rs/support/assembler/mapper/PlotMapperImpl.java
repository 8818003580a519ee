/*
 * Builds a WS_Plot from a Sample and its ShoppingCart. Each nested part of the sample goes to its
 * own mapper held in a field, and the occurrence list is converted element by element. The
 * clearing status and self link are then computed from the sample and cart together.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.renbebex.model.WS_Occurrence;
import de.ixrolix.renbebex.model.WS_Plot;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;

public class PlotMapperImpl implements PlotMapper {

    /**
     * Every helper mapper is fetched once per instance through Mappers.getMapper and shared by all
     * calls.
     */
    private final SurveyMapper surveyMapper = Mappers.getMapper( SurveyMapper.class );
    private final PositionMapper positionMapper = Mappers.getMapper( PositionMapper.class );
    private final OccurrenceMapper occurrenceMapper = Mappers.getMapper( OccurrenceMapper.class );
    private final VagueDateMapper vagueDateMapper = Mappers.getMapper( VagueDateMapper.class );
    private final CoverScaleMapper coverScaleMapper = Mappers.getMapper( CoverScaleMapper.class );
    private final TurbovegAttributeMapper turbovegAttributeMapper = Mappers.getMapper( TurbovegAttributeMapper.class );

    @Override
    public WS_Plot toResource(Sample entity, ShoppingCart shoppingCart) {
        // Null is returned only when both arguments are null; a sample with a null cart, or a cart
        // with a null sample, still gets past this check.
        if ( entity == null && shoppingCart == null ) {
            return null;
        }

        WS_Plot wS_Plot = new WS_Plot();

        // Sample fields are copied only when a sample is given. The clearing status and links
        // below are computed either way.
        if ( entity != null ) {
            wS_Plot.setEntityId( entity.getUuid() );
            wS_Plot.setSurvey( surveyMapper.toResource( entity.getSurvey() ) );
            wS_Plot.setPosition( positionMapper.map( entity.getPosition() ) );
            wS_Plot.setDate( vagueDateMapper.map( entity.getDate() ) );
            wS_Plot.setOccurrences( occurrenceListToWS_OccurrenceList( entity.getOccurrences() ) );
            wS_Plot.setArea( entity.getArea() );
            wS_Plot.setPrecision( entity.getPrecision() );
            wS_Plot.setLocationComment( entity.getLocationComment() );
            wS_Plot.setCoverScale( coverScaleMapper.map( entity.getCoverScale() ) );
            wS_Plot.setTurbovegAttributes( turbovegAttributeMapper.map( entity.getTurbovegAttributes() ) );
        }
        wS_Plot.setClearingStatus( createClearingStatus( entity, shoppingCart ) );

        // Links are added only if the new WS_Plot starts with a non-null links list to append to.
        if ( wS_Plot.getLinks() != null ) {
            List<Link> list = createLinks( entity, shoppingCart );
            if ( list != null ) {
                wS_Plot.getLinks().addAll( list );
            }
        }

        return wS_Plot;
    }

    /**
     * A null list maps to null. Otherwise the result keeps the size and order of the input, with
     * each Occurrence passed to OccurrenceMapper, so a null element becomes a null entry.
     */
    protected List<WS_Occurrence> occurrenceListToWS_OccurrenceList(List<Occurrence> list) {
        if ( list == null ) {
            return null;
        }

        List<WS_Occurrence> list1 = new ArrayList<WS_Occurrence>( list.size() );
        for ( Occurrence occurrence : list ) {
            list1.add( occurrenceMapper.toResource( occurrence ) );
        }

        return list1;
    }
}
