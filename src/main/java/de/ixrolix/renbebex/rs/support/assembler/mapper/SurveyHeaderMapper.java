/*
 * Converts a survey header into its web-service form using CentralConfig and the person and portal
 * mappers, and supplies the links that the generated code attaches.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.renbebex.model.WS_SurveyHeader;
import de.ixrolix.renbebex.rs.support.util.LinkUtils;
import de.ixrolix.renbebex.rs.v1.SurveyService;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceAssembler;
import org.springframework.hateoas.jaxrs.JaxRsLinkBuilder;

/**
 * Mapper between {@link SurveyHeader} and {@link WS_SurveyHeader}.
 *
 */
@Mapper(config = CentralConfig.class, uses = { PersonMapper.class, PortalMapper.class })
public interface SurveyHeaderMapper extends ResourceAssembler<SurveyHeader, WS_SurveyHeader> {

	// Shared instance loaded through MapStruct's factory.
	SurveyHeaderMapper INSTANCE = Mappers.getMapper(SurveyHeaderMapper.class);

	@Override
	WS_SurveyHeader toResource(SurveyHeader entity);

	// Always adds a self link made of the SurveyService path and the survey id; the LinkUtils link
	// is added only when non-null, so the list holds one or two links.
	default List<Link> createLinks(SurveyHeader survey) {
		ArrayList<Link> linkList = new ArrayList<>();
		linkList.add(JaxRsLinkBuilder.linkTo(SurveyService.class).slash(survey.getId()).withSelfRel());

		Link surveyLink = LinkUtils.createSurveyLink(survey);
		if (surveyLink != null) {
			linkList.add(surveyLink);
		}

		return linkList;
	}
}
