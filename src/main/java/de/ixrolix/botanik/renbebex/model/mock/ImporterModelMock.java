package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.model.ImporterModel;
import de.ixrolix.botanik.renbebex.model.SampleModel;
import de.ixrolix.botanik.renbebex.model.UserGroupModel;
import de.ixrolix.botanik.renbebex.trigger.ImportStatusTriggerManager;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.User;
import de.ixrolix.botanik.renbebex.types.importer.ImportJob;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.calrolin.commons.pagination.OffsetRequest;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Keeps the import jobs it creates in memory and runs each in the background: its samples are
 * saved one by one through the sample model under the job's starter, every step is reported to
 * the import status trigger manager.
 */
public class ImporterModelMock implements ImporterModel {

  @Autowired
  private SampleModel sampleModel;

  @Autowired
  private UserGroupModel userGroupModel;

  @Autowired
  private ImportStatusTriggerManager importStatusTriggerManager;

  /**
   * The jobs in the order they were created.
   */
  private final List<ImportJob> importJobs = new CopyOnWriteArrayList<>();

  /**
   * Per job id, the number of samples done so far, saved or failed.
   */
  private final Map<UUID, Integer> samplesDone = new ConcurrentHashMap<>();

  @Override
  public ImportJob createImportJob(Collection<Sample> samples, User owner, String surveyName) {
    // The owner is the job's starter. The job runs on the common ForkJoinPool.
    ImportJob importJob = new ImportJob(UUID.randomUUID(), 0f, new ArrayList<>(samples), owner,
        surveyName, LocalDateTime.now());
    samplesDone.put(importJob.getId(), 0);
    importJobs.add(importJob);
    CompletableFuture.runAsync(() -> runImportJob(importJob));
    return importJob;
  }

  /**
   * A sample that fails to save is reported and the next one is still saved.
   */
  private void runImportJob(ImportJob importJob) {
    UUID id = importJob.getId();
    importStatusTriggerManager.importStarted(id, LocalDateTime.now(), importJob.getSamples().size(),
        importJob.getStarter(), importJob.getSurveyName());
    for (Sample sample : importJob.getSamples()) {
      try {
        sampleModel.saveOrUpdateSample(sample,
            userGroupModel.getUserInfo(importJob.getStarter().getPerson().getEmail()));
        importStatusTriggerManager.importedSample(id);
      } catch (Exception e) {
        importStatusTriggerManager.importSampleFailed(id, e);
      }
      samplesDone.merge(id, 1, Integer::sum);
    }
    importStatusTriggerManager.importFinished(id);
  }

  /**
   * A copy of the kept job with its progress in percent, e.g. 50 when 1 of 2 samples is done.
   */
  private ImportJob withProgress(ImportJob importJob) {
    return new ImportJob(importJob.getId(),
        100f * samplesDone.get(importJob.getId()) / importJob.getSamples().size(),
        importJob.getSamples(), importJob.getStarter(), importJob.getSurveyName(),
        importJob.getCreateDate());
  }

  @Override
  public ImportJob getImportJob(UUID importJobId) {
    // null for an unknown id
    return importJobs.stream().filter(importJob -> importJob.getId().equals(importJobId))
        .map(this::withProgress).findFirst().orElse(null);
  }

  @Override
  public List<ImportJob> findAllByUser(User user) {
    // The user's jobs, matched by user id, in the order they were created.
    return importJobs.stream().filter(importJob -> importJob.getStarter().getId() == user.getId())
        .map(this::withProgress).collect(Collectors.toList());
  }

  @Override
  public int countImportJob(User owner) {
    return findAllByUser(owner).size();

  }

  @Override
  public List<ImportJob> findAllByUser(User owner, OffsetRequest pagingRequest) {
    // A count of 0 or less means no limit.
    return findAllByUser(owner).stream()
        .skip(pagingRequest.getOffset())
        .limit(pagingRequest.getCount() > 0
            ? pagingRequest.getCount()
            : Integer.MAX_VALUE)
        .collect(Collectors.toList());
  }

}
