package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.ImporterModel;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.importer.ImportJob;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.calrolin.commons.pagination.OffsetRequest;

/**
 * Returns fixed import jobs and stores nothing.
 */
public class ImporterModelMock implements ImporterModel {

  @Override
  public ImportJob createImportJob(Collection<Sample> samples, User owner, String surveyName) {
    // The samples argument is not used. Every job has the same UUID, 30f and an empty list,
    // whatever owner is passed in.
    ImportJob importJob = new ImportJob(new UUID(3, 5), 30f, new ArrayList<>(), owner, surveyName,
        LocalDateTime.now());

    User user = new User(5);

    Person person = new Person();
    person.setEmail("mockuser@mail.example");
    user.setPerson(person);

    // The starter is always user 5 with a placeholder email, not the owner passed in.
    importJob.setStarter(user);

    return importJob;
  }

  @Override
  public ImportJob getImportJob(UUID importJobId) {
    return null;
  }

  @Override
  public List<ImportJob> findAllByUser(User user) {
    // These samples go to createImportJob, which ignores them.
    Collection<Sample> samples = new ArrayList<>();
    Sample sample1 = new Sample(1);
    sample1.setCreationDate(LocalDateTime.now());
    Sample sample2 = new Sample(2);
    sample1.setCreationDate(LocalDateTime.now());
    samples.add(sample1);
    samples.add(sample2);

    List<ImportJob> list = new ArrayList<ImportJob>();
    ImportJob importjob = createImportJob(samples, user, "TestImportJob");
    importjob.setCreateDate(LocalDateTime.now());
    list.add(importjob);

    return list;
  }

  @Override
  public int countImportJob(User owner) {
    // Always 1, matching the single job the findAllByUser methods return.
    return 1;

  }

  @Override
  public List<ImportJob> findAllByUser(User owner, OffsetRequest pageingRequest) {
    Collection<Sample> samples = new ArrayList<>();
    Sample sample1 = new Sample(1);
    sample1.setCreationDate(LocalDateTime.now());
    Sample sample2 = new Sample(2);
    sample1.setCreationDate(LocalDateTime.now());
    samples.add(sample1);
    samples.add(sample2);

    List<ImportJob> list = new ArrayList<ImportJob>();
    ImportJob importjob = createImportJob(samples, owner, "TestImportJob");
    importjob.setCreateDate(LocalDateTime.now());
    list.add(importjob);

    return list;
  }

}
