package org.renbebex.jpa.controller;

import de.ixrolix.botanik.renbebex.types.Survey;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.renbebex.jpa.entity.SurveyEntity;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps the local copy of the surveys in the JPA store, under the ids Indicia gave them.
 */
@Transactional
public class SurveyController {

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Inserts the survey or overwrites the copy with the same id.
     */
    public SurveyEntity saveOrUpdate(Survey survey) {
        SurveyEntity entity = new SurveyEntity();
        entity.setId(survey.getId());
        entity.setTitle(survey.getTitle());
        entity.setParentId(survey.getParentId());
        entity.setOwnerId(survey.getOwner() == null ? 0 : survey.getOwner().getId());
        entity.setContainer(survey.isContainer());
        entity.setAvailability(survey.getAvailability() == null ? null : survey.getAvailability().toString());
        return entityManager.merge(entity);
    }

    /**
     * A survey without a local copy is left as it is.
     */
    public void delete(Survey survey) {
        SurveyEntity entity = entityManager.find(SurveyEntity.class, survey.getId());
        if (entity != null) {
            entityManager.remove(entity);
        }
    }
}
