package com.milavel.north.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String FORMAT = "yyyy-MM-dd HH:mm";
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /** A timestamp in seconds (the server may send those) becomes milliseconds. */
    private static long millis(long time) {
        // Values below 10^11 are taken as seconds: 1700000000 becomes 1700000000000 ms. 10^11 ms
        // is about 3.2 years after the epoch, so later millisecond times pass unchanged.
        return time < 100000000000L ? time * 1000 : time;
    }

    public static String formatDate(String pattern, long time) {
        // A new SimpleDateFormat per call, since the class is not thread-safe; Locale.CHINA is
        // fixed.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis(time)));
    }

    public static String timestampToDate(long time) {
        return formatDate(FULL, time);
    }

    /** A timestamp given as text, as yyyy-MM-dd HH:mm:ss; "" when it is not a number. */
    public static String stampToDate(String stamp) {
        try {
            // trim accepts padded digits; a null stamp throws NullPointerException and, like any
            // failure, gives "".
            return timestampToDate(Long.parseLong(stamp.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    /** The clock shown in the reader, HH:mm. */
    public static String getNextTime() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    /** A yyyy-MM-dd HH:mm:ss date told relative to now: 刚刚, 5分钟前, 3小时前, 2天前, else the day. */
    public static String getTime(String date) {
        long time = parse(date);
        // A date that cannot be read is returned as given, null included.
        if (time <= 0) {
            return date;
        }
        // A future date gives a negative diff and reads as 刚刚.
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            // e.g. 50 hours gives 2天前; from 30 days on the plain day is shown.
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * Days from start to end, each a yyyy-MM-dd HH:mm:ss date or a timestamp; a part day counts
     * as a whole day, so a span of n days is at most n exactly while no more than n*24 hours have
     * passed. An end that cannot be read (the network time not yet fetched) is now.
     */
    public static long getTimeDate(String start, String end) {
        long from = parse(start);
        long to = parse(end);
        if (to <= 0) {
            to = System.currentTimeMillis();
        }
        // A start that cannot be read counts as the end, giving 0 days.
        if (from <= 0) {
            from = to;
        }
        long diff = to - from;
        // Ceiling for positive spans: 25 hours gives (25+23)/24 = 2, 24 hours gives 1; negative
        // spans truncate toward zero.
        return diff > 0 ? (diff + DAY - 1) / DAY : diff / DAY;
    }

    private static long parse(String date) {
        if (date == null) {
            return 0;
        }
        date = date.trim();
        try {
            // Digits only means a timestamp in seconds or milliseconds; anything else must be the
            // full date text.
            if (date.matches("\\d+")) {
                return millis(Long.parseLong(date));
            }
            return new SimpleDateFormat(FULL, Locale.CHINA).parse(date).getTime();
        } catch (Exception e) {
            // Null, unreadable text and "0" all give 0, which callers treat as no date.
            return 0;
        }
    }
}
