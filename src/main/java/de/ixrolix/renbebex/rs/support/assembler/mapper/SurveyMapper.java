/*
 * Converts a full survey into a WS_Survey with the same person and portal mappers as the header
 * mapper; this source carries no statistics, so the sample count is fixed.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.renbebex.model.WS_Survey;
import de.ixrolix.renbebex.rs.support.util.LinkUtils;
import de.ixrolix.renbebex.rs.v1.SurveyService;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceAssembler;
import org.springframework.hateoas.jaxrs.JaxRsLinkBuilder;

/**
 * Mapper between {@link Survey} and {@link WS_Survey}.
 *
 */
@Mapper(config = CentralConfig.class, uses = { PersonMapper.class, PortalMapper.class })
public interface SurveyMapper extends ResourceAssembler<Survey, WS_Survey> {

	SurveyMapper INSTANCE = Mappers.getMapper(SurveyMapper.class);

	// Sample count is the constant 0, which the generated code parses into an int for every
	// survey.
	@Override
	@Mapping(target = "sampleCount", constant = "0")
	WS_Survey toResource(Survey entity);

	List<WS_Survey> toResources(List<Survey> surveys);

	// Takes a SurveyHeader, and the generated code passes the Survey itself: one self link under
	// SurveyService plus the LinkUtils link when it is non-null.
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
