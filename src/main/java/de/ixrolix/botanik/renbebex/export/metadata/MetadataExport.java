/*
 * Builds a tab-separated table describing the surveys below a parent survey and writes it to a
 * stream as UTF-8. export calls readMetadata, which writes two header lines and then calls
 * writeSurveys; that method calls writeOneSurvey for each survey the facade returns, and all of
 * them append to one shared StringBuilder. Each data row holds the survey title, five statistic
 * columns and then the publication's code, author, year and title. Header texts come from Messages
 * in the default locale.
 */
package de.ixrolix.botanik.renbebex.export.metadata;

import de.ixrolix.botanik.renbebex.Messages;
import de.ixrolix.botanik.renbebex.controller.RenbeBexContext;
import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.facade.RenbebexFacade;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.SurveyPublication;
import de.ixrolix.botanik.renbebex.types.SurveyStatistic;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/**
 * Exports metadata about the surveys below a parent survey.
 */
public class MetadataExport {

    /**
     * Writes the metadata as tab-separated text in UTF-8. The stream is not closed, and an
     * IOException becomes an INTERNAL_ERROR RenbebexException.
     */
    public void export(RenbebexFacade renbebexFacade, RenbeBexContext context, SurveyHeader parentSurvey,
            OutputStream outputStream) {
        try {
            // The whole table is built in memory before a single write, so a facade failure leaves
            // the stream untouched.
            outputStream.write(readMetadata(renbebexFacade, context, parentSurvey).getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            String m = "Failure to write Metadata.";
            throw new RenbebexException(RenbebexError.INTERNAL_ERROR, m + e);
        }
    }

    private String readMetadata(RenbebexFacade renbebexFacade, RenbeBexContext context, SurveyHeader parentSurvey) {
        StringBuilder stringBuilderMetadata = new StringBuilder();

        // title header entry
        stringBuilderMetadata.append("\t\t\t\t\t\t");
        // Six tabs put the publication heading above the seventh column, where the publication
        // fields start after the title and the five statistic columns.
        stringBuilderMetadata.append(Messages.getString("MetadataExport.publication", Locale.getDefault()) + "\n");

        // Ten column names, one per row cell; the "MetadataExport.titel" key is used twice, for
        // the survey title and the publication title.
        stringBuilderMetadata.append(Messages.getString("MetadataExport.titel", Locale.getDefault()) + "\t"
                + Messages.getString("MetadataExport.plots", Locale.getDefault()) + "\t"
                + Messages.getString("MetadataExport.taxa", Locale.getDefault()) + "\t"
                + Messages.getString("MetadataExport.oldestPlot", Locale.getDefault()) + "\t"
                + Messages.getString("MetadataExport.youngestPlot", Locale.getDefault()) + "\t"
                + Messages.getString("MetadataExport.lastUpdate", Locale.getDefault()) + "\t"
                + Messages.getString("MetadataExport.turboveg", Locale.getDefault()) + "\t"
                + Messages.getString("MetadataExport.author", Locale.getDefault()) + "\t"
                + Messages.getString("MetadataExport.year", Locale.getDefault()) + "\t"
                + Messages.getString("MetadataExport.titel", Locale.getDefault()) + "\n");

        writeSurveys(stringBuilderMetadata, renbebexFacade, context, parentSurvey);

        return stringBuilderMetadata.toString();
    }

    private void writeSurveys(StringBuilder stringBuilderMetadata, RenbebexFacade renbebexFacade, RenbeBexContext context,
            SurveyHeader parentSurvey) {
        // Rows appear in the order the facade returns the surveys for the parent's id; an empty
        // list leaves only the two header lines.
        List<Survey> surveys = renbebexFacade.findSurveyHeadersAndPublications(context, parentSurvey.getId());

        for (Survey survey : surveys) {
            writeOneSurvey(renbebexFacade, survey, stringBuilderMetadata);
        }

    }

    private void writeOneSurvey(RenbebexFacade renbebexFacade, Survey survey, StringBuilder stringBuilderMetadata) {

        // String concatenation writes a null title as the text "null".
        stringBuilderMetadata.append(survey.getTitle() + "\t");

        // load statistics
        SurveyStatistic stats = renbebexFacade.loadSurveyStatistic(survey.getId());

        // Without statistics, five empty cells keep the publication fields under their headings.
        if (stats != null) {
            stringBuilderMetadata.append(stats.getSampleCount() + "\t");
            stringBuilderMetadata.append(stats.getDistinctTaxa() + "\t");
            stringBuilderMetadata.append(stats.getEarliestSample() + "\t");
            stringBuilderMetadata.append(stats.getLatestSample() + "\t");
            stringBuilderMetadata.append(stats.getUpdatedOn() + "\t");
        } else {
            stringBuilderMetadata.append("\t\t\t\t\t");
        }

        // add publication data to metadata
        if (survey.getPublication() != null) {
            SurveyPublication publication = survey.getPublication();

            stringBuilderMetadata.append(publication.getCode() + "\t");
            stringBuilderMetadata.append(publication.getAuthor() + "\t");

            // A missing year and a year of 0 both give an empty cell, e.g. year 0 leaves just the
            // tab.
            if (publication.getYear() != null && publication.getYear() != 0) {
                stringBuilderMetadata.append(publication.getYear() + "\t");
            } else {
                stringBuilderMetadata.append("\t");
            }

            // The publication title is the last column and gets no trailing tab; a survey without
            // a publication ends its row after the statistics' trailing tab.
            stringBuilderMetadata.append(publication.getTitle());
        }

        // Every survey row ends with a newline, whether or not it has publication data.
        stringBuilderMetadata.append("\n");

    }

}
