package org.torvovan.vaguedate;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

/**
 * A date known only to a day, a span of days, a month, a year or a span of years. Start and end
 * are the first and last day covered; an open span (TO_YEAR, FROM_YEAR) has a null start or end.
 * Instances come from VagueDateFactory.
 */
public class VagueDate implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");

    private final LocalDate startDate;

    private final LocalDate endDate;

    private final Type type;

    VagueDate(LocalDate startDate, LocalDate endDate, Type type) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.type = type;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public Type getType() {
        return type;
    }

    /**
     * The text form, by type: "2001-05-03", "2001-05-03 to 2001-05-06", "2001-05", "2001",
     * "-2001" (to year), "2001-" (from year), "2001-2005".
     */
    @Override
    public String toString() {
        switch (type) {
            case DAY:
                return startDate.toString();
            case DAYS:
                return startDate + " to " + endDate;
            case MONTH_IN_YEAR:
                return startDate.format(MONTH);
            case YEAR:
                return String.valueOf(startDate.getYear());
            case TO_YEAR:
                return "-" + endDate.getYear();
            case FROM_YEAR:
                return startDate.getYear() + "-";
            default:
                return startDate.getYear() + "-" + endDate.getYear();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VagueDate)) {
            return false;
        }
        VagueDate other = (VagueDate) obj;
        return Objects.equals(startDate, other.startDate) && Objects.equals(endDate, other.endDate)
                && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(startDate, endDate, type);
    }
}
