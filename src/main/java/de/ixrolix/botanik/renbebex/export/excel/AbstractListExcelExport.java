/*
 * Exports a list of beans to a one-sheet xlsx workbook with a header row of column headings and
 * one row per bean. Subclasses supply the columns through setColumnDescriptions and provide a
 * logger. For each bean and column, export reads the column's nested property path by reflection
 * and writes the value into a cell according to its type. It then autosizes the columns and writes
 * the workbook to the stream. A column's index is the position of its description in the list.
 */
package de.ixrolix.botanik.renbebex.export.excel;

import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.export.Export;
import de.ixrolix.botanik.renbebex.formatter.PersonFormatter;
import de.ixrolix.botanik.renbebex.types.BaseType;
import de.ixrolix.botanik.renbebex.types.Person;
import de.lordarel.commons.datetime.DateTimeHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.Validate;
import org.apache.poi.ss.usermodel.BuiltinFormats;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;

/**
 * The type parameter is the exported bean type, and the whole list is exported in one workbook.
 */
public abstract class AbstractListExcelExport<T extends BaseType> implements Export<List<T>> {

    /**
     * Describes a column
     */
    public static class ColumnDescription {

        private final String heading;
        /**
         * Resolved by commons-beanutils, so dotted paths and indexed segments such as "a[0]" are
         * accepted.
         */
        private final String propertyPath;

        /**
         * 
         * @param heading the name of the column heading
         * @param propertyPath the property path starting from the exported bean, e.g. <em>"sample.survey.title"</em>
         */
        public ColumnDescription(String heading, String propertyPath) {
            // The heading may be empty but not null. The path must be non-empty.
            Validate.notNull(heading);
            Validate.notEmpty(propertyPath);

            this.heading = heading;
            this.propertyPath = propertyPath;
        }

        /**
         * @return the heading
         */
        public String getHeading() {
            return heading;
        }

        /**
         * @return the propertyPath
         */
        public String getPropertyPath() {
            return propertyPath;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("ColumnDescription [");
            if (heading != null) {
                builder.append("heading=");
                builder.append(heading);
                builder.append(", ");
            }
            if (propertyPath != null) {
                builder.append("propertyPath=");
                builder.append(propertyPath);
            }
            builder.append("]");
            return builder.toString();
        }
    }

    /**
     * Until columns are set, the export writes a blank header row and one empty row per bean.
     */
    private List<ColumnDescription> columnDescriptions = Collections.emptyList();

    /**
     * create a header entry for each column.
     */
    private void addHeader(Row headerRow) {
        for (ColumnDescription columnDescription : columnDescriptions) {
            Cell cell = getCellForColumnDescription(headerRow, columnDescription);
            cell.setCellValue(columnDescription.heading);
        }

    }

    /**
     * Uses autosizing for all columns
     */
    public void autoSizeColumns(Workbook workbook) {
        int numberOfSheets = workbook.getNumberOfSheets();
        for (int i = 0; i < numberOfSheets; i++) {
            Sheet sheet = workbook.getSheetAt(i);
            // Only columns that have a cell in row 0 are resized. Here that means every header
            // column.
            if (sheet.getPhysicalNumberOfRows() > 0) {
                Row row = sheet.getRow(0);
                Iterator<Cell> cellIterator = row.cellIterator();
                while (cellIterator.hasNext()) {
                    Cell cell = cellIterator.next();
                    int columnIndex = cell.getColumnIndex();
                    sheet.autoSizeColumn(columnIndex);
                }
            }
        }
    }

    @Override
    public void export(List<T> beans, OutputStream os) {
        Validate.notNull(beans);

        getLogger().debug("Start exporting");

        try (Workbook wb = new XSSFWorkbook()) {
            Sheet sheet = wb.createSheet("Funde");

            // Header
            Row headerRow = sheet.createRow(0);
            addHeader(headerRow);

            // style for dates using a standard format
            CellStyle dateFormat = wb.createCellStyle();
            // Date cells use the built-in m/d/yy display format. The value itself is stored as a
            // date, not as text.
            dateFormat.setDataFormat((short) BuiltinFormats.getBuiltinFormat("m/d/yy"));

            // Data
            for (T bean : beans) {
                // The header is row 0, so the first bean lands in row 1, and each further bean
                // goes one row below the last.
                Row rowForBean = sheet.createRow(sheet.getLastRowNum() + 1);

                for (ColumnDescription columnDescription : columnDescriptions) {

                    // Any reflection failure on a path is wrapped by the catch below.
                    Object value = PropertyUtils.getNestedProperty(bean, columnDescription.propertyPath);
                    getLogger().debug("Column: {}\t, value: {}", columnDescription.heading, value);

                    // A null property creates no cell at all, leaving the cell empty.
                    if (value != null) {
                        Cell cell = getCellForColumnDescription(rowForBean, columnDescription);
                        if (value instanceof LocalDate) {
                            cell.setCellValue(DateTimeHelper.convertLocalDateToDate((LocalDate) value));
                            cell.setCellStyle(dateFormat);
                        } else if (value instanceof Number) {
                            // The number is converted through its text form. For example, Integer
                            // 5 becomes the double 5.0.
                            cell.setCellValue(Double.valueOf(value.toString()));
                        } else if (value instanceof Boolean) {
                            cell.setCellValue((boolean) value);
                        } else if (value instanceof Person) {
                            cell.setCellValue(PersonFormatter.format((Person) value));
                        } else {
                            cell.setCellValue(value.toString());
                        }
                    }
                }
            }
            // save space. Use a time consuming auto resizing for all columns
            autoSizeColumns(wb);
            wb.write(os);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | IOException e) {
            throw new RenbebexException(RenbebexError.UNKNOWN, "Failure creating excel export.", e);
        }
    }

    /**
     * Creates a cell in the given row at the index of the column description in {@link #columnDescriptions}.
     */
    private Cell getCellForColumnDescription(Row row, ColumnDescription columnDescription) {
        // ColumnDescription does not override equals, so indexOf matches by identity. The same
        // instance listed twice would put both columns at its first index.
        return row.createCell(columnDescriptions.indexOf(columnDescription));
    }

    /**
     * @return the logger to use for logging in this class
     */
    abstract Logger getLogger();

    /**
     * Set the column heading and properties. A column is created for each entry in the list {@link #columnDescriptions}.
     * 
     * @param columnDescriptions the descriptions of the columns
     */
    public void setColumnDescriptions(List<ColumnDescription> columnDescriptions) {
        Validate.notNull(columnDescriptions);
        Validate.noNullElements(columnDescriptions);

        // The list is kept as given, so later changes to it change the columns of later exports.
        this.columnDescriptions = columnDescriptions;
    }

}
