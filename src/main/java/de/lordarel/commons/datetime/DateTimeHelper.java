package de.lordarel.commons.datetime;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class DateTimeHelper {

    /**
     * Midnight at the start of the date in the system time zone. Null gives null.
     */
    public static Date convertLocalDateToDate(LocalDate date) {
        if (date == null) {
            return null;
        }
        return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
