/*
 * Writes cover scales as a dBASE table using code page 850. The table has four fixed text columns
 * plus one SCH/DEC column pair per value slot. The number of pairs equals the value count of the
 * largest scale that has a code. A fixed percentage record comes first, then one record per coded
 * scale. Scales without a code are ignored both when sizing and when writing. Every record has
 * exactly as many entries as there are fields.
 */
package de.ixrolix.botanik.renbebex.export.dbf;

import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.types.CoverScale;
import de.ixrolix.botanik.renbebex.types.CoverScaleValue;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CoverScaleDbfExport {

    /**
     * Produces 4 + 2n text fields. For example, n = 3 gives ten fields: the fixed four, then SCH1,
     * DEC1, SCH2, DEC2, SCH3, DEC3.
     */
    private List<DBFField> createFields(int numberOfFields) {

        List<DBFField> fields = new ArrayList<>();

        fields.add(dbField(0, 2, "SCALE_NR", (byte) 'C'));
        fields.add(dbField(0, 22, "SCALE_NAME", (byte) 'C'));
        fields.add(dbField(0, 6, "SCALE_CODE", (byte) 'C'));
        fields.add(dbField(0, 100, "PUB", (byte) 'C'));

        for (int i = 1; i <= numberOfFields; i++) {
            fields.add(dbField(0, 5, "SCH" + i, (byte) 'C'));
            fields.add(dbField(0, 5, "DEC" + i, (byte) 'C'));

        }
        return fields;
    }

    public void export(List<CoverScale> coverScales, OutputStream os) {
        // The same maxSize sets both the field count and the record length, which the writer needs
        // to match.
        int maxSize = calculateMaxSize(coverScales);
        List<DBFField> fields = createFields(maxSize);

        // create a DBFWriter
        try {
            DBFWriter dbfWriter = new DBFWriter();
            dbfWriter.setCharactersetName("cp850");
            dbfWriter.setFields(fields.toArray(new DBFField[fields.size()]));
            dbfWriter.addRecord(createPercentageRecord(maxSize));
            for (CoverScale coverScale : coverScales) {
                // ignore not labeled coverscales
                if (coverScale.getCode() == null)
                    continue;
                dbfWriter.addRecord(createRecord(coverScale, maxSize));
            }

            dbfWriter.write(os);
        } catch (Exception e) {
            String message = "Failure to encode coverscale dbf file.";
            throw new RenbebexException(RenbebexError.INTERNAL_ERROR, message + e);
        }
    }

    /**
     * Builds the first record: a fixed row whose pairs are an empty code with mean "0".
     */
    private Object[] createPercentageRecord(int maxSize) {
        int listSize = 2 * maxSize + 4;
        List<String> records = new ArrayList<>();
        records.add("00");
        records.add("Percentage (%)");
        records.add("Percen");
        records.add("");
        for (int i = 0; i < maxSize; i++) {
            records.add("");
            records.add("0");
        }
        // Exactly 2 * maxSize + 4 strings were added, so the array is completely filled.
        return records.toArray(new Object[listSize]);
    }

    private int calculateMaxSize(List<CoverScale> coverScales) {
        int max = 0;
        for (CoverScale coverScale : coverScales) {
            if (coverScale.getCode() == null)
                continue;

            int size = coverScale.getCoverScaleValues().size();
            if (size > max)
                max = size;
        }
        return max;
    }

    /**
     * Fills the fixed columns, then one code/mean pair per value in the scale's own order.
     */
    protected Object[] createRecord(CoverScale coverScale, int maxSize) {
        int listSize = 2 * maxSize + 4;//1 deckungsstufe + 1 mean wert for maxlength
        List<String> records = new ArrayList<>();
        records.add(coverScale.getCode());
        records.add(coverScale.getScaleName());
        records.add(coverScale.getScaleNameShort());
        records.add(coverScale.getPublication().toString());

        for (CoverScaleValue value : coverScale.getCoverScaleValues()) {
            records.add(value.getCode());
            // String concatenation turns the mean into its text form.
            records.add(value.getMean() + "");
        }

        // A scale with fewer values than maxSize leaves trailing nulls in the larger array, and
        // replaceNulls turns them into empty strings. For example, with maxSize 3, a scale with
        // two values fills 8 of 10 slots, and the last two become "".
        return replaceNulls(records.toArray(new Object[listSize]));
    }

    private Object[] replaceNulls(Object[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null)
                array[i] = "";
        }
        return array;
    }

    /**
     * Every field built here is text ('C') with no decimals. Only the length differs.
     */
    private static DBFField dbField(int decimalCount, int fieldLength, String name, byte datatype) {
        DBFField field = new DBFField();
        field.setDataType(datatype);
        field.setFieldLength(fieldLength);
        field.setDecimalCount(decimalCount);
        field.setName(name);

        return field;
    }

}
