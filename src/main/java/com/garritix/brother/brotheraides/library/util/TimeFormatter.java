package com.garritix.brother.brotheraides.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts for durations and times. Durations come in seconds (video lengths as text such as "61.0").
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * A video length: "61.0" gives "1:01".
     */
    public static String formatDuration(String secondsText) {
        long seconds = Math.round(Double.parseDouble(secondsText));
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A span in words: "2小时5分", "3分20秒" or "45秒"; a negative span gives "".
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) return "";
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) return h + "小时" + m + "分";
        if (m > 0) return m + "分" + s + "秒";
        return s + "秒";
    }

    /**
     * Minutes read: "45分钟" or "1小时5分钟".
     */
    public static String formatShortTime(long minutes) {
        return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
    }

    /**
     * Seconds read, shown in whole minutes.
     */
    public static String formatReadTime(long seconds) {
        return formatShortTime(seconds / 60);
    }

    /**
     * A time in seconds since 1970 as "yyyy-MM-dd HH:mm".
     */
    public static String formatDateTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
