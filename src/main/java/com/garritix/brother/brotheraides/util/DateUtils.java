/*
 * Static helpers that turn epoch timestamps into display strings in the device's default time
 * zone, and build the year, month and day lists for date pickers, each option a number followed by
 * a unit string from resources. Some formatters take seconds and multiply by 1000, others take
 * milliseconds, so callers must pass the unit each one expects. The day lists call getDaysInMonth
 * with a one-based month, and the trim helpers cut the last character off a picked option.
 * formatSlashDateMinute builds its own SimpleDateFormat per call; the other formatters use the
 * shared static instances declared below.
 */
package com.garritix.brother.brotheraides.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.garritix.brother.brotheraides.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * Equals 86,400,000 ms; the l on the last literal makes the final multiplication long.
     */
    public final static long MILLIS_PER_DAY = 24 * 60 * 60 * 1000l;

    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat HOUR_KEY_FORMAT = new SimpleDateFormat("yyyyMMddHH");
    private static final SimpleDateFormat SLASH_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat MIN_SEC_FORMAT = new SimpleDateFormat("mm:ss");

    private static long nowMillis() {
        return Calendar.getInstance().getTime().getTime();
    }

    public static String formatDateTimeMinute(long millis) {
        return MINUTE_FORMAT.format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return SLASH_DATE_FORMAT.format(new Date(millis));
    }

    /**
     * Expects a one-based month. Calendar months are zero-based, so month 2 names March, and day 0
     * rolls back to the last day of the month before, giving 28 or 29 for February. Month 12 rolls
     * over to January of the next year, so day 0 gives 31.
     */
    private static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 0);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns four entries, oldest first: three years back up to currYear, each followed by the
     * year unit string.
     */
    public static List<String> getYearOptions(Context context, Calendar currDate) {
        int currYear = currDate.get(Calendar.YEAR);
        List<String> dataBoth = new ArrayList<>();
        int numAdd = 3;

        for (int i = numAdd; i >= 0; i--) {
            dataBoth.add(String.valueOf(currYear - i) + context.getString(R.string.year));
        }

        return dataBoth;
    }

    /**
     * 根据是否限制年份判断年份数据
     * @param flag，等于true表示显示两年，表示false表示显示1年
     */
    public static List<String> getYearOptionsWithFlag(Context context, Calendar currCalendar, boolean flag) {
        // Only the YEAR field of currCalendar is read; in the two-year case last year is listed
        // before this year.
        int currYear = currCalendar.get(Calendar.YEAR);
        List<String> dataBoth = new ArrayList<>();

        if(flag){
            int numAdd = 1;

            for (int i = numAdd; i >= 0; i--) {
                dataBoth.add(String.valueOf(currYear - i) + context.getString(R.string.year));
            }
        }else {
            dataBoth.add(String.valueOf(currYear) + context.getString(R.string.year));
        }
        return dataBoth;
    }

    public static List<String> getMonthOptions(Context context) {
        List<String> dataBoth = new ArrayList<>();

        // Runs 1 to 12 inclusive, so the labels are one-based.
        for (int i = 1; i < 13; i++) {
            dataBoth.add(String.valueOf(i) + context.getString(R.string.mouth));
        }

        return dataBoth;
    }

    /**
     * isOrderRto为true时返回全部12个月，否则返回当前月及之前最多两个月
     */
    public static List<String> getMonthOptionsLimited(Context context, int currMonth, boolean isOrderRto) {
        List<String> dataBoth = new ArrayList<>();

        if(isOrderRto){
            for (int i = 1; i < 13; i++) {
                dataBoth.add(String.valueOf(i) + context.getString(R.string.mouth));
            }
        }else{
            // Builds a window of up to three months ending at currMonth, clamped so it starts no
            // lower than 1. currMonth 5 gives 3, 4, 5; currMonth 2 gives 1, 2; a currMonth of 0 or
            // less yields an empty list.
            int startMonth = currMonth - 2 > 0 ? currMonth - 2 : 1;
            for (int i = startMonth; i <= currMonth; i++) {
                if(i > 0){
                    dataBoth.add(String.valueOf(i) + context.getString(R.string.mouth));
                }

            }
        }

        return dataBoth;
    }

    public static List<String> getDayOptionsCurrentMonth(Context context) {
        int currYear = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 converts it to the one-based month that
        // getDaysInMonth expects.
        int currMonth = Calendar.getInstance().get(Calendar.MONTH) +1;
        List<String> dataBoth = new ArrayList<>();

        final int daysPerMonth = getDaysInMonth(currYear, currMonth);

        // The placeholder comes first, so day n sits at index n of the returned list.
        dataBoth.add("无");
        for (int i = 1; i <= daysPerMonth; i++) {
            dataBoth.add(String.valueOf(i) + context.getString(R.string.date));
        }

        return dataBoth;
    }

    /**
     * clickedMonth must be one-based, like the labels from getMonthOptions.
     */
    public static List<String> getDayOptions(Context context, int clickedYear, int clickedMonth) {
        List<String> dataBoth = new ArrayList<>();

        final int daysPerMonth = getDaysInMonth(clickedYear, clickedMonth);

        dataBoth.add("无");
        for (int i = 1; i <= daysPerMonth; i++) {
            dataBoth.add(String.valueOf(i) + context.getString(R.string.date));
        }

        return dataBoth;
    }

    /**
     * Drops only the final character; an empty string makes substring(0, -1) throw
     * StringIndexOutOfBoundsException.
     */
    public static String trimLastChar(String temp) {
        return temp.substring(0, temp.length() - 1);
    }

    /**
     * Does the same one-character trim, then hands the rest to AppUtils2.padZero.
     */
    public static String trimLastCharAndConvert(String temp) {
        return AppUtils2.padZero(temp.substring(0, temp.length() - 1));
    }

    public static String trimUnitOrNone(Context context, String temp) {
        String ret = "";
        // The none option maps to an empty string. Any other option loses its last character and
        // goes through AppUtils2.padZero, so an empty temp still throws.
        if (context.getString(R.string.none).equals(temp)) {
            ret = "";
        } else {
            ret = AppUtils2.padZero(temp.substring(0, temp.length() - 1));
        }
        return ret;
    }

    public static String formatRelativeDay(long millis) {
        // The argument is in seconds and is scaled to milliseconds here.
        millis *= 1000;
        final Date messageDay = new Date(millis);
        final long now = System.currentTimeMillis();
        final Date today = new Date(now);

        // Seconds since local midnight, read with the deprecated Date getters. At 10:00:00 this is
        // 36000, so todayBegin is now minus 36,000,000 ms.
        int secsOfToday = today.getHours() * 60 * 60 + today.getMinutes() * 60 + today.getSeconds();
        // The int product peaks at 86,399,000, inside int range. todayBegin keeps the millisecond
        // part of now.
        long todayBegin = now - secsOfToday * 1000;
        // Timestamps at or after today's start, future ones included, read as today. The
        // 86,400,000 ms before that read as yesterday, and anything older gets the yyyy/MM/dd
        // date.
        if (millis >= todayBegin) {
            return "今天";
        } else if (millis >= todayBegin - MILLIS_PER_DAY) {
            return "昨天";
        } else {
            return SLASH_DATE_FORMAT.format(messageDay);
        }
    }

    /**
     * Ten-digit yyyyMMddHH key that changes once per local hour.
     */
    public static String getCurrentHourKey() {
        return HOUR_KEY_FORMAT.format(new Date(nowMillis()));
    }

    public static String formatMinSec(long millis) {

        String ret = "";
        // Zero means no value and gives an empty string. Only the minute and second fields are
        // printed, so whole hours of a longer span do not show.
        if (millis == 0) {
            return ret;
        } else {
            return MIN_SEC_FORMAT.format(new Date(millis));
        }
    }

    /**
     * Takes seconds; 0 gives an empty string rather than the epoch date.
     */
    public static String formatDateTimeSeconds(long seconds) {
        if (seconds == 0) {
            return "";
        }
        long millis = seconds * 1000;

        return DATE_TIME_FORMAT.format(new Date(millis));
    }

    /**
     * Millisecond counterpart of formatDateTimeSeconds, with the same empty result for 0.
     */
    public static String formatDateTimeMillis(long millis) {
        if (millis == 0) {
            return "";
        }

        return DATE_TIME_FORMAT.format(new Date(millis));
    }

    /**
     * 格式化时间差文本.
     * @param seconds 秒级时间戳
     * @return 相差的时间
     */
    public static String formatTimeAgo(long seconds) {
        if (seconds == 0) {
            return "";
        }
        // Age in whole seconds, split below into days, leftover hours and leftover minutes. For
        // example, deltaSeconds 97,500 gives days 1, hours 3, minutes 5.
        long deltaSeconds = System.currentTimeMillis() / 1000 - seconds;

        int days = (int) (deltaSeconds / (24 * 3600));
        int hours = (int) ((deltaSeconds % (24 * 3600)) / 3600);
        int minutes = (int) ((deltaSeconds % 3600) / 60);

        // Checked from the largest unit down, so 97,500 s prints 1天前, and three days or more shows
        // the yyyy-MM-dd date. Under two minutes, and for future timestamps where every field is
        // zero or negative, the result is 1分钟前.
        if (days >= 3) {
            return DATE_FORMAT.format(new Date(seconds * 1000));
        } else if (days >= 1) {
            return days + "天前";
        } else if (hours >= 1) {
            return hours + "小时前";
        } else if (minutes > 1) {
            return minutes + "分钟前";
        } else {
            return "1分钟前";
        }
    }


    public static String formatSlashDateMinute(long seconds) {
        // Input is in seconds and formatting uses the default zone. If anything in the try throws,
        // the stack trace is printed and an empty string is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date;
        String dateStr = "";
        try {
            date = new Date(seconds * 1000);
            dateStr = format.format(date);

        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        return dateStr;
    }

}
