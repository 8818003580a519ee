/*
 * Maps a Sample to a full WS_Plot in the context of a ShoppingCart. Nested parts (survey,
 * position, occurrences, date, cover scale, attributes) go to the listed mappers. The cart is
 * needed both for the clearing status and for the self link, which addresses the plot under that
 * cart. toResources applies the single mapping to each sample of a list.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.renbebex.model.WS_Plot;
import de.ixrolix.renbebex.rs.support.assembler.LinkBuilder;
import de.ixrolix.renbebex.rs.v1.ShoppingCartResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;

@Mapper(uses = { SurveyMapper.class, PositionMapper.class
		, OccurrenceMapper.class
		, VagueDateMapper.class
		, CoverScaleMapper.class
		, TurbovegAttributeMapper.class
})
public interface PlotMapper  {
	
	public static PlotMapper INSTANCE = Mappers.getMapper(PlotMapper.class);
	
	@Mappings({
		@Mapping(source = "entity.uuid", target = "entityId") 
		// Links
		, @Mapping(target = "links", expression = "java(createLinks(entity, shoppingCart))") 
		, @Mapping(target = "clearingStatus", expression = "java(createClearingStatus(entity, shoppingCart))") 
	})
	WS_Plot toResource(Sample entity, ShoppingCart shoppingCart);
	
	// Maps each sample with the same cart and skips null results, keeping the input order. An
	// empty list gives an empty list.
	default List<WS_Plot> toResources(List<Sample> entities, ShoppingCart shoppingCart) {
		List<WS_Plot> plots = new ArrayList<>();
		
		for (Sample e: entities) {
			WS_Plot p = toResource(e, shoppingCart);
			if (p != null) plots.add(p);
		}
		
		return plots;
	}
	
	// Returns the status text of the first clearing in the cart whose survey id equals the
	// sample's survey id, or null when none matches.
	default String createClearingStatus(Sample spl, ShoppingCart cart) {
		SurveyHeader splSurvey = spl.getSurvey();
	
		return cart.getClearings().stream()
			.filter(c -> c.getSurvey().getId() == splSurvey.getId())
			.map(c -> c.getStatus().toString())
			.findFirst().orElse(null);
	}
	
	// Self link built from the @Path template of ShoppingCartResource.getPlot. Its variables are
	// replaced by name, with shoppingCartUUID taken from the cart and plotUUID from the sample.
	default List<Link> createLinks(Sample spl, ShoppingCart cart) {
		List<Link> linkList = new ArrayList<>();
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("shoppingCartUUID", cart.getUuid());
		parameters.put("plotUUID", spl.getUuid());

		// A failed lookup of getPlot(UUID, UUID) is rethrown as IllegalArgumentException, so
		// callers only see an unchecked exception.
		try {
			Link self = LinkBuilder.linkTo(ShoppingCartResource.class, ShoppingCartResource.class.getMethod("getPlot", UUID.class, UUID.class), parameters).withSelfRel();

			linkList.add(self);
		} catch (NoSuchMethodException | SecurityException e) {
			throw new IllegalArgumentException(e);
		}


		return linkList;
	}
}
