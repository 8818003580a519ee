/*
 * Packs an occurrence matrix into a zip archive of CSV sheets. The archive holds a project sheet
 * with one row per distinct survey among the plots, and a plot sheet with one row per plot. It
 * also holds one matrix sheet per occurrence attribute, with a row per taxon/layer and a column
 * per plot. Each helper writes into the current zip entry through its own writer and CSV printer.
 * The helpers only flush, because closing the printer would close the zip stream. The injected
 * home URL is used only to build survey links.
 */
package de.ixrolix.botanik.renbebex.export.csv;

import de.ixrolix.botanik.renbebex.export.Export;
import de.ixrolix.botanik.renbebex.formatter.PersonFormatter;
import de.ixrolix.botanik.renbebex.types.OccurrenceAttribute;
import de.ixrolix.botanik.renbebex.types.OccurrenceMatrix;
import de.ixrolix.botanik.renbebex.types.PlotHeader;
import de.ixrolix.botanik.renbebex.types.RowHeader;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.TurbovegAttribute;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class OccurrenceMatrixCSVExport implements Export<OccurrenceMatrix> {

    private static final Logger LOGGER = LoggerFactory.getLogger(OccurrenceMatrixCSVExport.class);

    @Value("${home.url}")
    private String homeUrl = "http://portal.example";

    @Override
    public void export(OccurrenceMatrix matrix, OutputStream os) throws Exception {
        // Closing the zip stream at the end finishes the archive and also closes the caller's
        // stream.
        try (ZipOutputStream zipOs = new ZipOutputStream(os)) {
            // Each putNextEntry closes the previous entry, so the sheets must be written strictly
            // one after another.
            zipOs.putNextEntry(new ZipEntry("projectHeader.csv"));
            projectSheet(zipOs, matrix);

            zipOs.putNextEntry(new ZipEntry("plotHeader.csv"));
            plotHeader(zipOs, matrix);

            for (OccurrenceAttribute attribute : matrix.getOccurrenceAttributes()) {
                // The entry name comes from the attribute's toString. Two attributes with the same
                // text would make ZipOutputStream reject the second entry as a duplicate.
                zipOs.putNextEntry(new ZipEntry(attribute.toString() + ".csv"));
                plots(zipOs, matrix, attribute);
            }
        }
    }

    /**
     * Writes one matrix sheet. The first two columns hold the taxon name and layer, and plot
     * columns start at the third. The two header rows therefore begin with a blank cell and a
     * label so that each plot's title and UUID sit above its data column.
     */
    private void plots(OutputStream os, OccurrenceMatrix matrix, OccurrenceAttribute attribute) throws IOException {
        OutputStreamWriter out = new OutputStreamWriter(os);
        // No header is configured, so the header rows are printed by hand below.
        CSVPrinter printer = CSVFormat.EXCEL.withSkipHeaderRecord().print(out);
        printer.print("");
        printer.print("Projekttitel");
        for (PlotHeader plotHeader : matrix.getPlotHeaders()) {
            printer.print(plotHeader.getTitle());
        }
        printer.println();

        printer.print("");
        printer.print("Plot UUID");
        for (PlotHeader plotHeader : matrix.getPlotHeaders()) {
            printer.print(plotHeader.getSampleUUID());
        }
        printer.println();

        for (RowHeader rowHeader : matrix.getRowHeaders()) {

            printer.print(rowHeader.getTaxon().getName());

            // A row without a layer still gets an empty cell, which keeps the plot values aligned
            // with their columns.
            if (rowHeader.getLayer() != null) {
                printer.print(rowHeader.getLayer().getName());
            } else {
                printer.print("");
            }
            for (PlotHeader plotHeader : matrix.getPlotHeaders()) {
                // Commons CSV writes a null value as an empty field in this format, so a plot
                // without this attribute leaves a blank cell.
                Object attributeValue = matrix.getAttributeValue(plotHeader, rowHeader, attribute);
                printer.print(attributeValue);
            }
            printer.println();
        }

        printer.flush();
    }

    /**
     * Writes one row per plot: seven fixed columns, then one column per Turboveg attribute key
     * found on any plot.
     */
    private void plotHeader(OutputStream os, OccurrenceMatrix matrix) throws IOException {
        SortedSet<String> tvAttributeKeys = new TreeSet<>();

        // Gathers each plot's key set. Their union in the TreeSet gives every key once, sorted.
        // For example, plots with keys {B, A} and {C, A} yield columns A, B, C.
        Set<Set<String>> keysSet = matrix.getPlotHeaders().stream().map(PlotHeader::getTurboVegAttributes)
                .map(Map::keySet).collect(Collectors.toSet());

        keysSet.forEach(set -> tvAttributeKeys.addAll(set));

        String[] header = {"UUID", "Projekt", "Geo Referenzsystem", "Geo Referenz", "Plot Größe", "Von", "Bis"};

        // The same array defines both the header and the per-row loop, so header and values stay
        // in the same order.
        String[] tvHeader = tvAttributeKeys.toArray(new String[0]);

        OutputStreamWriter out = new OutputStreamWriter(os);
        // With a header configured, the printer writes the header record as soon as it is created.
        CSVPrinter printer = CSVFormat.EXCEL.withHeader(ArrayUtils.addAll(header, tvHeader)).print(out);
        for (PlotHeader plotHeader : matrix.getPlotHeaders()) {

            printer.print(plotHeader.getSampleUUID().toString());
            printer.print(plotHeader.getTitle());
            printer.print(plotHeader.getEnteredSrefSystem());
            printer.print(plotHeader.getEnteredSref());
            printer.print(plotHeader.getPlotSize());
            printer.print(plotHeader.getDate().getStartDate());
            printer.print(plotHeader.getDate().getEndDate());
            // One cell per attribute column; a plot without the attribute gets an empty cell.
            for (String key : tvHeader) {
                TurbovegAttribute tvAttribute = plotHeader.getTurboVegAttributes().get(key);
                printer.print(tvAttribute != null ? tvAttribute.getValue() : null);
            }

            printer.println();
        }

        printer.flush();
    }

    protected void projectSheet(OutputStream os, OccurrenceMatrix matrix) throws IOException {

        OutputStreamWriter out = new OutputStreamWriter(os);
        // The four headings match the four values printed per survey below.
        CSVPrinter printer = CSVFormat.EXCEL.withHeader("Titel", "Publikation", "Betreuer", "Link").print(out);

        // Collecting into a Set removes surveys shared by several plots, according to Survey's
        // equals. The row order of a HashSet is not defined.
        Set<Survey> surveys = matrix.getPlotHeaders().stream().map(PlotHeader::getSurvey).collect(Collectors.toSet());

        for (Survey survey : surveys) {
            // Each row links to the survey's detail view by appending the survey id to the home
            // URL.
            String surveyURL = homeUrl + "/#!quellendetails/" + survey.getId();

            printer.printRecord(survey.getTitle(), survey.getPublication(), PersonFormatter.format(survey.getOwner()),
                    surveyURL);
        }

        printer.flush();
    }

    @Override
    public String getFileNameSuffix() {
        return "_matrix.zip";
    }

    @Override
    public boolean isShoppingCartExport() {
        return true;
    }

}
