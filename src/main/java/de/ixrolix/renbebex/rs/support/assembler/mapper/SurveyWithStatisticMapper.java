/*
 * Builds a WS_Survey from a SurveyWithStatistic, which pairs a survey with its statistics. Survey
 * fields are read through the nested survey and the sample count through the nested statistic;
 * owner and portal go through PersonMapper and PortalMapper. Unlike the other survey mappers it
 * names no config.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.SurveyWithStatistic;
import de.ixrolix.renbebex.model.WS_Survey;
import de.ixrolix.renbebex.rs.support.util.LinkUtils;
import de.ixrolix.renbebex.rs.v1.SurveyService;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceAssembler;
import org.springframework.hateoas.jaxrs.JaxRsLinkBuilder;

/**
 * Mapper between {@link SurveyWithStatistic} and {@link WS_Survey}.
 *
 */
@Mapper(uses = { PersonMapper.class, PortalMapper.class })
public interface SurveyWithStatisticMapper extends ResourceAssembler<SurveyWithStatistic, WS_Survey> {

	SurveyWithStatisticMapper INSTANCE = Mappers.getMapper(SurveyWithStatisticMapper.class);

	// Each survey path is unwrapped into the flat WS_Survey fields, giving the same shape as
	// SurveyMapper's output but with the statistic's sample count instead of 0.
	@Override
	@Mappings(value = {
			@Mapping(source = "survey.id", target = "entiyId"),
			@Mapping(source = "survey.title", target = "title"),
			@Mapping(source = "survey.availability", target = "availability"),
			@Mapping(source = "survey.container", target = "container"),
			@Mapping(source = "survey.owner", target = "owner"),
			@Mapping(source = "survey.portal", target = "portal"),
			@Mapping(source = "surveyStatistic.sampleCount", target = "sampleCount"),
			@Mapping(target = "links", expression = "java(createLinks(entity))")
	})
	WS_Survey toResource(SurveyWithStatistic entity);

	// Applies toResource to each element of the list.
	List<WS_Survey> toResources(List<SurveyWithStatistic> entities);

	// Needs a non-null getSurvey(), whose id is read directly for the self link; the LinkUtils
	// link is added only when non-null.
	default List<Link> createLinks(SurveyWithStatistic survey) {
		ArrayList<Link> linkList = new ArrayList<>();
		linkList.add(JaxRsLinkBuilder.linkTo(SurveyService.class).slash(survey.getSurvey().getId()).withSelfRel());

		Link surveyLink = LinkUtils.createSurveyLink(survey.getSurvey());
		if (surveyLink != null) {
			linkList.add(surveyLink);
		}

		return linkList;
	}
}
