package net.fenrezo.android.common.tools;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts. Server times are milliseconds since 1970, often sent as text; an empty or
 * unreadable time gives "".
 */
public class DateTimeUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static long parse(String millis) {
        return ConvertUtil.toLong(millis);
    }

    public static String longToDateStr(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String longToDateStr(String millis, String pattern) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        return format(parse(millis), pattern);
    }

    /**
     * Milliseconds of a date text in the pattern, 0 when it does not match.
     */
    public static long dateStrToLong(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String dateToString(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static Date getTimeAfterSomeHours(Date date, int hours) {
        return new Date(date.getTime() + hours * HOUR);
    }

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public static String chineseYearMonthDay(long millis) {
        return format(millis, "yyyy年MM月dd日");
    }

    public static String chineseYearMonthDay(String millis) {
        return TextUtils.isEmpty(millis) ? "" : chineseYearMonthDay(parse(millis));
    }

    public static String chineseYearMonthDayTime(long millis) {
        return format(millis, "yyyy年MM月dd日 HH:mm");
    }

    public static String formatTimeMinute(long millis) {
        return format(millis, "HH:mm");
    }

    /**
     * A duration as a clock, "mm:ss": 90000 gives "01:30".
     */
    public static String formatMillionForClock(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A duration as a clock with tenths of seconds, "mm:ss.s": 65400 gives "01:05.4".
     */
    public static String formatForClockDecimal(long millis) {
        long tenths = Math.max(0, millis) / 100;
        long seconds = tenths / 10;
        return String.format(Locale.getDefault(), "%02d:%02d.%d", seconds / 60, seconds % 60, tenths % 10);
    }

    /**
     * Whole calendar days from the first time to the second; negative when the second is earlier.
     */
    public static int daysDiff(long first, long second) {
        return (int) Math.round((double) (middayOf(second) - middayOf(first)) / (24 * HOUR));
    }

    private static long middayOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isSameDay(long first, long second) {
        return daysDiff(first, second) == 0;
    }

    public static boolean isSameDay(String first, String second) {
        return !TextUtils.isEmpty(first) && !TextUtils.isEmpty(second) && isSameDay(parse(first), parse(second));
    }

    private static int daysAgo(long millis) {
        return daysDiff(millis, System.currentTimeMillis());
    }

    private static boolean isThisYear(long millis) {
        return getYear(new Date(millis)) == getYear(new Date());
    }

    /**
     * Times in message lists: "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else
     * "yyyy-MM-dd".
     */
    public static String messageTimeFormat(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        long time = parse(millis);
        int days = daysAgo(time);
        if (days == 0) {
            return format(time, "HH:mm");
        } else if (days == 1) {
            return "昨天";
        } else if (isThisYear(time)) {
            return format(time, "MM-dd");
        }
        return format(time, "yyyy-MM-dd");
    }

    /**
     * "刚刚" within a minute, "n分钟前" within an hour, "n小时前" the same day, "昨天", then
     * "MM-dd" this year and "yyyy-MM-dd" before.
     */
    public static String friendlyTime1(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        long time = parse(millis);
        long passed = System.currentTimeMillis() - time;
        int days = daysAgo(time);
        if (days == 0 && passed >= 0) {
            if (passed < MINUTE) {
                return "刚刚";
            } else if (passed < HOUR) {
                return passed / MINUTE + "分钟前";
            }
            return passed / HOUR + "小时前";
        } else if (days == 1) {
            return "昨天";
        } else if (isThisYear(time)) {
            return format(time, "MM-dd");
        }
        return format(time, "yyyy-MM-dd");
    }

    /**
     * Like friendlyTime1 but older times keep their clock time: "昨天 HH:mm", "MM-dd HH:mm",
     * "yyyy-MM-dd HH:mm".
     */
    public static String friendlyTime2(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        long time = parse(millis);
        int days = daysAgo(time);
        if (days == 0 && System.currentTimeMillis() - time >= 0) {
            return friendlyTime1(millis);
        } else if (days == 1) {
            return "昨天 " + format(time, "HH:mm");
        } else if (isThisYear(time)) {
            return format(time, "MM-dd HH:mm");
        }
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * Like friendlyTime2, with "今天 HH:mm" instead of the hours passed.
     */
    public static String friendlyTimeVariant2(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        long time = parse(millis);
        long passed = System.currentTimeMillis() - time;
        if (daysAgo(time) == 0 && passed >= HOUR) {
            return "今天 " + format(time, "HH:mm");
        }
        return friendlyTime2(millis);
    }

    /**
     * Dates in file lists: "今天 HH:mm", "昨天 HH:mm", else "yyyy-MM-dd HH:mm".
     */
    public static String friendlyDate2(long millis) {
        int days = daysAgo(millis);
        if (days == 0) {
            return "今天 " + format(millis, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + format(millis, "HH:mm");
        }
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * Day headers: "今天", "昨天", "MM月dd日" this year, else "yyyy年MM月dd日".
     */
    public static CharSequence friendlyDate3(long millis) {
        int days = daysAgo(millis);
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        } else if (isThisYear(millis)) {
            return format(millis, "MM月dd日");
        }
        return format(millis, "yyyy年MM月dd日");
    }
}
