/*
 * Stands in for the sample search index: the indexing, delete and clear calls do nothing, and
 * search answers from the in-memory sample list of OccurrenceModelMock. A search first logs the
 * criterion tree, then looks depth-first for a taxon criterion in it. If it finds one, it keeps
 * the samples whose occurrences hit enough of that criterion's taxa. If not, it returns an empty
 * page. Both results carry the same fixed facet counts whatever the query holds.
 */
package de.ixrolix.botanik.renbebex.model.mock;

import de.ixrolix.botanik.renbebex.types.FacetPage;
import de.ixrolix.botanik.renbebex.types.Occurrence;
import de.ixrolix.botanik.renbebex.types.Sample;
import de.ixrolix.botanik.renbebex.types.SelectionCriterion;
import de.ixrolix.botanik.renbebex.types.Survey;
import de.ixrolix.botanik.renbebex.types.SurveyHeader;
import de.ixrolix.botanik.renbebex.types.shoppingcard.ByTaxonSelectionCriterion;
import de.lordarel.index.SampleIndex;
import de.lordarel.index.type.SamplePreview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.calrolin.commons.pagination.impl.PageRequestImpl;

public class SampleIndexMock implements SampleIndex {

	private static final Logger LOGGER = Logger.getLogger(SampleIndexMock.class);
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static SampleIndex instance = null;

	@Override
	public void index(Sample sample) {
	}

	@Override
	public void index(Collection<Sample> samples) {
	}

	@Override
	public FacetPage<SamplePreview, SamplePreview.FacetField> search(SelectionCriterion query) {
		// Logging runs before matching, so every query is written to the log, including queries
		// that have no taxon criterion.
		logQuery(query);
		ByTaxonSelectionCriterion taxonCriterion = findTaxonCriterion(query);
		// The facet map is built the same way for every query, so facet numbers never reflect the
		// actual matches.
		HashMap<SamplePreview.FacetField, List<FacetPage.FacetEntry>> facetEntries = new HashMap<>();
		facetEntries.put(SamplePreview.FacetField.AVAILABILITY, Arrays.asList(new FacetPage.FacetEntry(SurveyHeader.Availability.FREE.toString(), 30L)));
				facetEntries.put(SamplePreview.FacetField.SAMPLES_PER_DECADE,
						Arrays.asList(new FacetPage.FacetEntry("1960", 20L), new FacetPage.FacetEntry("1970", 30L)));
		if (taxonCriterion != null) {
			List<Sample> samples = OccurrenceModelMock.getSamples();
			List<SamplePreview> previews = samples.stream().filter(sample -> {
				// The floor of 1 means a minMatch of 0 or less still needs one hit. Each
				// occurrence whose taxon is in the criterion's taxa counts down by one, and a
				// repeated taxon counts each time. Example: minMatch 2 with criterion taxa {A, B}
				// and a sample holding A and B gives 2-2=0, so the sample is kept.
				int minMatch = Math.max(taxonCriterion.getMinMatch(), 1);
				for (Occurrence occ : sample.getOccurrences()) {
					if (taxonCriterion.getTaxa().contains(occ.getTaxon())) {
						minMatch--;
					}
				}
				return minMatch <= 0;
			}).limit(10).map(sample -> {
				SamplePreview samplePreview = new SamplePreview();
				samplePreview.withSurveyName(sample.getSurvey().getTitle());
				samplePreview.withAvailability(sample.getSurvey().getAvailability());
				// Names are gathered into a set, so a taxon that occurs twice in one sample
				// appears once.
				samplePreview.withTaxonNames(
						sample.getOccurrences().stream().map(occ -> occ.getTaxon().getPreferedName())
						.collect(Collectors.toSet()));
				return samplePreview;
			}).collect(Collectors.toList());

			// Repeats the preview predicate. Both copies must change together or the total will
			// disagree with the previews.
			long count = samples.stream().filter(sample -> {
				int minMatch = Math.max(taxonCriterion.getMinMatch(), 1);
				for (Occurrence occ : sample.getOccurrences()) {
					if (taxonCriterion.getTaxa().contains(occ.getTaxon())) {
						minMatch--;
					}
				}
				return minMatch <= 0;
			}).count();

			// The page request is fixed at (1, 1), however many previews the page holds.
			return new FacetPage<>(previews, new PageRequestImpl(1, 1), count, facetEntries	);
		}
		return new FacetPage<>(new ArrayList<>(), new PageRequestImpl(1, 1), 0L, facetEntries);
	}

	private void logQuery(SelectionCriterion query) {
		StringBuilder sb = new StringBuilder();
		int indent = 0;
		append(sb, query, indent);
		LOGGER.info(sb.toString());
	}

	/**
	 * Recursive, one level deeper per sub-criterion. A root with one child renders as "Root(\n
	 * Child(\n )\n)\n", with one space of indent per level.
	 */
	private void append(StringBuilder sb, SelectionCriterion query, int indent) {
		sb.append(indent(indent));
		sb.append(query.toString());
		sb.append("(\n");

		for (SelectionCriterion subquery : query.getSubCriteria()) {
			append(sb, subquery, indent + 1);
		}
		sb.append(indent(indent));
		sb.append(")\n");
	}

	private String indent(int indent) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < indent; i++) {
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * Pre-order depth-first search: the node itself is checked before its children, and the first
	 * match ends the search. Returns null when no node in the tree is a ByTaxonSelectionCriterion.
	 */
	private ByTaxonSelectionCriterion findTaxonCriterion(SelectionCriterion query) {
		if(query instanceof ByTaxonSelectionCriterion) {
			return (ByTaxonSelectionCriterion) query;
		}
		for(SelectionCriterion subCriterion : query.getSubCriteria()) {
			ByTaxonSelectionCriterion result = findTaxonCriterion(subCriterion);
			if(result != null) {
				return result;
			}
		}

		return null;
	}


	public static SampleIndex getInstance() {
		if (instance == null) {
			instance = new SampleIndexMock();
		}
		return instance;
	}

	@Override
	public void clear() {
	}

	@Override
	public void delete(Sample sample) {

	}

	@Override
	public void delete(Survey survey) {

	}

	@Override
	public int countSurveys(SelectionCriterion query) {
		// Always 0, whatever the query.
		return 0;
	}
}
