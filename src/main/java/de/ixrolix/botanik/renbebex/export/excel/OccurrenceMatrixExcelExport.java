package de.ixrolix.botanik.renbebex.export.excel;

import de.ixrolix.botanik.renbebex.MemUtils;
import de.ixrolix.botanik.renbebex.export.Export;
import de.ixrolix.botanik.renbebex.types.OccurrenceAttribute;
import de.ixrolix.botanik.renbebex.types.OccurrenceMatrix;
import de.ixrolix.botanik.renbebex.types.Person;
import de.ixrolix.botanik.renbebex.types.PlotHeader;
import de.ixrolix.botanik.renbebex.types.RowHeader;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyPublication;
import de.ixrolix.botanik.renbebex.types.TurbovegAttribute;
import de.lordarel.commons.datetime.DateTimeHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * Erzeugt auf Grundlage der Occurrence Matrix ein Excel File
 *
 */
public class OccurrenceMatrixExcelExport implements Serializable, Export<OccurrenceMatrix> {

	private static final String PLOT_HEADER = "Plot Header";
	private static final String PROJECT_HEADER = "Project Header";

	private enum CELL_STYLE {
		PERCENT, DATE, TWO_DIGIT, INT
	}

	@Value("${home.url}")
	private String homeUrl = "http://test.plotarchive.example";

	private static final Logger LOGGER = LoggerFactory.getLogger(OccurrenceMatrixExcelExport.class);

	@Override
	public void export(OccurrenceMatrix matrix, OutputStream os) throws IOException {
		// The streaming workbook keeps only the last 100 rows of each sheet in memory, so every
		// row must be filled right after it is created. getRow on an older row returns null once
		// that row is flushed. The last flag routes strings through the shared strings table.
		try (SXSSFWorkbook wb = new SXSSFWorkbook(null, 100, false, true)) { // keep 100 rows in memory, exceeding rows are flushed to disk

			LOGGER.info("Starting occurrenceMatrixExcel export");
			MemUtils.logMemInfo(LOGGER);

			// necessary for linking to the plot's and project's new "adresses"
			Map<UUID, String> plotLinkTargets = new HashMap<>();
			Map<Integer, String> projectLinkTargets = new HashMap<>();

			Map<CELL_STYLE, CellStyle> cellStyles = createCellStyles(wb);

			Sheet projectSheet = wb.createSheet(PROJECT_HEADER);
			LOGGER.info("Matrix created");
			writeProjectData(projectSheet, matrix, projectLinkTargets,
					cellStyles);
			LOGGER.info("Matrix project sheed created");

			// The project sheet and the plot sheet are written first because they fill
			// projectLinkTargets and plotLinkTargets. The attribute sheets below look their
			// hyperlink addresses up in those maps.
			Sheet plotSheet = wb.createSheet(PLOT_HEADER);
			writePlotData(plotSheet, matrix, plotLinkTargets, cellStyles);
			LOGGER.info("Matrix plot sheed created");

			matrix.getOccurrenceAttributes().forEach(attribute -> {
				// createSheet rejects a duplicate sheet name. Each attribute's toString must
				// therefore differ from the others and from the two fixed sheet names.
				Sheet sheet = wb.createSheet(attribute.toString());
				writePlots(sheet, matrix, attribute, plotLinkTargets,
						projectLinkTargets, cellStyles);
				LOGGER.info("Matrix {} sheed created", attribute);
			});
			LOGGER.info("All sheed created");
			try {
				wb.write(os);
				LOGGER.info("Workbook wrote to disk");
			} finally {
				// Removes the temporary files that hold the rows flushed out of memory.
				wb.dispose(); // dispose of temporary files backing this workbook on disk
			}
		} catch (IOException e) {
			LOGGER.error("Failure writing to excel file", e);
			throw e;
		}
	}

	private Map<CELL_STYLE, CellStyle> createCellStyles(Workbook wb) {
		Map<CELL_STYLE, CellStyle> cellStyles = new HashMap<>();
		cellStyles.put(CELL_STYLE.TWO_DIGIT, createTwoDigitStyle(wb));
		cellStyles.put(CELL_STYLE.DATE, createDateStyle(wb));
		cellStyles.put(CELL_STYLE.INT, createIntStyle(wb));
		return cellStyles;
	}

	private CellStyle createIntStyle(Workbook wb) {
		CreationHelper creationHelper = wb.getCreationHelper();
		// "0" shows whole numbers only, e.g. 3.0 shows as 3.
		Short intFormat = creationHelper.createDataFormat().getFormat("0");

		CellStyle cellStyle = wb.createCellStyle();
		cellStyle.setDataFormat(intFormat);
		return cellStyle;
	}

	private CellStyle createTwoDigitStyle(Workbook wb) {
		CreationHelper creationHelper = wb.getCreationHelper();
		// "0.##" shows at most two decimals: 1.236 shows as 1.24, and 4.0 shows as "4.".
		Short twoDigitFormat = creationHelper.createDataFormat().getFormat("0.##");

		CellStyle cellStyle = wb.createCellStyle();
		cellStyle.setDataFormat(twoDigitFormat);
		return cellStyle;
	}

	private CellStyle createDateStyle(Workbook wb) {
		CellStyle cellStyle = wb.createCellStyle();
		// Built-in month/day/two-digit-year format, applied to the Date converted from a
		// LocalDate.
		cellStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("m/d/yy"));
		return cellStyle;
	}

	/**
	 * Writes one row per survey of the matrix' plots into the project sheet.
	 *
	 * @param projectSheet       Target worksheet
	 * @param matrix             Matrix to be exported
	 * @param projectLinkTargets Call by reference. Filled with the cell address of each survey's row, keyed by survey id.
	 */
	private void writeProjectData(Sheet projectSheet, OccurrenceMatrix matrix,
			Map<Integer, String> projectLinkTargets, Map<CELL_STYLE, CellStyle> cellStyles) {
		// Set of all surveys the plots of the matrix belong to
		Set<Survey> surveys = matrix.getPlotHeaders().stream().map(PlotHeader::getSurvey).collect(Collectors.toSet());

		// Row 0 is the header, so the first survey lands in row 1.
		int rowIndex = 0; // for typing convenience
		projectSheet.createRow(rowIndex); // header row
		int column = 0;
		writeToCell(projectSheet, rowIndex, column++, "Titel");
		writeToCell(projectSheet, rowIndex, column++, "Publikation");
		writeToCell(projectSheet, rowIndex, column++, "Betreuer");
		writeToCell(projectSheet, rowIndex, column++, "Link");

		rowIndex++;

		for (Survey survey : surveys) {
			column = 0; // start top level element -> start from column one again
			projectSheet.createRow(rowIndex);

			// link target is the first cell of this row
			projectLinkTargets.put(survey.getId(), new StringBuilder("'")
					.append(PROJECT_HEADER)
					.append("'!A")
					.append(rowIndex + 1).toString());

			writeToCell(projectSheet, rowIndex, column++, survey.getTitle().toString());
			writeToCell(projectSheet, rowIndex, column++, format(survey.getPublication()));
			writeToCell(projectSheet, rowIndex, column++, format(survey.getOwner()));
			// With survey id 42 this yields homeUrl + "/#!quellendetails/42". A null homeUrl
			// prints as "null".
			String surveyURL = new StringBuilder(String.valueOf(homeUrl))
					.append("/#!quellendetails/")
					.append(survey.getId()).toString();
			Cell linkCell = writeToCell(projectSheet, rowIndex, column++, surveyURL);
			Hyperlink hyperlink = projectSheet.getWorkbook().getCreationHelper().createHyperlink(HyperlinkType.URL);
			hyperlink.setAddress(surveyURL);
			linkCell.setHyperlink(hyperlink);

			rowIndex++;
		}
	}

	private String format(Person person) {
		if (person != null) {
			// A null first or last name appears as the text "null".
			return new StringBuilder(String.valueOf(person.getFirstName())).append(" ").append(person.getLastName()).toString();
		} else {
			return "";
		}
	}

	private String format(SurveyPublication publication) {
		if (publication != null) {
			return publication.toString();
		} else {
			return "";
		}
	}

	/**
	 * Writes one row per plot header of the matrix into the plot sheet.
	 *
	 * @param sheet       Target worksheet
	 * @param matrix      Matrix to be exported
	 * @param linkTargets Call by reference. Filled with the cell address of each plot's row, keyed by sample UUID.
	 */
	private void writePlotData(Sheet sheet, OccurrenceMatrix matrix, Map<UUID, String> linkTargets,
			Map<CELL_STYLE, CellStyle> cellStyles) {
		SortedSet<String> tvAttributeKeys = new TreeSet<>();
		// The union of all plots' attribute keys sorted in the TreeSet gives every plot row the
		// same column layout, in alphabetical key order.
		Set<Set<String>> keysSet = matrix.getPlotHeaders().stream()
				.map(PlotHeader::getTurboVegAttributes)
				.map(Map::keySet).collect(Collectors.toSet());
		keysSet.forEach(keys -> tvAttributeKeys.addAll(keys));

		int rowIndex = 0; //for typing convenience
		sheet.createRow(rowIndex); // header row

		int column = 0; // start top level element
		writeToCell(sheet, rowIndex, column++, "UUID");
		writeToCell(sheet, rowIndex, column++, "Projekt");
		writeToCell(sheet, rowIndex, column++, "Geo Referenzsystem");
		writeToCell(sheet, rowIndex, column++, "Geo Referenz");
		writeToCell(sheet, rowIndex, column++, "Plot Größe");
		writeToCell(sheet, rowIndex, column++, "Von");
		writeToCell(sheet, rowIndex, column++, "Bis");
		for (String key : tvAttributeKeys) { // for each attribute add one column
			writeToCell(sheet, rowIndex, column++, key);
		}
		rowIndex++;

		for (PlotHeader plotHeader : matrix.getPlotHeaders()) {
			column = 0; // start top level element -> start from column one again
			sheet.createRow(rowIndex); // new row for new header element

			// link target is the first cell of this row
			linkTargets.put(plotHeader.getSampleUUID(), new StringBuilder("'")
					.append(PLOT_HEADER)
					.append("'!A")
					.append(rowIndex + 1).toString());

			writeToCell(sheet, rowIndex, column++, plotHeader.getSampleUUID().toString());
			writeToCell(sheet, rowIndex, column++, plotHeader.getTitle().toString());
			writeToCell(sheet, rowIndex, column++, plotHeader.getEnteredSrefSystem());
			writeToCell(sheet, rowIndex, column++, plotHeader.getEnteredSref());
			writeToCell(sheet, rowIndex, column++,
					plotHeader.getPlotSize(), cellStyles.get(CELL_STYLE.TWO_DIGIT));
			createDateCell(sheet.getRow(rowIndex), column++, plotHeader.getDate().getStartDate(),
					cellStyles.get(CELL_STYLE.DATE));
			createDateCell(sheet.getRow(rowIndex), column++, plotHeader.getDate().getEndDate(),
					cellStyles.get(CELL_STYLE.DATE));


			for (String key : tvAttributeKeys) {
				// get the tv attribute for this plotHeader for the current tv attribute key
				TurbovegAttribute tvAttribute = plotHeader.getTurboVegAttributes().get(key);
				if (tvAttribute != null) {
					// if ints present write int, else only write string
					if (tvAttribute.getValue() instanceof Integer) {
						// Integer values are stored as numbers with the "0" format so Excel can
						// calculate with them. Other types are written as text.
						writeToCell(sheet, rowIndex, column++, Float.valueOf((Integer) tvAttribute.getValue()),
								cellStyles.get(CELL_STYLE.INT));
					} else {
						writeToCell(sheet, rowIndex, column++, tvAttribute.getValue().toString());
					}
				} else { // if no attribute for this key is present, the data cell will be an empty cell.
					// Skipping the column keeps later attributes under their matching header even
					// when this plot lacks a key.
					column++; // increase column without filling it!
				}
			}
			rowIndex++;
		}

	}

	/**
	 * The row must already exist in the sheet; callers create it before writing any of its cells.
	 */
	private Cell writeToCell(Sheet sheet, int rowIndex, int columnIndex, String string) {
		Row row = sheet.getRow(rowIndex);
		CreationHelper creationHelper = sheet.getWorkbook().getCreationHelper();
		Cell cell = row.createCell(columnIndex);
		cell.setCellValue(creationHelper.createRichTextString(string));
		return cell;
	}

	private Cell writeToCell(Sheet sheet, int rowIndex, int columnIndex, Float value, CellStyle style) {
		Row row = sheet.getRow(rowIndex);
		Cell cell = row.createCell(columnIndex);
		// A null value still gets a styled, empty cell, so the column is kept.
		if (value != null) {
			cell.setCellValue(value);
		}
		cell.setCellStyle(style);
		return cell;
	}

	/**
	 * Writes the occurrence sheet for one attribute. Each row below the two header rows gives the occurrence of a
	 * taxon in the plots
	 * <table border="1" cellpadding="1" cellspacing="1" style="width: 1000px;">
	 * <tbody>
	 * <tr>
	 * <td>Projekttitel</td>
	 * <td>a</td>
	 * <td>b</td>
	 * <td>c</td>
	 * </tr>
	 * <tr>
	 * <td>Plot UUID</td>
	 * <td>1</td>
	 * <td>2</td>
	 * <td>3</td>
	 * </tr>
	 * <tr>
	 * <td>Taxnonname</td>
	 * <td>Occurrence in 1</td>
	 * <td>Occurrence in 2</td>
	 * <td>Occurrence in 3</td>
	 * </tr>
	 * </tbody>
	 * </table>
	 *
	 * @param sheet     Target worksheet
	 * @param matrix    Matrix to be exported
	 * @param attribute Attribute for occurrence contend on the position. E.g. abundance
	 */
	private void writePlots(Sheet sheet, OccurrenceMatrix matrix,
			OccurrenceAttribute attribute, Map<UUID, String> linkTargets,
			Map<Integer, String> projectLinkTargets, Map<CELL_STYLE, CellStyle> cellStyles) {
		createHeaderRow(0, matrix, sheet, "Projekttitel", PlotHeader::getTitle,
				plotHeader -> plotHeader.getSurvey().getId(),
				projectLinkTargets);
		createHeaderRow(1, matrix, sheet, "Plot UUID", PlotHeader::getSampleUUID, linkTargets);
		createPlotData(2, matrix, sheet, attribute);
	}

	private void createPlotData(int startRow, OccurrenceMatrix matrix, Sheet plots,
			OccurrenceAttribute attribute) {
		CreationHelper creationHelper = plots.getWorkbook().getCreationHelper();

		// These styles are created anew for every attribute sheet.
		CellStyle percentStyle = plots.getWorkbook().createCellStyle();
		percentStyle.setDataFormat(plots.getWorkbook().createDataFormat().getFormat("0"));
		CellStyle booleanStyle = plots.getWorkbook().createCellStyle();
		booleanStyle.setDataFormat(plots.getWorkbook().createDataFormat().getFormat("0"));

		int rowNum = startRow; // initial 2

		for (RowHeader rowHeader : matrix.getRowHeaders()) {
			Row row = plots.createRow(rowNum);

			row.createCell(0).setCellValue(creationHelper.createRichTextString(rowHeader.getTaxon().getName()));

			// Column 1 holds the layer name when there is one; plot values start at column 2.
			if (rowHeader.getLayer() != null) {
				row.createCell(1).setCellValue(creationHelper.createRichTextString(rowHeader.getLayer().getName()));
			}

			int cellNum = 2; // initial
			for (PlotHeader plotHeader : matrix.getPlotHeaders()) {
				Object attributeValue = matrix.getAttributeValue(plotHeader, rowHeader, attribute);
				// write the value according to the attribute's type
				if (attribute.getValueType() == Float.class) {
					Cell cell = row.createCell(cellNum, CellType.NUMERIC);
					// A missing value leaves a blank numeric cell, so the plot's column stays
					// aligned.
					if (attributeValue != null) {
						// Format "0" only changes what is displayed: a stored 12.6 shows as 13 and
						// keeps its full value.
						if (attribute == OccurrenceAttribute.COVERAGE_MEAN) {
							cell.setCellStyle(percentStyle);
							cell.setCellValue((Float) attributeValue);
						} else {
							cell.setCellValue((Float) attributeValue);
						}
					}
				} else if (attribute.getValueType() == Boolean.class) {
					Cell cell = row.createCell(cellNum, CellType.BOOLEAN);
					cell.setCellValue((Boolean) attributeValue);
				} else {
					// Value types other than Float, Boolean and String produce no cell, but
					// cellNum still advances.
					if (String.class == attribute.getValueType()) {
						Cell cell = row.createCell(cellNum, CellType.STRING);
						cell.setCellValue((String) attributeValue);
					}
				}
				cellNum++;
			}
			rowNum++;
		}

	}

	private void createDateCell(Row row, int column, LocalDate date, CellStyle cellStyle) {
		Cell cell = row.createCell(column);
		cell.setCellValue(DateTimeHelper.convertLocalDateToDate(date));
		cell.setCellStyle(cellStyle);
	}

	private void createHeaderRow(int rowNum, OccurrenceMatrix matrix, Sheet plots, String title,
			Function<PlotHeader, Object> value, Map<? extends Object, String> linkTargets) {
		// With one function the displayed value also serves as the link key, as for the plot UUID
		// row.
		createHeaderRow(rowNum, matrix, plots, title, value, value, null, linkTargets);
	}

	private void createHeaderRow(int rowNum, OccurrenceMatrix matrix, Sheet plots, String title,
			Function<PlotHeader, Object> value, Function<PlotHeader, Object> linkKey,
			Map<? extends Object, String> linkTargets) {
		createHeaderRow(rowNum, matrix, plots, title, value, linkKey, null, linkTargets);
	}

	private void createHeaderRow(int rowNum, OccurrenceMatrix matrix, Sheet plots, String title,
			Function<PlotHeader, Object> valueGetter, CellStyle style) {
		createHeaderRow(rowNum, matrix, plots, title, valueGetter, valueGetter, style, null);
	}

	private void createHeaderRow(int rowNum, OccurrenceMatrix matrix, Sheet plots, String title,
			Function<PlotHeader, Object> valueGetter) {
		createHeaderRow(rowNum, matrix, plots, title, valueGetter, null, null);
	}

	/**
	 * title   plotHeader 1    plotHeader 2    plotHeader 3
	 * uuid    value              ===            value
	 * uuid -> location in plot header list. Location (number) gives x position of plot
	 *
	 * @param rowNum      Number of row to be generated.
	 * @param matrix      Matrix on which the row header is to be generated
	 * @param plots       Sheet to which the row is to be added
	 * @param title       The title for the row
	 * @param valueGetter A function that extracts the value that will be inserted into the cell
	 * @param linkKey     A function that extracts the key under which the cell's link target is looked up
	 * @param style       A Cell style for date cells
	 * @param linkTargets Contains a hyper link target for the cells (e.g. a sheet in the workbook).
	 *                    Works only in combination with the link key which identifies the correct targets by searching for its
	 *                    key
	 */

	private void createHeaderRow(int rowNum, OccurrenceMatrix matrix, Sheet plots, String title,
			Function<PlotHeader, Object> valueGetter, Function<PlotHeader, Object> linkKey,
			CellStyle style, Map<? extends Object, String> linkTargets) {
		CreationHelper creationHelper = plots.getWorkbook().getCreationHelper();
		Row row = plots.createRow(rowNum);

		writeTitleCell(title, row);

		// Plot columns start at index 2 in the header rows and in createPlotData alike. Both loops
		// walk matrix.getPlotHeaders() in the same order, which keeps a plot's header and its
		// values in one column.
		int count = 2; // the plots and project headers start at 2! initial
		for (PlotHeader plotHeader : matrix.getPlotHeaders()) {
			Object cellValue = valueGetter.apply(plotHeader);
			// Date values get a date cell and no hyperlink, even when link targets are given.
			if (cellValue instanceof LocalDate) {
				createDateCell(row, count, (LocalDate) cellValue, style);
			} else {
				RichTextString richTextString = creationHelper
						.createRichTextString(valueGetter.apply(plotHeader).toString());

				Cell cell = row.createCell(count); // init cell
				cell.setCellValue(richTextString); // set content
				if (linkTargets != null) {
					Hyperlink hyperlink = creationHelper.createHyperlink(HyperlinkType.DOCUMENT);
					// The value found under linkKey becomes the in-workbook address. In the
					// project row this is the survey id, while the displayed text is the plot
					// title.
					hyperlink.setAddress(linkTargets.get(linkKey.apply(plotHeader)));
					cell.setHyperlink(hyperlink);
				}
			}
			count++;
		}
	}

	protected void writeTitleCell(String title, Row row) {
		CreationHelper helper = row.getSheet().getWorkbook().getCreationHelper();
		// The title goes into column 1, above the layer column of the data rows, leaving column 0
		// empty in header rows.
		row.createCell(1).setCellValue(helper.createRichTextString(title));
	}

	@Override
	public String getFileNameSuffix() {
		// The .xlsx suffix matches the XSSF format the streaming workbook writes.
		return "_matrix.xlsx";
	}

	@Override
	public boolean isShoppingCartExport() {
		return true;
	}

}
