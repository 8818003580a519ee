// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the
// conditions, paging and sorting of a warehouse query. A null value sets no condition, the text
// "NULL" asks for an empty field, any other value for an equal one.
package org.jalvoNix;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.calrolin.commons.pagination.SortOrder;
import org.jalvoNix.filter.InQueryFilter;

public class Filter<F> {

	private final Map<F, Object> conditions = new LinkedHashMap<>();

	private int limit;

	private int offset;

	private F sortField;

	private SortOrder sortOrder;

	private InQueryFilter<F> queryFilter;

	public void add(F field, Object value) {
		conditions.put(field, value);
	}

	public Filter<F> withFilter(F field, Object value) {
		add(field, value);
		return this;
	}

	public void setLimint(int limit) {
		this.limit = limit;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setSortField(F sortField) {
		this.sortField = sortField;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setQueryFilter(InQueryFilter<F> queryFilter) {
		this.queryFilter = queryFilter;
	}

	/**
	 * The rows that meet the conditions, sorted and paged; columns gives a row's fields by name.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> List<T> apply(Collection<T> rows, Function<T, Map<String, Object>> columns) {
		Stream<T> selected = rows.stream().filter(row -> accepts(columns.apply(row)));
		if (sortField != null) {
			Comparator<T> comparator = Comparator.comparing(row -> (Comparable) columns.apply(row).get(
					sortField.toString()), Comparator.nullsFirst(Comparator.naturalOrder()));
			selected = selected.sorted(sortOrder == SortOrder.DESC ? comparator.reversed() : comparator);
		}
		selected = selected.skip(offset);
		if (limit > 0) {
			selected = selected.limit(limit);
		}
		return selected.collect(Collectors.toList());
	}

	private boolean accepts(Map<String, Object> row) {
		for (Map.Entry<F, Object> condition : conditions.entrySet()) {
			Object value = row.get(condition.getKey().toString());
			if (condition.getValue() == null) {
				continue;
			}
			if ("NULL".equals(condition.getValue()) ? value != null
					: value == null || !String.valueOf(value).equals(String.valueOf(condition.getValue()))) {
				return false;
			}
		}
		return queryFilter == null
				|| queryFilter.getValues().contains(String.valueOf(row.get(queryFilter.getField().toString())));
	}
}
