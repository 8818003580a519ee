/*
 * Maps a ShoppingCartSample to a WS_PlotHeader summary. The sample UUID becomes the entity id, the
 * survey goes through SurveyHeaderMapper, and two expressions fill in the clearing status and a
 * self link. Both default methods read the sample's shopping cart, so the cart must be set before
 * toResource is called.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.ShoppingCartSample;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.renbebex.model.WS_PlotHeader;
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
import org.springframework.hateoas.ResourceAssembler;

@Mapper(uses = { SurveyHeaderMapper.class })
public interface PlotHeaderMapper extends ResourceAssembler<ShoppingCartSample, WS_PlotHeader> {
	public static PlotHeaderMapper INSTANCE = Mappers.getMapper(PlotHeaderMapper.class);

	@Mappings({ @Mapping(source = "entity.sampleUUID", target = "entityId") 
	, @Mapping(source = "entity.sampleSurvey", target = "survey") // mapped by SurveyHeaderMapper
	// Links
	, @Mapping(target = "links", expression = "java(createLinks(entity))") 
	, @Mapping(target = "clearingStatus", expression = "java(createClearingStatus(entity))") 
	})
	@Override
	WS_PlotHeader toResource(ShoppingCartSample entity);

	// Walks the cart's clearings in stream order and keeps the first one whose survey id equals
	// the sample's survey id, returning its status as text. It returns null when no clearing
	// matches, including when the cart has no clearings.
	default String createClearingStatus(ShoppingCartSample spl) {
		SurveyHeader splSurvey = spl.getSampleSurvey();
	
		return spl.getShoppingCart().getClearings().stream()
			.filter(c -> c.getSurvey().getId() == splSurvey.getId())
			.map(c -> c.getStatus().toString())
			.findFirst().orElse(null);
	}

	// Builds the self link from the @Path template of ShoppingCartResource.getPlot. The template's
	// variables are filled by name from this map, so the keys shoppingCartUUID and plotUUID must
	// match the names used in the template.
	default List<Link> createLinks(ShoppingCartSample spl) {
		List<Link> linkList = new ArrayList<>();
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("shoppingCartUUID", spl.getShoppingCart().getUuid());
		parameters.put("plotUUID", spl.getSampleUUID());

		// getMethod throws checked exceptions when getPlot(UUID, UUID) is absent or not
		// accessible. They are rethrown as IllegalArgumentException, which keeps toResource free
		// of checked exceptions.
		try {
			Link self = LinkBuilder.linkTo(ShoppingCartResource.class,
					ShoppingCartResource.class.getMethod("getPlot", UUID.class, UUID.class), parameters).withSelfRel();
			linkList.add(self);
		} catch (NoSuchMethodException | SecurityException e) {
			throw new IllegalArgumentException(e);
		}

		return linkList;
	}

}
