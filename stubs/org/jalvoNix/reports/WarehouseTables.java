// Stand-in for the database server of the Indicia warehouse behind the client org.jalvoNix, which
// cannot be had: the rows of the in-memory Warehouse as tables. A report's SQL runs on a copy of
// them in a private in-memory H2 database (PostgreSQL mode, as the warehouse); and after each
// change they are written as '|'-separated files into a directory, where dump.sh reads them.
package org.jalvoNix.reports;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jalvoNix.Warehouse;
import org.jalvoNix.exception.IndiciaException;

public class WarehouseTables {

	private final Path directory;

	/**
	 * Writes the tables of the warehouse into the directory now and after each of its changes.
	 */
	public WarehouseTables(Warehouse warehouse, String directory) {
		this.directory = Paths.get(directory);
		warehouse.setChangeListener(this::write);
		write(warehouse);
	}

	/**
	 * Runs the SQL on the surveys (with their attribute values), samples, occurrences and taxa of
	 * the warehouse; each row maps the column names to their values as text.
	 */
	public static Report query(Warehouse warehouse, String sql) {
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE");
				Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE surveys (id INT, deleted BOOLEAN)");
			statement.execute("CREATE TABLE survey_attribute_values (survey_id INT, survey_attribute_id INT, text_value VARCHAR,"
					+ " deleted BOOLEAN)");
			statement.execute("CREATE TABLE samples (id INT, survey_id INT, date_start DATE, date_end DATE, deleted BOOLEAN)");
			statement.execute("CREATE TABLE occurrences (id INT, sample_id INT, taxa_taxon_list_id INT, deleted BOOLEAN)");
			statement.execute("CREATE TABLE taxa_taxon_lists (id INT, taxon_meaning_id INT)");
			insert(connection, "INSERT INTO surveys VALUES (?, false)", warehouse.surveys.values(),
					s -> new Object[] { s.getId() });
			insert(connection, "INSERT INTO survey_attribute_values VALUES (?, ?, ?, false)",
					warehouse.surveyValues.values(), v -> new Object[] { v.getEntityId(), v.getAttributeId(), v.getValue() });
			insert(connection, "INSERT INTO samples VALUES (?, ?, ?, ?, false)", warehouse.samples.values(),
					s -> new Object[] { s.getId(), s.getSurveyId(), s.getStartDate(), s.getEndDate() });
			insert(connection, "INSERT INTO occurrences VALUES (?, ?, ?, false)", warehouse.occurrences.values(),
					o -> new Object[] { o.getId(), o.getSampleId(), o.getTaxaTaxonListId() });
			insert(connection, "INSERT INTO taxa_taxon_lists VALUES (?, ?)", warehouse.taxa.entrySet(),
					t -> new Object[] { t.getKey(), t.getValue().getTaxonMeaningId() });
			List<Map<String, Object>> records = new ArrayList<>();
			try (ResultSet result = statement.executeQuery(sql)) {
				while (result.next()) {
					Map<String, Object> record = new HashMap<>();
					for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
						record.put(result.getMetaData().getColumnLabel(i), result.getString(i));
					}
					records.add(record);
				}
			}
			return new Report(records);
		} catch (SQLException e) {
			throw new IndiciaException("Report failed: " + sql, e);
		}
	}

	private static <T> void insert(Connection connection, String sql, Iterable<T> rows, Function<T, Object[]> values)
			throws SQLException {
		try (PreparedStatement insert = connection.prepareStatement(sql)) {
			for (T row : rows) {
				Object[] columns = values.apply(row);
				for (int i = 0; i < columns.length; i++) {
					insert.setObject(i + 1, columns[i]);
				}
				insert.execute();
			}
		}
	}

	/**
	 * The tables dump.sh reads (see there for their columns).
	 */
	private synchronized void write(Warehouse warehouse) {
		try {
			Files.createDirectories(directory);
			write("surveys.txt", warehouse.surveys.values().stream().map(s -> line(s.getId(), s.getParentId(), false)));
			write("samples.txt", warehouse.samples.values().stream().map(s -> {
				double[] centroid = warehouse.centroid(s.getWkt(), 900913);
				return line(s.getId(), s.getSurveyId(), s.getStartDate(), s.getEndDate(), s.getDateType(), s.getWkt(),
						"POINT(" + centroid[0] + " " + centroid[1] + ")", false);
			}));
			write("sample_attribute_values.txt", warehouse.sampleValues.values().stream()
					.map(v -> line(v.getEntityId(), v.getAttributeId(), v.getValue())));
			write("occurrences.txt", warehouse.occurrences.values().stream().map(o -> line(o.getId(), o.getSampleId(),
					warehouse.taxa.get(o.getTaxaTaxonListId()).getTaxon().getTaxonName(),
					warehouse.taxonExternalKeys.get(o.getTaxaTaxonListId()), false)));
			write("occurrence_attribute_values.txt", warehouse.occurrenceValues.values().stream()
					.map(v -> line(v.getEntityId(), v.getAttributeId(), v.getValue())));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void write(String table, Stream<String> lines) throws IOException {
		Files.write(directory.resolve(table), lines.collect(Collectors.toList()));
	}

	private static String line(Object... columns) {
		return Arrays.stream(columns).map(c -> c == null ? "" : c.toString()).collect(Collectors.joining("|"));
	}
}
