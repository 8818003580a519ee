/*
 * Builds an in-memory set of samples and occurrences when the class loads and answers occurrence
 * queries from it. Static initialisers run in textual order: the person and taxon models, a fixed
 * user, the taxon, MTB and survey lists and the counters, and then the static block, which calls
 * createSamples for 100 samples. All data lives in static fields, so every instance sees the same
 * lists, including the one from getInstance, and getVegetationPlots can add samples to them later.
 * Queries filter in memory: buildStream applies the date bounds, getOccurrencePage filters by
 * recorder, and findOccurrences adds optional sorting by taxon name and then slices the result.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.ProgressListener;
import de.ixrolix.botanik.renbebex.model.OccurrenceModel;
import de.ixrolix.botanik.renbebex.model.PersonModel;
import de.ixrolix.botanik.renbebex.model.TaxonModel;
import de.ixrolix.botanik.renbebex.types.AbstractBaseType;
import de.ixrolix.botanik.renbebex.types.Comment;
import de.ixrolix.botanik.renbebex.types.Coverage;
import de.ixrolix.botanik.renbebex.types.DataShareOption;
import de.ixrolix.botanik.renbebex.types.Layer;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.OccurrenceFilter;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.Publication;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.ShoppingCart;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.TaxaFilter;
import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.TurbovegAttribute;
import de.ixrolix.botanik.renbebex.types.User;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.math3.random.RandomDataGenerator;
import org.calrolin.commons.pagination.Page;
import org.calrolin.commons.pagination.PageRequest;
import org.calrolin.commons.pagination.SortOrder;
import org.calrolin.commons.pagination.impl.PageImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.torvovan.mtbhelper.MTB;
import org.torvovan.mtbhelper.MTBHelper;
import org.torvovan.position.PositionFactory;
import org.torvovan.position.PositionFactoryImpl;
import org.torvovan.vaguedate.VagueDateFactory;

public class OccurrenceModelMock implements OccurrenceModel
{
    private static final Logger LOGGER = LoggerFactory
            .getLogger(OccurrenceModelMock.class);
    /**
     * Must stay above user1, because user1's initialiser calls loadPerson on it and static fields
     * initialise in textual order.
     */
    private static PersonModel personModel = PersonModelMock.getInstance();
    private static TaxonModel taxonModel = TaxonModelMock.getInstance();
    /**
     * Each occurrence comment is this prefix followed by the occurrence id, so id 7 gives the
     * prefix plus "7".
     */
    private static final String COMMENT = "Ein Kommentar ";
    /**
     * Fixed timestamp used as the creation and modification time of every generated sample and
     * occurrence.
     */
    public final static LocalDateTime creationDateTime = LocalDateTime.parse(
            "20.07.2012 12:00", DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"));
    public final static LocalDate creationDate = LocalDate.parse("20.07.2012",
            DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    /**
     * Anonymous subclass whose instance initialiser sets person 1. The result is the creator and
     * modifier of every generated sample, occurrence and comment.
     */
    private static final User user1 = new User()
    {
        {
            this.setPerson(personModel.loadPerson(1));
        }
    };
    private static RandomDataGenerator randomDataGenerator = new RandomDataGenerator();

    /**
     * Created lazily by getInstance. The data it answers from lives in static fields, not in the
     * instance.
     */
    private static OccurrenceModelMock instance = null;

    public static OccurrenceModelMock getInstance()
    {
        if (instance == null)
        {
            instance = new OccurrenceModelMock();
        }
        return instance;
    }

    private static final Publication reference = null;
    private static final Occurrence.RecordStatus recordStatus = Occurrence.RecordStatus.COMPLETE;
    private static final String FILE_CARD_NUMBER = "3";
    private static final Occurrence.Amount amount = Occurrence.Amount.ONE;
    private static final String REFERENCE_COMMENT = "No comment";
    private static final LocalDate extinctionDate = LocalDate.of(2013, 6, 13);
    private static final Occurrence.Status status = Occurrence.Status.WILD;

    /**
     * Grows only through createSamples, and its size decides the next sample id, so a sample with
     * id n sits at index n-1.
     */
    private static List<Sample> samples = new ArrayList<>();
    /**
     * Flat list of all generated occurrences in creation order. The query methods read from this
     * list, not from the samples.
     */
    private static List<Occurrence> occurrences = new ArrayList<>(100);
    /**
     * Copied into a list so samples can pick an MTB by index. It must not be empty, because
     * createSamples takes the sample id modulo its size.
     */
    private static List<MTB> allMTBs = new ArrayList<>(MTBHelper.getAllMTBs());

    /**
     * Must not be empty: each occurrence picks its taxon by occurrenceId modulo this size, and a
     * size of zero would throw ArithmeticException.
     */
    private static List<Taxon> taxa = taxonModel
            .findTaxa(new TaxaFilter(), 0, 0);
    /**
     * Must also be non-empty, because samples take their survey by sample id modulo its size.
     */
    private static List<Survey> allSurveys = getSurveys();
    private static int personCount = 1;
    /**
     * Holds the next occurrence id. It is shared by every createSamples call, so ids never
     * restart.
     */
    private static int occurrenceId = 1;
    /**
     * Placed after every field it uses. If it came before personCount or occurrenceId, their
     * initialisers would run later and reset both counters to 1. With 100 samples and 2 to 6
     * occurrences each, every residue of i modulo 5 appears 20 times, giving 20 × (2+3+4+5+6) =
     * 400 occurrences with ids 1 to 400.
     */
    static
    {
        createSamples(100, 2, 6);
    }

    // cycles through the persons with the ids 1 to 3
    private static Person getPerson()
    {
        // Starting from 1, the counter goes 2→3, then 4→2, then 3→1, so successive calls return
        // persons 3, 2, 1, 3 and so on.
        personCount++;
        personCount = (personCount % 3) + 1;
        return PersonModelMock.getInstance().loadPerson(personCount);
    }

    /**
     * Creates sampleCount samples whose ids carry on after the existing samples, so the first call
     * gives ids 1 to sampleCount. The occurrence ids carry on from the static counter, so they keep
     * rising across calls.
     */
    protected synchronized static void createSamples(int sampleCount,
            int minOccurrencesPerSample, int maxOccurrencesPerSample)
    {
        // These checks run before anything is logged or built, so invalid bounds throw
        // IllegalArgumentException and leave samples and counters unchanged.
        Validate.isTrue(minOccurrencesPerSample > 0,
                "minOccurrencesPerSample must be bigger than 0");
        Validate.isTrue(maxOccurrencesPerSample > 0,
                "maxOccurrencesPerSample must be bigger than 0");
        Validate.isTrue(
                minOccurrencesPerSample <= maxOccurrencesPerSample,
                "maxOccurrencesPerSample must not be less then minOccurrencesPerSample");
        LOGGER.info("Create {} samples with {} to {} occurrences per sample",
                sampleCount, minOccurrencesPerSample, maxOccurrencesPerSample);
        // If 100 samples already exist, the next call starts at id 101.
        int firstId = samples.size() + 1;
        // A sampleCount of zero or less makes the loop condition false at once, so nothing is
        // created.
        for (int i = firstId; i < firstId + sampleCount; i++)
        {
            Sample sample = new Sample();
            sample.setCreatedBy(user1);
            sample.setCreationDate(creationDateTime);
            sample.setDate(VagueDateFactory.fromDate(creationDate));
            sample.setId(i);
            sample.setLocationComment(null);
            sample.setLocationComment("A location comment");
            sample.setModificationDate(creationDateTime);
            sample.setModifiedBy(user1);
            sample.setPrecision(0);
            sample.setRecorder(getPerson());
            // The UUID is random on each run, so UUID lookups should take it from
            // getValidSampleUUID or getRandomSampleUUID rather than from a fixed value.
            sample.setUuid(UUID.randomUUID());
            sample.setSurvey(allSurveys.get(i % allSurveys.size()));
            // Each sample gets two comments, one stamped with the current time and one with a
            // fixed time in 2010.
            sample.getComments().add(createComment(LocalDateTime.now()));
            sample.getComments()
                    .add(createComment(LocalDateTime.of(2010, 10, 10, 10, 10)));

            PositionFactory positionFactory = new PositionFactoryImpl();

            int numberOfMTBs = allMTBs.size();
            // Positions spread over the MTBs by sample id and start to repeat once the id goes
            // past the MTB count.
            int mtbIndex = i % numberOfMTBs;
            sample.setPosition(positionFactory.create(allMTBs.get(mtbIndex)));

            // Ids divisible by 5 get no Turboveg attributes. Other ids get one attribute per
            // matching divisor: 12 gets all three, 6 gets both int params, and 7 gets none.
            if (i % 5 != 0)
            {

                if (i % 2 == 0)
                {
                    // RandomUtils.nextInt(500) excludes its bound, so the stored value is a random
                    // number from 0 to 499.
                    sample.getTurbovegAttributes().add(new TurbovegAttribute(1,
                            "int param",
                            String.valueOf(RandomUtils.nextInt(500))));
                }
                if (i % 3 == 0)
                {
                    sample.getTurbovegAttributes().add(new TurbovegAttribute(1,
                            "other int param",
                            String.valueOf(RandomUtils.nextInt(500))));
                }
                if (i % 4 == 0)
                {
                    sample.getTurbovegAttributes().add(new TurbovegAttribute(0,
                            "string param",
                            "String value"));
                }
            }
            // With 2 and 6 the factor is 5 and the count is i % 5 + 2: sample 1 gets 3
            // occurrences, sample 4 gets 6 and sample 5 gets 2.
            int occurrencesFactor = maxOccurrencesPerSample
                    - minOccurrencesPerSample + 1;
            int numberOfOccurrences = i % occurrencesFactor
                    + minOccurrencesPerSample;
            for (int o = 1; o <= numberOfOccurrences; o++)
            {
                // The occurrence UUID is also written into the occurrence's comment text below,
                // which links each comment to its occurrence.
                UUID occurrenceUUID = UUID.randomUUID();
                // The taxon is chosen by the global occurrence id, not by the sample, so
                // consecutive occurrences move through the taxon list.
                Taxon taxon = taxa.get(occurrenceId % taxa.size());
                // The string built from "GID" and the sample id is the same for every occurrence
                // of one sample.
                Occurrence occurrence = new Occurrence(creationDateTime,
                        user1,
                        creationDateTime, user1, occurrenceId, sample,
                        taxon,
                        getPerson(),
                        "GID" + i, recordStatus, FILE_CARD_NUMBER,
                        reference, REFERENCE_COMMENT, amount, status,
                        extinctionDate, COMMENT + occurrenceId, occurrenceUUID);
                occurrence.setLayer(randomLayer());
                occurrence.setCoverage(randomCoverage());
                occurrence.getComments()
                        .add(createComment(LocalDateTime.now(), occurrenceUUID));
                // Incremented after use, so the first occurrence ever built gets id 1.
                occurrenceId++;
                occurrences.add(occurrence);
            }
            samples.add(sample);
        }
    }

    /**
     * Copies the survey mock's result into a new list, so index access here works on a list owned
     * by this class.
     */
    private static List<Survey> getSurveys()
    {
        SurveyModelMock mock = SurveyModelMock.getInstance();
        List<Survey> allSurveys = new ArrayList<>();
        allSurveys.addAll(mock.findAllSurveys());
        return allSurveys;
    }

    private static Comment createComment(LocalDateTime creationDateTime)
    {
        Comment comment = new Comment(
                "This comment is a mock!\nDon't trust it.äöüß");
        comment.setCreatedBy(user1);
        comment.setCreationDate(creationDateTime);
        return comment;
    }

    /**
     * Same as the comment above, but the text starts with the given UUID.
     */
    private static Comment createComment(LocalDateTime creationDateTime,
            UUID uuid)
    {
        Comment comment = new Comment(uuid.toString()
                + "\nThis comment is a mock!\nDon't trust it.äöüß");
        comment.setCreatedBy(user1);
        comment.setCreationDate(creationDateTime);
        return comment;
    }

    @Override
    public int countOccurrences(OccurrenceFilter occurrenceFilter)
    {
        // Applies only the date bounds from buildStream and casts the long count to int.
        return (int) buildStream(occurrenceFilter).count();
    }

    private static Coverage randomCoverage()
    {
        // min is drawn from [0, 60), while max and mean are each drawn from (60, 100). The label
        // joins min and max, so for example 12.5 and 80.0 give "12.5-80.0".
        float min = (float) randomDataGenerator.nextUniform(0, 60, true);
        float max = (float) randomDataGenerator.nextUniform(60, 100, false);
        float mean = (float) randomDataGenerator.nextUniform(60, 100, false);
        return new Coverage(min,
                max, mean, "" + min + "-" + max, "03", "Braun", null);
    }

    private static Layer randomLayer()
    {
        // nextInt includes both bounds, so there are four outcomes. An outcome of 0 goes to the
        // default branch and gives no layer (null).
        int layerType = randomDataGenerator.nextInt(0, 3);
        switch (layerType)
        {
        case 1:
            return new Layer().withName("Kraut");
        case 2:
            return new Layer().withName("Strauch");
        case 3:
            return new Layer().withName("Baum");
        default:
            return null;
        }
    }

    @Override
    public Page<Occurrence> getOccurrencePage(OccurrenceFilter occurrenceFilter,
            PageRequest pageRequest, DataShareOption dataShareOption)
    {
        List<Occurrence> filteredOccurrences = new ArrayList<>();
        for (Occurrence occurrence : occurrences)
        {
            // Only the recorder is checked here, and the date bounds are not applied. A null
            // recorder in the filter keeps every occurrence.
            if (occurrenceFilter.getRecorder() == null
                    || occurrence.getSample()
                            .getRecorder().getId() == occurrenceFilter
                                    .getRecorder().getId())
            {
                filteredOccurrences.add(occurrence);
            }
        }

        // The total counts every filtered occurrence, not just the ones on the requested page.
        int total = filteredOccurrences.size();

        // Pages are 1-based: with page size 10, page 2 covers filtered entries 10 to 19, and both
        // ends are clipped to the list size, so a page beyond the end is empty.
        int to = pageRequest.getPageSize() * pageRequest.getPage();
        return new PageImpl<>(
                filteredOccurrences.subList(
                        Math.min(pageRequest.getPageSize() * (pageRequest.getPage() - 1),
                                filteredOccurrences.size()),
                        Math.min(to, filteredOccurrences.size())),
                pageRequest, total);
    }

    @Override
    public List<Occurrence> findOccurrences(OccurrenceFilter occurrenceFilter,
            int startIndex, int count, SortField sortField, SortOrder sortOrder,
            Set<Integer> occurrenceAttributeIds,
            Set<Integer> sampleAttributeIds, DataShareOption dataShareOption)
    {

        Stream<Occurrence> stream = buildStream(occurrenceFilter);
        // Only TAXON_NAME sorts the stream, and any other field keeps creation order. Any sort
        // order other than ASC, including null, sorts descending.
        if (sortField == SortField.TAXON_NAME)
        {
            if (sortOrder == SortOrder.ASC)
            {
                stream = stream.sorted(
                        (occ1,
                                occ2) -> occ1.getTaxon().getName()
                                        .compareTo(occ2.getTaxon().getName()));
            } else {
                stream = stream.sorted(
                        (occ1,
                                occ2) -> occ2.getTaxon().getName()
                                        .compareTo(occ1.getTaxon().getName()));
            }
        }
        // If startIndex is past the end, the result is an empty list. Negative startIndex or count
        // make Stream throw IllegalArgumentException.
        return stream.skip(startIndex).limit(count).collect(Collectors.toList());
    }

    /**
     * Both bounds are inclusive. from keeps samples whose start date is on or after it, and to
     * keeps samples whose end date is on or before it. A null bound is skipped.
     */
    protected Stream<Occurrence> buildStream(
            OccurrenceFilter occurrenceFilter)
    {
        // The stream is lazy, so the filters run only at the terminal operation and see the list
        // as it is at that moment.
        Stream<Occurrence> stream = occurrences.stream();
        if (occurrenceFilter.getFromDate() != null)
        {
            LocalDate from = occurrenceFilter.getFromDate();
            stream = stream.filter(
                    occurrence -> occurrence.getSample().getDate().getStartDate()
                            .equals(from)
                            || occurrence.getSample().getDate().getStartDate()
                                    .isAfter(from));
        }
        if (occurrenceFilter.getToDate() != null)
        {
            LocalDate to = occurrenceFilter.getToDate();
            stream = stream.filter(
                    occurrence -> occurrence.getSample().getDate().getEndDate()
                            .equals(to)
                            || occurrence.getSample().getDate().getEndDate()
                                    .isBefore(to));
        }
        return stream;
    }

    @Override
    public Sample loadSample(UUID sampleUUID, DataShareOption dataShareOption)
    {
        // Linear scan by UUID. Returns null when no sample matches.
        for (Sample sample : samples)
        {
            if (sample.getUuid().equals(sampleUUID))
            {
                return sample;
            }
        }
        return null;
    }

    @Override
    public Sample loadSample(int sampleId, DataShareOption dataShareOption)
    {
        return null;
    }

    @Override
    public Page<Occurrence> getOccurrencePageNoCount(
            OccurrenceFilter occurrenceFilter, PageRequest pageRequest,
            DataShareOption dataShareOption)
    {

        // Delegates to getOccurrencePage, so the total is still counted.
        return getOccurrencePage(occurrenceFilter,
                pageRequest, dataShareOption);
    }

    public static UUID getValidOccurrenceUUID()
    {
        // By the time this runs, the static block has already created occurrences, so index 0
        // exists.
        return occurrences.get(0).getUuid();
    }

    public static UUID getValidSampleUUID()
    {
        return occurrences.get(0).getSample().getUuid();
    }

    /**
     * Picks uniformly from all current samples, including any that getVegetationPlots added.
     */
    public static UUID getRandomSampleUUID()
    {
        int i = RandomUtils.nextInt(samples.size());
        return samples.get(i).getUuid();
    }

    @Override
    public void delete(Occurrence occurrence)
    {
        throw new UnsupportedOperationException();
    }

    public static List<Sample> getSamples()
    {
        // Returns the live static list, so changes made by a caller affect every later query.
        return samples;
    }

    @Override
    public Set<Integer> findSampleIds(Set<Integer> surveyIds)
    {
        // Returns the ids of samples whose survey id is in surveyIds. The result is a set, so
        // duplicate ids collapse into one.
        return samples.stream()
                .filter(sample -> surveyIds.contains(sample.getSurvey().getId()))
                .map(AbstractBaseType::getId).collect(Collectors.toSet());
    }

    @Override
    public boolean isSampleExisting(UUID sampleUuid)
    {
        return false;
    }

    @Override
    public boolean isSampleExisting(UUID sampleUuid, Survey survey)
    {
        return false;
    }

    @Override
    public Set<Occurrence> getVegetationPlots(int numberOfPlots)
    {
        // Tops up the shared list so it holds at least numberOfPlots samples, each new one with i
        // % 6 + 15 occurrences. For example, asking for 150 plots when 100 exist adds samples 101
        // to 150. Existing samples are reused, not rebuilt.
        int samplesToCreate = numberOfPlots - samples.size();
        if (samplesToCreate > 0)
        {
            createSamples(samplesToCreate, 15, 20);
        }
        // Takes the first numberOfPlots samples in creation order.
        List<Sample> samplesToReturn = samples.stream()
                .limit(numberOfPlots)
                .collect(Collectors.toList());
        // This local set hides the static occurrences list. Results come from each sample's
        // getOccurrences, and the HashSet keeps an occurrence only once.
        Set<Occurrence> occurrences = new HashSet<>();
        for (Sample sample : samplesToReturn)
        {
            occurrences.addAll(sample.getOccurrences());
        }
        return occurrences;
    }

    @Override
    public Set<Occurrence> findOccurrencesChunkWise(ShoppingCart shoppingCart,
            ProgressListener progressListener, UUID requestId,
            DataShareOption dataShareOption, int steps)
    {
        return null;
    }

    @Override
    public int loadSampleId(UUID uuid)
    {
        return 0;
    }

    @Override
    public boolean sampleSurveyBelongsToPerson(UUID sampleUUID, int personId)
    {
        return false;
    }

}
