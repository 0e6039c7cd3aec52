package com.brirolin.base.toolkit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Dates as the app shows and sends them: days "yyyy-MM-dd", times "yyyy-MM-dd HH:mm:ss". */
public class DateUtil {
    public static final String YMD = "yyyy-MM-dd";
    public static final String YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    private static final int DAY_SECONDS = 24 * 3600;

    private static SimpleDateFormat format(String pattern, TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        sdf.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
        return sdf;
    }

    /** Seconds of a day as "HH:mm:ss". */
    public static String formatTimeHHmmss(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Seconds of a day as "HH:mm". */
    public static String formatTimeHHmm(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds % 3600 / 60);
    }

    public static String getTodayDate() {
        return getLastSomeDate(0);
    }

    public static String getTodayDate(TimeZone timeZone) {
        return getLastSomeDate(0, timeZone);
    }

    public static String getYesterdayDate() {
        return getLastSomeDate(1);
    }

    /** The day that lies the given number of days before today. */
    public static String getLastSomeDate(int days) {
        return getLastSomeDate(days, TimeZone.getDefault());
    }

    public static String getLastSomeDate(int days, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone == null ? TimeZone.getDefault() : timeZone);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return format(YMD, timeZone).format(calendar.getTime());
    }

    /** Today in the given zone. */
    public static String getSDFTimeYMd(TimeZone timeZone) {
        return getLastSomeDate(0, timeZone);
    }

    /** Day of week (1 = Sunday .. 7 = Saturday) of the day that lies days before today. */
    public static int getDayOffWeek(int days, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone == null ? TimeZone.getDefault() : timeZone);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** Day of month of a "yyyy-MM-dd" day; 0 when it can't be read. */
    public static int getCalendarDayOfMonth(String day) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format(YMD, null).parse(day));
            return calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** True when day2 is not before day1 ("yyyy-MM-dd" compares as text). */
    public static boolean compareToDate(String day1, String day2) {
        if (day1 == null || day2 == null) {
            return false;
        }
        return day2.compareTo(day1) >= 0;
    }

    /** Millis of a "yyyy-MM-dd HH:mm:ss" time in this zone; 0 when it can't be read. */
    public static long get2MillisYMDHHMMSS(String time) {
        return string2Millis(time, YMD_HMS);
    }

    public static long string2Millis(String time, String pattern) {
        try {
            return format(pattern, null).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** Seconds of a "yyyy-MM-dd HH:mm:ss" time in the given zone. */
    public static String getTimeStamp(String time, TimeZone timeZone) {
        try {
            return String.valueOf(format(YMD_HMS, timeZone).parse(time).getTime() / 1000);
        } catch (ParseException | NullPointerException e) {
            return "0";
        }
    }

    public static String millis2Date(long millis) {
        return format(YMD_HMS, null).format(new Date(millis));
    }

    /** Millis as "yyyy-MM-dd HH:mm:ss". */
    public static String getStrToTime(long millis) {
        return millis2Date(millis);
    }

    /** Seconds as "HH:mm". */
    public static String getMinStrToTime(long seconds) {
        return format("HH:mm", null).format(new Date(seconds * 1000));
    }

    /** "yyyy-MM-dd HH:mm:ss" as "HH:mm"; the text itself when it is no such time. */
    public static String getStrToTimeHm(String time) {
        try {
            return format("HH:mm", null).format(format(YMD_HMS, null).parse(time));
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    /** "yyyy-MM-dd" as "MM-dd"; the text itself when it is no such day. */
    public static String getFormatMd(String day) {
        try {
            return format("MM-dd", null).format(format(YMD, null).parse(day));
        } catch (ParseException | NullPointerException e) {
            return day;
        }
    }

    public static String getCurrentTime() {
        return millis2Date(System.currentTimeMillis());
    }

    /** Seconds since midnight of the "HH:mm:ss" part of a "yyyy-MM-dd HH:mm:ss" time. */
    public static int getSecondDay(String time) {
        if (time == null) {
            return 0;
        }
        String clock = time.trim();
        int space = clock.lastIndexOf(' ');
        return getSecondDayHHMMSS(space >= 0 ? clock.substring(space + 1) : clock);
    }

    /** Seconds since midnight, in the phone's zone, of a time in millis. */
    public static int getSecondDay(long millis) {
        return getSecondDay(millis, null);
    }

    /** Seconds since midnight, in the given zone, of a time in millis. */
    public static int getSecondDay(long millis, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone == null ? TimeZone.getDefault() : timeZone);
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
    }

    public static int getSecondDayHHMMSS(String time) {
        return parseClock(time);
    }

    public static int getSecondDayHHMM(String time) {
        return parseClock(time);
    }

    private static int parseClock(String time) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        int seconds = 0;
        int[] units = {3600, 60, 1};
        for (int i = 0; i < parts.length && i < 3; i++) {
            try {
                seconds += Integer.parseInt(parts[i].trim()) * units[i];
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
        return seconds;
    }

    /** Rounds down to a multiple of five seconds. */
    public static int getTimeFiveSec(int seconds) {
        return seconds - seconds % 5;
    }

    public static long getTimestampFiveSec(long seconds) {
        return seconds - seconds % 5;
    }

    /** True when the time (millis) lies on a day before the given "yyyy-MM-dd" day in that zone. */
    public static boolean isBeforeDays(TimeZone timeZone, long millis, String day) {
        return day != null && format(YMD, timeZone).format(new Date(millis)).compareTo(day) < 0;
    }

    /** True when the time (millis) lies on a day after the given "yyyy-MM-dd" day in that zone. */
    public static boolean isAfterDays(TimeZone timeZone, long millis, String day) {
        return day != null && format(YMD, timeZone).format(new Date(millis)).compareTo(day) > 0;
    }

    public static List<String> getStartEndTime(String start, String end) {
        return getStartEndTime(start, end, false);
    }

    /**
     * The start and end of a daily period as "HH:mm" ("HH:mm:ss" given or not), and a third item,
     * "+1", when the end falls on the next day (it is earlier than the start).
     */
    public static List<String> getStartEndTime(String start, String end, boolean trimSeconds) {
        List<String> list = new ArrayList<>();
        list.add(formatTimeHHmm(parseClock(start) % DAY_SECONDS));
        list.add(formatTimeHHmm(parseClock(end) % DAY_SECONDS));
        if (parseClock(end) % DAY_SECONDS < parseClock(start) % DAY_SECONDS) {
            list.add("+1");
        }
        return list;
    }
}
