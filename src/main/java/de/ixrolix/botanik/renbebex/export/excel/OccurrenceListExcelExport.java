/*
 * Sets up the generic list-to-Excel export for occurrences. The constructor defines eighteen
 * columns, each pairing a heading with a property path that starts at the occurrence and often
 * reaches through its sample into the survey, date and position. The base class then reads those
 * paths for each occurrence.
 */
package de.ixrolix.botanik.renbebex.export.excel;

import de.ixrolix.botanik.renbebex.types.Occurrence;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OccurrenceListExcelExport extends AbstractListExcelExport<Occurrence> {

    private static final Logger LOGGER = LoggerFactory.getLogger(OccurrenceListExcelExport.class);

    /**
     * Creates a new Occurrence exporter and setups up the columns
     */
    public OccurrenceListExcelExport() {

        // The order of this list is the column order of the sheet.
        List<ColumnDescription> columnDescriptions = new ArrayList<> ();
        columnDescriptions.add(new ColumnDescription("Fund-UUID", "uuid"));
        columnDescriptions.add(new ColumnDescription("Begehung-UUID", "sample.uuid"));
        columnDescriptions.add(new ColumnDescription("erfasster Name", "taxon.name"));
        columnDescriptions.add(new ColumnDescription("Akzepierter Name", "taxon.preferedName"));
        columnDescriptions.add(new ColumnDescription("Projekt", "sample.survey.title"));
        columnDescriptions.add(new ColumnDescription("Datum start", "sample.date.startDate"));
        columnDescriptions.add(new ColumnDescription("Datum ende","sample.date.endDate"));
        columnDescriptions.add(new ColumnDescription("Datum Typ","sample.date.type"));
        columnDescriptions.add(new ColumnDescription("MTB-Q","sample.position.mtb.mtb"));
        // The indexed segments take the first and second element of posCenter, giving one column
        // each.
        columnDescriptions.add(new ColumnDescription("RW","sample.position.posCenter[0]"));
        columnDescriptions.add(new ColumnDescription("HW","sample.position.posCenter[1]"));
        columnDescriptions.add(new ColumnDescription("EPSG","sample.position.epsg"));
        columnDescriptions.add(new ColumnDescription("Orts Art","sample.position.type"));
        columnDescriptions.add(new ColumnDescription("Vergröbert","sample.position.obfusicated"));
        columnDescriptions.add(new ColumnDescription("geografische Unschärfe","sample.precision"));
        columnDescriptions.add(new ColumnDescription("Ortsbeschreibung","sample.locationComment"));
        columnDescriptions.add(new ColumnDescription("Finder","sample.recorder"));
        columnDescriptions.add(new ColumnDescription("Bestimmer","determiner"));
        // Passing the list hands it to the base class, which rejects a null list or null entries.
        setColumnDescriptions(columnDescriptions);

    }

    @Override
    Logger getLogger() {
        return LOGGER;
    }

    @Override
    public String getFileNameSuffix() {
        return "_occurrences.xlsx";
    }

    @Override
    public boolean isShoppingCartExport() {
        // Excluded from the shopping-cart exports, unlike the matrix CSV export.
        return false;
    }
}
