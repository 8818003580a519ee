package org.torvovan.vaguedate;

import java.time.LocalDate;
import java.time.YearMonth;

public class VagueDateFactory {

    /**
     * Builds a vague date from ISO dates ("2001-05-03") and an Indicia date type code: "D" day,
     * "DD" days, "O" month in year, "Y" year, "-Y" to year, "Y-" from year, "YY" years. A null or
     * empty date leaves that end open. Other codes throw IllegalArgumentException.
     */
    public static VagueDate create(String start, String end, String type) {
        return new VagueDate(parse(start), parse(end), toType(type));
    }

    public static VagueDate create(int year) {
        return new VagueDate(LocalDate.of(year, 1, 1), LocalDate.of(year, 12, 31), Type.YEAR);
    }

    /**
     * Up to the end of year, with no start.
     */
    public static VagueDate createTo(int year) {
        return new VagueDate(null, LocalDate.of(year, 12, 31), Type.TO_YEAR);
    }

    /**
     * From the start of year, with no end.
     */
    public static VagueDate createFrom(int year) {
        return new VagueDate(LocalDate.of(year, 1, 1), null, Type.FROM_YEAR);
    }

    /**
     * month is 1-based.
     */
    public static VagueDate createMonthInYear(int year, int month) {
        YearMonth yearMonth = YearMonth.of(year, month);
        return new VagueDate(yearMonth.atDay(1), yearMonth.atEndOfMonth(), Type.MONTH_IN_YEAR);
    }

    public static VagueDate fromDate(LocalDate date) {
        return new VagueDate(date, date, Type.DAY);
    }

    private static LocalDate parse(String date) {
        return date == null || date.isEmpty() ? null : LocalDate.parse(date);
    }

    private static Type toType(String code) {
        switch (code) {
            case "D":
                return Type.DAY;
            case "DD":
                return Type.DAYS;
            case "O":
                return Type.MONTH_IN_YEAR;
            case "Y":
                return Type.YEAR;
            case "-Y":
                return Type.TO_YEAR;
            case "Y-":
                return Type.FROM_YEAR;
            case "YY":
                return Type.YEARS;
            default:
                throw new IllegalArgumentException("Unknown vague date type: " + code);
        }
    }
}
