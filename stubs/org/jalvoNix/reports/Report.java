// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: the rows
// of a report, each a map from column name to value.
package org.jalvoNix.reports;

import java.util.List;
import java.util.Map;

public class Report {

	private final List<Map<String, Object>> records;

	public Report(List<Map<String, Object>> records) {
		this.records = records;
	}

	public List<Map<String, Object>> getRecords() {
		return records;
	}

	@Override
	public String toString() {
		return "Report " + records;
	}
}
