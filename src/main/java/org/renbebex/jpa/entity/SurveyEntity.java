/*
 * JPA entity of the survey table, filled field by field by SurveyController.saveOrUpdate and
 * written with merge, so an existing row with the same id is overwritten.
 */
package org.renbebex.jpa.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The local copy of a survey. The id is the one Indicia gave the survey, it is not generated here.
 */
@Entity
@Table(name = "survey")
public class SurveyEntity {

    /**
     * Set from the survey rather than generated, which lets merge update the row with this id or
     * insert it.
     */
    @Id
    private int id;

    private String title;

    private int parentId;

    /**
     * 0 when the survey has no owner, as SurveyController sets it.
     */
    private int ownerId;

    private boolean container;

    /**
     * Text of the availability value's toString, or null when the survey has none.
     */
    private String availability;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isContainer() {
        return container;
    }

    public void setContainer(boolean container) {
        this.container = container;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }
}
