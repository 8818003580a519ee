/*
 * Looks up survey publications in three ways: all of them, one by cite id, or a page of them
 * filtered by title, author and turbovegId.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.SurveyPublication;

import java.util.List;

import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;

public interface AlnovoModel {

    public List<SurveyPublication> findAll();

    /**
     * Gives SurveyPublication.NO_PUBLICATION for an unknown cite id.
     */
    public SurveyPublication findByCiteId(String citeId);

    public Page<SurveyPublication> find(String title, String author, String turbovegId,
            PageRequest pageRequest);
}
