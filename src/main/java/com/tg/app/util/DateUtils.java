package com.tg.app.util;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/** Dates of events and of pages that the web views open. */
public class DateUtils {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter YEAR_MONTH_DAY = DateTimeFormatter.BASIC_ISO_DATE;

    /** Seconds from start to end, both "yyyy-MM-dd HH:mm:ss"; 0 when either can't be read. */
    public static int getSecondsDifference(String start, String end) {
        try {
            return (int) Duration.between(LocalDateTime.parse(start, DATE_TIME), LocalDateTime.parse(end, DATE_TIME)).getSeconds();
        } catch (DateTimeParseException | NullPointerException e) {
            return 0;
        }
    }

    /** The day of a yyyyMMdd number, e.g. 20250131; null when it is no such day. */
    public static LocalDate castToLocalDate(int yyyyMMdd) {
        try {
            return LocalDate.parse(String.valueOf(yyyyMMdd), YEAR_MONTH_DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
