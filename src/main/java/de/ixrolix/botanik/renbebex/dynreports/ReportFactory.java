/*
 * Builds report definitions from generated SQL: a shopping cart report whose WHERE clause comes
 * from IndiciaReportVisitor, a survey statistics report read from a classpath SQL template, and a
 * dump report over cached occurrences. Placeholders such as #columns# and #joins# are left
 * unreplaced in the query text. The string constants are column expressions shared with the
 * visitor, so renaming an alias in a query means changing them together.
 */
package de.ixrolix.botanik.renbebex.dynreports;

import de.ixrolix.botanik.renbebex.configuration.IndiciaConfiguration;
import de.ixrolix.botanik.renbebex.error.RenbebexError;
import de.ixrolix.botanik.renbebex.error.RenbebexException;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.lordarel.indicia.ColumnType;
import de.lordarel.indicia.ColumnsType;
import de.lordarel.indicia.OrderBysType;
import de.lordarel.indicia.ParamType;
import de.lordarel.indicia.ParamsType;
import de.lordarel.indicia.QueryType;
import de.lordarel.indicia.ReportType;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class ReportFactory {
	/**
	 * These constants use the s, surveys and survey_attribute_availability aliases of
	 * createShoppingCartReport's query, and the visitor writes them into its SQL as they are.
	 */
	public static final String SAMPLE_ID = "sample_id";
	public static final String SURVEY_ID = "survey_id";
	public static final String TAXON_MEANING_ID = "ttl.taxon_meaning_id";
	public static final String SURVEY_AVAILABILITY = "survey_attribute_availability.text_value";
	public static final String START_DATE = "s.date_start";
	public static final String END_DATE = "s.date_end";
	public static final String SAMPLE_GEOMETRY = "s.geom";
	
	private ReportFactory() {
	}
	
	/**
	 * The sample id column is marked distinct-on, because joining occurrences repeats each sample
	 * once per occurrence. The inner join on the availability attribute keeps only samples whose
	 * survey has that value. The precision attribute is left-joined, so samples lacking it remain
	 * unless a precision criterion excludes them. Both attribute ids are looked up in the
	 * configuration by key.
	 */
	public static ReportType createShoppingCartReport(SelectionCriterion selectionCriterion, IndiciaConfiguration indiciaConfiguration) {
		return new ReportType()
				.withColumns(
						new ColumnsType()
							.withColumn(
									new ColumnType()
										.withName(SAMPLE_ID)
										.withSql("s.id")
										.withDistincton(true)
										.withDatatype(ColumnType.DataType.INTEGER),
									new ColumnType()
										.withName(SURVEY_ID)
										.withSql("surveys.id")
										.withDatatype(ColumnType.DataType.INTEGER),
									new ColumnType()
										.withName("survey_owner_id")
										.withSql("surveys.owner_id")
										.withDatatype(ColumnType.DataType.INTEGER),
									new ColumnType()
										.withName("survey_availability")
										.withSql(SURVEY_AVAILABILITY)
										.withDatatype(ColumnType.DataType.TEXT)
										)
						
				)
				.withOrderBys( new OrderBysType("sample_id ASC"))
				.withQuery(
						new QueryType()
							.withWebsiteFilterField("surveys.website_id")
							.withValue(new StringBuilder()
									.append("SELECT #columns# FROM samples s \n")
									.append("\tJOIN surveys ON s.survey_id = surveys.id\n")
									.append("\tJOIN occurrences o ON o.sample_id = s.id\n")
									.append("\tJOIN survey_attribute_values survey_attribute_availability ON s.survey_id =  survey_attribute_availability.survey_id AND survey_attribute_availability.survey_attribute_id = ")
									.append(indiciaConfiguration.getAdditionalSurveyAttributeId("survey.availability"))
									.append("\n")
									.append("\tLEFT JOIN sample_attribute_values sample_attribute_precision ON s.id =  sample_attribute_precision.sample_id AND sample_attribute_precision.sample_attribute_id = ")
									.append(indiciaConfiguration.getAdditionalSampleAttributeId("sample.precision"))
									.append(" \n")
									.append("\t#joins# \n\t")
									.append(createWhereClause(selectionCriterion, indiciaConfiguration.getWebsiteId()))
									.toString()
						)
				)
				.withParams(
						new ParamsType()
							.withParam(new ParamType()
									.withName("smpattrs")
									.withDatatype(ParamType.DataType.SMPATTRS)
								)
				);
	}

	public static ReportType createSurveyStatsReport(int surveyId, int surveyAttributeIdAvailability) {
		// Ids of zero or below are rejected before any resource is read.
		if( surveyId <= 0 ) {
			throw new IllegalArgumentException("SurveyId must be bigger than 0.");
		}
		String reportName = "/reports/surveyStats.sql";
		String surveyStatsQuery = loadFileToString(reportName);
		// replace substitutes every occurrence of each placeholder with the decimal id.
		surveyStatsQuery = surveyStatsQuery.replace("#survey_id#",String.valueOf(surveyId));
		surveyStatsQuery = surveyStatsQuery.replace("#survey_attribute_id_availability#",String.valueOf(surveyAttributeIdAvailability));
		// Only a query is set here, with no columns, params or ordering, unlike the other two
		// reports.
		return new ReportType().withQuery(new QueryType().withValue(surveyStatsQuery));
	}
	
	protected static String loadFileToString(String reportName) {
		// Try-with-resources closes the stream. IOUtils.toString(InputStream) decodes with the
		// platform default charset, and a read failure is rethrown as a RenbebexException naming
		// the resource.
		try (InputStream is = ReportFactory.class.getResourceAsStream(reportName)) {
			return IOUtils.toString(is);
		} catch (IOException e) {
			throw new RenbebexException(RenbebexError.UNKNOWN,
					new StringBuilder("Failure reading report definition: ").append(reportName).toString(), e);
		}
	}

	private static String createWhereClause(SelectionCriterion selectionCriterion, int websiteId) {
		final IndiciaReportVisitor visitor = new IndiciaReportVisitor();
		
		// Deleted samples, deleted surveys and other websites are excluded first, and the
		// visitor's fragment is ANDed after these fixed filters.
		return new StringBuilder()
			.append("WHERE s.deleted = false AND surveys.deleted = false")
			.append(" AND surveys.website_id = ")
			.append(websiteId)
			.append(" AND ")
			.append(visitor.visit(selectionCriterion))
			.toString();
	}

	public static ReportType createDumpReport(int surveyId) {
		final ReportType report = new ReportType();
		
		// withColumns creates the column list with the geometry column, and the later columns are
		// appended to that same list in this order.
		report.withColumns(new ColumnsType().withColumn(new ColumnType().withName("geom").withSql("ST_AsText(o.public_geom)")));
		report.getColumns().getColumn().add(new ColumnType().withName("date_start").withSql("o.date_start"));
		report.getColumns().getColumn().add(new ColumnType().withName("date_end").withSql("o.date_end"));
		report.getColumns().getColumn().add(new ColumnType().withName("date_type").withSql("o.date_type"));
		report.getColumns().getColumn().add(new ColumnType().withName("centroid").withSql("ST_AsText(ST_centroid(o.public_geom))"));
		report.getColumns().getColumn().add(new ColumnType().withName("external_key").withSql("o.taxa_taxon_list_external_key"));
		report.getColumns().getColumn().add(new ColumnType().withName("taxon").withSql("o.taxon"));
		report.getColumns().getColumn().add(new ColumnType().withName("survey_id").withSql("o.survey_id"));
		
		report.withParams( new ParamsType());
		// Sample, occurrence and survey attribute parameters are declared on the new ParamsType
		// list, one per datatype.
		report.getParams().getParam().add(new ParamType().withName("smpattrs").withDatatype(ParamType.DataType.SMPATTRS));
		report.getParams().getParam().add(new ParamType().withName("occattrs").withDatatype(ParamType.DataType.OCCATTRS));
		report.getParams().getParam().add(new ParamType().withName("srvattrs").withDatatype(ParamType.DataType.SRVATTRS));
		
		report.withOrderBys(new OrderBysType("o.id"));
		
		
		// The query reads cache_occurrences, and the survey and sample id fields point at its
		// columns. #agreements_join#, #joins# and #order_by# stay in the text. The recursive CTE
		// works as in the visitor's inclusive survey selection, so the given survey and its
		// non-deleted descendants are included.
		report.withQuery(new QueryType()
				.withSurveysIdField("o.survey_id")
				.withSamplesIdField("o.sample_id")
				.withValue(new StringBuilder()
						.append("SELECT #columns#")
						.append(" FROM cache_occurrences o #agreements_join# #joins# WHERE o.survey_id IN ")
						.append("(   WITH RECURSIVE search_survey(parent_id, id, title, parent_title, root_id, depth) ")
						.append("    AS(SELECT s.id, s.id, s.title, s.title, s.id, 1 ")
						.append("    FROM indicia.surveys s ")
						.append("    UNION ALL ")
						.append("    SELECT ss.id, s.id, s.title, ss.title, ss.root_id, ss.depth +1  ")
						.append("\t   FROM indicia.surveys s, search_survey ss ")
						.append("\t   WHERE s.parent_id = ss.id and s.deleted=false ")
						.append("\t )")
						.append("   SELECT DISTINCT id")
						.append(" FROM search_survey")
						.append(" WHERE root_id=")
						.append(surveyId)
						.append(")")
						.append(" #order_by#")
						.toString()
						)
				);
		
		return report;
	}

}
