/*
 * Creates import jobs from samples for an owner and survey name, and finds them by UUID or by
 * user; the paged listing pairs with countImportJob for the same owner.
 */
package de.ixrolix.botanik.renbebex.model;

import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.importer.ImportJob;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.calrolin.commons.pagination.OffsetRequest;

public interface ImporterModel {

    public ImportJob createImportJob(Collection<Sample> samples, User owner, String surveyName);

    public ImportJob getImportJob(UUID importJobId);

    public List<ImportJob> findAllByUser(User user);

    public List<ImportJob> findAllByUser(User owner, OffsetRequest pagingRequest);

    public int countImportJob(User owner);
}
