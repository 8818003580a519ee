// Stand-in for the Indicia warehouse client org.jalvoNix, which no registry here serves: reading
// the warehouse's date texts.
package org.jalvoNix;

import java.time.LocalDate;
import java.time.YearMonth;

public class IndiciaDateHelper {

	private IndiciaDateHelper() {
	}

	public static LocalDate parse(String value) {
		return LocalDate.parse(value.trim());
	}

	/**
	 * Splits a vague date text into {start, end, type} as the warehouse stores it: "2001-05-03" (D),
	 * "2001-05-03 to 2001-05-06" (DD), "2001-05" (O), "2001" (Y), "-2001" (-Y), "2001-" (Y-),
	 * "2001-2005" (YY). An open end is null.
	 */
	public static String[] parseVagueDate(String text) {
		String value = text.trim();
		if (value.contains(" to ")) {
			String[] days = value.split(" to ");
			return new String[] { LocalDate.parse(days[0]).toString(), LocalDate.parse(days[1]).toString(), "DD" };
		} else if (value.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return new String[] { LocalDate.parse(value).toString(), value, "D" };
		} else if (value.matches("\\d{4}-\\d{2}")) {
			YearMonth month = YearMonth.parse(value);
			return new String[] { month.atDay(1).toString(), month.atEndOfMonth().toString(), "O" };
		} else if (value.matches("\\d{4}")) {
			return new String[] { value + "-01-01", value + "-12-31", "Y" };
		} else if (value.matches("-\\d{4}")) {
			return new String[] { null, value.substring(1) + "-12-31", "-Y" };
		} else if (value.matches("\\d{4}-")) {
			return new String[] { value.substring(0, 4) + "-01-01", null, "Y-" };
		} else if (value.matches("\\d{4}-\\d{4}")) {
			return new String[] { value.substring(0, 4) + "-01-01", value.substring(5) + "-12-31", "YY" };
		}
		throw new IllegalArgumentException("Not a vague date: " + text);
	}
}
