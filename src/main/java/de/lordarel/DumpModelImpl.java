/*
 * Reads precomputed survey dumps from pipe-separated CSV files and rebuilds them with an external
 * script. updateOccurrenceDump runs ./dump.sh in the dump root with the root survey id and
 * configured attribute ids. It then moves the CSV files left in the root into a new directory
 * named by the current time and points the "data" symbolic link at it. getDump reads
 * <surveyId>_header.csv and <surveyId>_data.csv through that link into a SurveyDump, taking each
 * data value from the column chosen by the occurrence attribute. Configuration is injected by
 * Spring.
 */
package de.lordarel;

import de.ixrolix.botanik.renbebex.configuration.IndiciaConfiguration;
import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.model.DumpModel;
import de.ixrolix.botanik.renbebex.types.OccurrenceAttribute;
import de.ixrolix.botanik.renbebex.types.SurveyDump;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashSet;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.torvovan.vaguedate.VagueDateFactory;

public class DumpModelImpl implements DumpModel
{
    private final static Logger LOGGER = Logger.getLogger(DumpModelImpl.class);
    @Autowired
    private IndiciaConfiguration indiciaConfiguration;
    /**
     * The script runs in this directory, and it also holds the CSV output and the "data" link.
     */
    @Value("${dump.path}")
    private String dumpRootPath;
    /**
     * Only passed to the script as its first argument; getDump takes the survey id from its caller
     * instead.
     */
    @Value("${indicia.surveyid}")
    private int rootSurvey;


    @Override
    public SurveyDump getDump(final int surveyId, final OccurrenceAttribute attribute)
    {
        // HashSets, so lines that give equal header or data objects are kept once.
        Collection<SurveyDump.DumpHeader> dumpHeaders = new HashSet<>();
        Collection<SurveyDump.DumpData> dumpData = new HashSet<>();
        // The path goes through the symbolic link set by updateLink, so reads see the dump that
        // was linked last.
        Path dataDir = Paths.get(dumpRootPath, "data");
        // Both files are closed at the end, also when a line fails.
        try (LineIterator headerLines = FileUtils.lineIterator(dataDir.resolve(surveyId + "_header.csv").toFile());
            LineIterator dataLines = FileUtils.lineIterator(dataDir.resolve(surveyId + "_data.csv").toFile()))
        {

            // Header line columns: 0 id, 1 to 3 the vague date parts, 4 to 6 further text fields.
            // Every line needs at least seven fields; blank lines are skipped.
            headerLines.forEachRemaining(l -> {
                String[] splitted = splitLine(l);
                if (splitted == null)
                {
                    return;
                }
                dumpHeaders.add(
                    new SurveyDump.DumpHeader(splitted[0], VagueDateFactory.create(splitted[1], splitted[2], splitted[3]),
                        splitted[4], splitted[5], splitted[6]));
            });
            // Data line columns: 0, 1 and 3 are text, 2 must be an integer for Integer.valueOf,
            // and 4 and 5 may be read by getValue.
            dataLines.forEachRemaining(l -> {
                final String[] splitted = splitLine(l);
                if (splitted == null)
                {
                    return;
                }
                final Object value = getValue(attribute, splitted);
                dumpData.add(new SurveyDump.DumpData(splitted[0], splitted[1], Integer.valueOf(splitted[2]),
                    splitted[3], value));
            });
        }
        catch (IOException e)
        {
            // A missing or unreadable file, for example for a survey id with no dump, ends up as
            // this data access error.
            throw new RenbebexException(RenbebexError.DATA_ACCESS_ERROR, "Failure reading dump", e);
        }
        return new SurveyDump(dumpHeaders, dumpData);
    }


    protected String[] splitLine(final String l)
    {
        // Null, empty and whitespace-only lines give null, which both callers skip.
        if (StringUtils.isBlank(l))
        {
            return null;
        }
        // Limit -1 keeps trailing empty fields, so "a|b||" gives four fields (a, b, "", "") and
        // not two, and column indexes stay valid when the last columns are empty.
        return l.split("\\|", -1);
    }


    protected Object getValue(final OccurrenceAttribute attribute, final String[] splitted)
    {
        Object value;

        // PRESENTS reads no column and makes every data line TRUE; any other constant throws on
        // the first data line and ends getDump.
        switch (attribute)
        {
            case PRESENTS:
                value = Boolean.TRUE;
                break;
            case COVERAGE_MEAN:
                value = splitted[4];
                break;
            case COVERAGE_CODE:
                value = splitted[5];
                break;
            default:
                throw new IllegalArgumentException(attribute + " is not supported");
        }
        return value;
    }


    @Override
    public void updateOccurrenceDump()
    {

        // Arguments by position: root survey, sample uuid attribute id, then the cover min, cover
        // max, layer and cover code occurrence attribute ids, then the cover scale sample
        // attribute id.
        ProcessBuilder pb = new ProcessBuilder("./dump.sh",
            String.valueOf(rootSurvey),
            String.valueOf(indiciaConfiguration.getAdditionalSampleAttributeId("sample.uuid")),
            String.valueOf(indiciaConfiguration.getAdditionalOccurrenceAttributeId("occurrence.coverMin")),
            String.valueOf(indiciaConfiguration.getAdditionalOccurrenceAttributeId("occurrence.coverMax")),
            String.valueOf(indiciaConfiguration.getAdditionalOccurrenceAttributeId("occurrence.layer")),
            String.valueOf(indiciaConfiguration.getAdditionalOccurrenceAttributeId("occurrence.coverCode")),
            String.valueOf(indiciaConfiguration.getAdditionalSampleAttributeId("sample.coverScaleName")));

        Path dumpRoot = Paths.get(dumpRootPath);
        pb.directory(dumpRoot.toFile());

        // The script's errors go into its output, which is read while it runs, so a script
        // writing more than a pipe holds does not block.
        pb.redirectErrorStream(true);

        try
        {
            Process p = pb.start();

            // All output is read before waitFor and is added to the failure message below.
            String output = IOUtils.toString(p.getInputStream());
            p.waitFor();

            int result = p.exitValue();
            if (result != 0)
            {
                throw new IllegalArgumentException("Return from dump.sh was not 0!\noutput:" + output);
            }
            LocalDateTime now = LocalDateTime.now();
            // The directory name is the ISO-8601 text of the local time, so runs at different
            // instants get different directories.
            Path dumpRootNewFilesDir = dumpRoot.resolve(now.toString());

            // Files are moved before the link is switched, so the link only moves once all CSV
            // files are in place.
            moveFilesIntoDir(dumpRoot, dumpRootNewFilesDir);
            Path currentFilesLink = dumpRoot.resolve("data");
            updateLink(dumpRootNewFilesDir, currentFilesLink);


        }
        catch (IllegalArgumentException | IOException | UncheckedIOException | InterruptedException e)
        {
            // Failures are logged, not rethrown. A failure before updateLink leaves the data link
            // as it was.
            LOGGER.error("Creating precomputed database dump faild.", e);
        }


    }


    /**
     * The link is deleted and then created again, so between the two calls no link exists. Only
     * after the new link is in place is the old target directory removed.
     */
    protected void updateLink(final Path dumpRootNewFilesDir, final Path currentFilesLink) throws IOException
    {
        Path oldFilesDir = null;
        if (currentFilesLink.toFile().exists())
        {
            // A plain file or directory at this path makes readSymbolicLink throw, which ends the
            // run before anything is deleted.
            oldFilesDir = Files.readSymbolicLink(currentFilesLink);
            Files.delete(currentFilesLink);
        }
        Files.createSymbolicLink(currentFilesLink, dumpRootNewFilesDir);

        if (oldFilesDir != null)
        {
            // deleteQuietly removes the whole tree and ignores any failure.
            FileUtils.deleteQuietly(oldFilesDir.toFile());
        }
    }


    protected void moveFilesIntoDir(final Path dumpRoot, final Path dumpRootNewFilesDir) throws IOException
    {
        if (!dumpRootNewFilesDir.toFile().exists())
        {
            Files.createDirectory(dumpRootNewFilesDir);
        }
        // Depth 1 covers only the root and its direct entries, so CSV files inside older timestamp
        // directories stay where they are.
        try (Stream<Path> walk = Files.walk(dumpRoot, 1))
        {
            walk.forEach(file -> {
                if (file.toString().endsWith(".csv"))
                {

                    try
                    {

                        // The target was created above, so no directories are created here. A
                        // failed move ends the run before the link is switched.
                        FileUtils.moveFileToDirectory(file.toFile(), dumpRootNewFilesDir.toFile(), false);
                    }
                    catch (IOException e)
                    {
                        // Wrapped because the lambda cannot throw IOException;
                        // updateOccurrenceDump catches it as UncheckedIOException.
                        throw new UncheckedIOException("Failure moveing file", e);
                    }

                }

            });

        }
    }


}
