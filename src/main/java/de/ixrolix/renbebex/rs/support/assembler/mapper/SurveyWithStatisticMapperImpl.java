/*
 * Converts a SurveyWithStatistic, which pairs a survey header with its statistic, into a WS_Survey
 * resource, and converts lists of them element by element. toResource reads each field through a
 * private helper that walks from the entity to its survey or statistic and returns a default
 * (false, 0 or null) when any step is null, so a missing header does not throw. Owner and portal
 * are handed to the Person and Portal mappers, and links are appended last.
 */
package de.ixrolix.renbebex.rs.support.assembler.mapper;

import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Portal;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.SurveyStatistic;
import de.ixrolix.botanik.renbebex.types.SurveyWithStatistic;
import de.ixrolix.renbebex.model.WS_Survey;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.factory.Mappers;
import org.springframework.hateoas.Link;

public class SurveyWithStatisticMapperImpl implements SurveyWithStatisticMapper {

    /**
     * Nested mappers looked up once per instance through MapStruct's Mappers factory and used only
     * for the owner and the portal.
     */
    private final PersonMapper personMapper = Mappers.getMapper(PersonMapper.class);
    private final PortalMapper portalMapper = Mappers.getMapper(PortalMapper.class);

    @Override
    public WS_Survey toResource(SurveyWithStatistic entity) {
        if (entity == null) {
            return null;
        }

        WS_Survey wS_Survey = new WS_Survey();

        // Primitive fields are always set and fall back to false or 0 when the survey or statistic
        // is missing; for example, an entity whose header is null yields a resource with entity id
        // 0 and container false.
        boolean container = entitySurveyContainer(entity);
        wS_Survey.setContainer(container);
        Person owner = entitySurveyOwner(entity);
        if (owner != null) {
            wS_Survey.setOwner(personMapper.toResource(owner));
        }
        int sampleCount = entitySurveyStatisticSampleCount(entity);
        wS_Survey.setSampleCount(sampleCount);
        int id = entitySurveyId(entity);
        wS_Survey.setEntiyId(id);
        // The availability enum is stored by its constant name, so renaming a constant changes the
        // text clients see.
        SurveyHeader.Availability availability = entitySurveyAvailability(entity);
        if (availability != null) {
            wS_Survey.setAvailability(availability.name());
        }
        String title = entitySurveyTitle(entity);
        if (title != null) {
            wS_Survey.setTitle(title);
        }
        Portal portal = entitySurveyPortal(entity);
        if (portal != null) {
            wS_Survey.setPortal(portalMapper.toResource(portal));
        }

        // Links are added only when the resource already holds a non-null link list, and
        // createLinks is given the source entity rather than the resource.
        if (wS_Survey.getLinks() != null) {
            List<Link> list = createLinks(entity);
            if (list != null) {
                wS_Survey.getLinks().addAll(list);
            }
        }

        return wS_Survey;
    }

    @Override
    public List<WS_Survey> toResources(List<SurveyWithStatistic> surveysWithStatistic) {
        if (surveysWithStatistic == null) {
            return null;
        }

        // A null input list gives null rather than an empty list; elements keep their order, and a
        // null element becomes a null entry because toResource returns null for it.
        List<WS_Survey> list = new ArrayList<WS_Survey>(surveysWithStatistic.size());
        for (SurveyWithStatistic surveyWithStatistic : surveysWithStatistic) {
            list.add(toResource(surveyWithStatistic));
        }

        return list;
    }

    /**
     * Each helper below repeats the same null walk from entity to survey; where a value is found
     * it is returned unchanged, so the trailing null checks return the same null they test.
     */
    private boolean entitySurveyContainer(SurveyWithStatistic surveyWithStatistic) {
        if (surveyWithStatistic == null) {
            return false;
        }
        SurveyHeader survey = surveyWithStatistic.getSurvey();
        if (survey == null) {
            return false;
        }
        boolean container = survey.isContainer();
        return container;
    }

    private Person entitySurveyOwner(SurveyWithStatistic surveyWithStatistic) {
        if (surveyWithStatistic == null) {
            return null;
        }
        SurveyHeader survey = surveyWithStatistic.getSurvey();
        if (survey == null) {
            return null;
        }
        Person owner = survey.getOwner();
        if (owner == null) {
            return null;
        }
        return owner;
    }

    /**
     * The sample count comes from the statistic, not the header, so a survey with a header but no
     * statistic still maps with count 0.
     */
    private int entitySurveyStatisticSampleCount(SurveyWithStatistic surveyWithStatistic) {
        if (surveyWithStatistic == null) {
            return 0;
        }
        SurveyStatistic surveyStatistic = surveyWithStatistic.getSurveyStatistic();
        if (surveyStatistic == null) {
            return 0;
        }
        int sampleCount = surveyStatistic.getSampleCount();
        return sampleCount;
    }

    private int entitySurveyId(SurveyWithStatistic surveyWithStatistic) {
        if (surveyWithStatistic == null) {
            return 0;
        }
        SurveyHeader survey = surveyWithStatistic.getSurvey();
        if (survey == null) {
            return 0;
        }
        int id = survey.getId();
        return id;
    }

    private SurveyHeader.Availability entitySurveyAvailability(SurveyWithStatistic surveyWithStatistic) {
        if (surveyWithStatistic == null) {
            return null;
        }
        SurveyHeader survey = surveyWithStatistic.getSurvey();
        if (survey == null) {
            return null;
        }
        SurveyHeader.Availability availability = survey.getAvailability();
        if (availability == null) {
            return null;
        }
        return availability;
    }

    private String entitySurveyTitle(SurveyWithStatistic surveyWithStatistic) {
        if (surveyWithStatistic == null) {
            return null;
        }
        SurveyHeader survey = surveyWithStatistic.getSurvey();
        if (survey == null) {
            return null;
        }
        String title = survey.getTitle();
        if (title == null) {
            return null;
        }
        return title;
    }

    private Portal entitySurveyPortal(SurveyWithStatistic surveyWithStatistic) {
        if (surveyWithStatistic == null) {
            return null;
        }
        SurveyHeader survey = surveyWithStatistic.getSurvey();
        if (survey == null) {
            return null;
        }
        Portal portal = survey.getPortal();
        if (portal == null) {
            return null;
        }
        return portal;
    }

}
