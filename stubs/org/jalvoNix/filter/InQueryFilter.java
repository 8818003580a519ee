// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: a filter
// condition "field in (values)".
package org.jalvoNix.filter;

import java.util.Set;

public class InQueryFilter<F> {

	private final F field;

	private final Set<String> values;

	public InQueryFilter(F field, Set<String> values) {
		this.field = field;
		this.values = values;
	}

	public F getField() {
		return field;
	}

	public Set<String> getValues() {
		return values;
	}
}
