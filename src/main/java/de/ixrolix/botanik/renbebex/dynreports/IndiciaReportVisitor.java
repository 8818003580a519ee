/*
 * Translates a tree of selection criteria into a SQL WHERE fragment over the samples table aliased
 * s, with one visit method per criterion kind. The And and Or visits call visit on each
 * sub-criterion and wrap the joined results in parentheses, while the leaf visits return
 * self-contained predicates. Several leaves use column aliases defined in ReportFactory's shopping
 * cart query, so their output only works inside that query's joins.
 */
package de.ixrolix.botanik.renbebex.dynreports;

import de.ixrolix.botanik.renbebex.types.Taxon;
import de.ixrolix.botanik.renbebex.types.shoppingcard.AbstractSelectionCriteriaVisitor;
import de.ixrolix.botanik.renbebex.types.shoppingcard.AndSelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByGeographicPrecisionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySampleDateCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveyAvailabilityCriteria;
import de.ixrolix.botanik.renbebex.types.shoppingcard.BySurveySelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByTaxonSelectionCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByWKTCriterion;
import de.ixrolix.botanik.renbebex.types.shoppingcard.OrSelectionCriterion;
import de.lordarel.commons.PermutationsOfN;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class IndiciaReportVisitor extends AbstractSelectionCriteriaVisitor<String> {
	private static final Logger LOGGER = Logger.getLogger(IndiciaReportVisitor.class);
	
	@Override
	protected String visitSurveySelect(BySurveySelectionCriterion criterion) {
		// The recursive CTE starts with one row per survey whose root_id is its own id, then adds
		// each non-deleted child under its ancestor's root_id, so filtering on root_id picks the
		// chosen survey and its descendants; e.g. survey 5 with child 7 and grandchild 9 yields 5,
		// 7 and 9.
		if( criterion.isInclusiveChildSurveys() ){
			// the selected survey and all of its (transitive) child surveys
			return new StringBuilder("s.survey_id in ( ")
					.append("(WITH RECURSIVE search_survey(parent_id, id, title,  parent_title, root_id, depth) ")
					.append(" AS(")
					.append("SELECT s.id, s.id, s.title, s.title, s.id, 1 ")
					.append(" FROM surveys s ")
					.append(" UNION ALL ")
					.append(" SELECT ss.id, s.id, s.title, ss.title, ss.root_id, ss.depth +1 ")
					.append(" FROM indicia.surveys s, search_survey ss  ")
					.append(" WHERE s.parent_id = ss.id and s.deleted=false ")
					.append("  )")
					.append("select distinct id from search_survey where root_id= ")
					.append(criterion.getSurveyHeader().getId())
					.append("))")
					.toString();
		}else{
			return new StringBuilder("s.survey_id = ")
					.append(criterion.getSurveyHeader().getId())
					.toString();
		}
		
		
	}

	@Override
	protected String visitOr(OrSelectionCriterion criterion) {
		
		// The set drops identical sub-clauses, so A OR A becomes (A); the clauses come out in hash
		// order, which does not change the meaning of OR.
		Set<String> orClauses = new HashSet<>();
		criterion.getSubCriteria().forEach(subCriterion -> {
			orClauses.add(visit(subCriterion));
		});
		
		return new StringBuilder("(")
			.append(StringUtils.join(orClauses, " OR "))
			.append(")")
			.toString();
	}

	@Override
	protected String visitTaxonSelect(ByTaxonSelectionCriterion criterion) {
		// A minMatch of 0 stands for all taxa: with three taxa it becomes 3 and is passed on as
		// the subset size.
		int minMatch = (criterion.getMinMatch() == 0) ? criterion.getTaxa().size() : criterion.getMinMatch();
		
		List<List<Taxon>> taxaPermutations = PermutationsOfN.processSubsets(new ArrayList<>(criterion.getTaxa()), minMatch);
		LOGGER.debug("permutations = " + taxaPermutations);
		Set<String> orCriteria = new HashSet<>();
				
		// Each list returned by processSubsets becomes one AND group, and the groups are ORed;
		// e.g. lists [A,B] and [B,C] give ((A AND B) OR (B AND C)), where each letter is one
		// EXISTS test.
		for (List<Taxon> permutation : taxaPermutations) {
			Set<String> andCriteria = new HashSet<>();
			
			permutation.forEach( taxon -> {
				final StringBuilder permutationStringExpr = new StringBuilder();
				// The subquery is tied to the outer sample by o.sample_id = s.id, so a sample
				// matches a taxon if any of its occurrences is recorded under that taxon's meaning
				// or under a preferred descendant's.
				permutationStringExpr.append("EXISTS ( SELECT 1");
				permutationStringExpr.append(" from occurrences o");
				permutationStringExpr.append(" join taxa_taxon_lists ttl on o.taxa_taxon_list_id = ttl.id where o.sample_id = s.id");
				permutationStringExpr.append(" and ttl.taxon_meaning_id");
				permutationStringExpr.append(" IN (");
				permutationStringExpr.append(createTaxonChildExpr(taxon.getTaxonMeaningId()));
				permutationStringExpr.append(" )) ");
				
				andCriteria.add(permutationStringExpr.toString());
			});
			orCriteria.add(new StringBuilder("(").append(StringUtils.join(andCriteria, " AND ")).append(")").toString());
		}

        return new StringBuilder(" ( ").append(StringUtils.join(orCriteria, " OR ")).append(" ) ").toString();
	}
	
	/**
	 * Selects the taxon meaning id of the given taxon and of all its preferred child taxa.
	 */
	private StringBuilder createTaxonChildExpr(int taxonMeaningId) {
		StringBuilder taxonChildExpr = new StringBuilder();
		// The anchor rows are all preferred list entries, each carrying its own taxon_meaning_id
		// as root_id; the recursive step follows preferred children through parent_id and copies
		// root_id down, so the final filter collects the meaning ids of the whole preferred
		// subtree.
		taxonChildExpr.append("WITH RECURSIVE ttl_childs (\n"
				+ "    parent_id,\n"
				+ "    id,\n"
				+ "    taxon_meaning_id,\n"
				+ "    root_id) AS (\n"
				+ "    SELECT\n"
				+ "        s.id,\n"
				+ "        s.id,\n"
				+ "        s.taxon_meaning_id,\n"
				+ "        s.taxon_meaning_id\n"
				+ "    FROM\n"
				+ "        detail_taxa_taxon_lists s where s.preferred =true\n"
				+ "    UNION\n"
				+ "        ALL\n"
				+ "    SELECT\n"
				+ "        ss.id,\n"
				+ "        s.id,\n"
				+ "        s.taxon_meaning_id,\n"
				+ "        ss.root_id\n"
				+ "    FROM\n"
				+ "        detail_taxa_taxon_lists s,\n"
				+ "        ttl_childs ss\n"
				+ "    WHERE\n"
				+ "        s.parent_id = ss.id and s.preferred =true)\n"
				+ "SELECT\n"
				+ "   taxon_meaning_id\n"
				+ "FROM\n"
				+ "    ttl_childs\n"
				+ "WHERE\n"
				+ "    root_id = ");
		taxonChildExpr.append(taxonMeaningId);
		return taxonChildExpr;
	}

	@Override
	protected String visitAnd(AndSelectionCriterion criterion) {
		// As in visitOr, identical clauses collapse in the set, which is harmless because A AND A
		// equals A.
		Set<String> andClauses = new HashSet<>();
		
		criterion.getSubCriteria().forEach(subCriterion -> {
			andClauses.add(visit(subCriterion));
		});
		
		return new StringBuilder("(")
				.append(StringUtils.join(andClauses, " AND "))
				.append(")")
				.toString();
	}

	@Override
	protected String visitSampleDateSelect(BySampleDateCriterion criterion) {
		StringBuilder sb = new StringBuilder();
		
		// The upper bound limits the end date and the lower bound the start date, so a sample
		// matches only if its whole date range lies inside the interval; AND is inserted only when
		// both bounds are present.
		if ( criterion.getBefore() != null )  {
			sb.append(ReportFactory.END_DATE);
			sb.append(" <= '");
			sb.append(criterion.getBefore().toString());
			sb.append("' ");
		}
		
		if ( criterion.getBefore() != null && criterion.getAfter() != null ) {
			sb.append("AND ");
		}
		
		if ( criterion.getAfter() != null ) {
			sb.append(ReportFactory.START_DATE);
			sb.append(" >= '");
			sb.append(criterion.getAfter().toString());
			sb.append("' ");
		}
		
		return sb.toString();
	}

	@Override
	protected String visitSurveyAvailabilitySelect(BySurveyAvailabilityCriteria criterion) {
		return new StringBuilder()
				.append(ReportFactory.SURVEY_AVAILABILITY)
				.append(" IN (")
				.append(StringUtils.join(criterion.getSurveyAvailabilities().stream().map(availability -> {
					// Each value becomes a quoted SQL literal with any single quote doubled, and
					// collecting into a set drops repeated values.
					return new StringBuilder("'").append(StringUtils.replace(String.valueOf(availability), "'", "''")).append("'").toString();
				}).collect(Collectors.toSet()), ", "))
				.append(")")
				.toString();
	}
	
	@Override
	protected String visitWKTSelect(ByWKTCriterion criterion) {
		// The WKT geometry is read in the criterion's EPSG system and transformed to SRID 900913
		// before the containment test against the sample geometry.
		return new StringBuilder("ST_Within(")
			.append(ReportFactory.SAMPLE_GEOMETRY)
			.append(", ST_Transform(ST_GeomFromText('")
			.append(StringUtils.replace(criterion.getWkt(), "'", "''"))
			.append("', ")
			.append(criterion.getEpsg())
			.append("), 900913)) ")
			.toString();
	}

	@Override
	protected String visitGeographicPrecisionSelect(ByGeographicPrecisionCriterion criterion) {
		// The alias comes from the LEFT JOIN in ReportFactory's query; a sample without a
		// precision value gives NULL there and so fails this comparison.
		return new StringBuilder(" sample_attribute_precision.int_value <= ")
				.append(criterion.getPrecisionInMeter())
				.toString();
	}

}
