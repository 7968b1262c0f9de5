/*
 * Turns epoch milliseconds and server date strings into display text: relative labels such as
 * minutes, hours or days ago, fixed SimpleDateFormat patterns, and a few date checks. Each
 * formatter builds a fresh SimpleDateFormat on every call, so no formatter is shared between
 * threads. Formatting and parsing use the device's default time zone. Raw milliseconds go through
 * getFormatTime(long, String); ISO-like strings go through progressDate; plain or /Date(...)/
 * millisecond strings go through progressMS.
 */
package com.zalrira.purchasing.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * 获取当前时间戳
     */
    public static String getTimestamps() {
        // Integer division truncates to whole seconds since the epoch, so 1700000000999 ms gives
        // "1700000000".
        long timestamps = System.currentTimeMillis() / 1000;
        return String.valueOf(timestamps);
    }

    public static final String MONTH_DAY = "MM月dd日";

    public static final String HOUR_MINUTE = "HH:mm";

    /**
     * Combines the two patterns with a space into "MM月dd日 HH:mm".
     */
    public static final String MEETING_TIME = MONTH_DAY + " " + HOUR_MINUTE;

    //将long类型转换成时间
    public static String secondToTime(long source) {
        String result;
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sf2 = new SimpleDateFormat("HH:mm");
        // The full date and time is the fallback, kept when three or more whole days have passed.
        result = sf.format(source);
        long resultTime = nowTime.getTime() - source;
        // All four units come from the same elapsed milliseconds and each is truncated on its own.
        // 90 minutes ago gives lDays 0 and lHours 1, which yields "1小时前". 30 minutes ago gives
        // lHours 0 and lMinutes 30, which yields "30分钟前".
        long lDays = resultTime / (1000 * 60 * 60 * 24);
        long lHours = resultTime / (1000 * 60 * 60);
        long lMinutes = resultTime / (1000 * 60);
        long lSecond = resultTime / (1000);
        // Days count whole 24-hour spans, not calendar days, so "昨天" means 24 to 48 hours ago. A
        // source one or more days in the future makes lDays negative and returns "". A future time
        // less than a day ahead truncates to lDays 0, and because every unit is then not positive
        // it falls through to "今天".
        if (lDays <= 2) {
            if (lDays == 2) {
                result = "前天" + sf2.format(source);
            } else if (lDays == 1) {
                result = "昨天" + sf2.format(source);
            } else if (lDays == 0) {
                if (lHours > 0 && lHours < 24) {
                    result = lHours + "小时前";
                } else if (lMinutes > 0 && lMinutes < 60) {
                    result = lMinutes + "分钟前";
                } else if (lSecond > 0) {
                    result = lSecond + "秒前";
                } else {
                    result = "今天" + sf2.format(source);
                }
            } else {
                result = "";
            }
        }
        return result;
    }

    //获取发布时间
    public static String progressDate(String date) {
        // Nineteen characters is the length of "yyyy-MM-ddTHH:mm:ss"; anything shorter or blank
        // returns an empty string.
        if (isBlank(date) || date.length() < 19) {
            return "";
        }
        // Text from the first "+" onward is dropped. The remaining time is then read in the
        // device's default zone, not in the stripped offset.
        if (date.contains("+")) {
            date = date.substring(0, date.indexOf("+"));
        }

        Date nowTime = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Date startDate = null;
        try {
            // parse(String) reads from the start and may ignore trailing text such as fractional
            // seconds; a failure returns "".
            startDate = sf.parse(date);
        } catch (ParseException e) {
            return "";
        }

        // Seconds elapsed up to now. hour, min and s are remainders within their larger unit, not
        // totals.
        long second = (nowTime.getTime() - startDate.getTime()) / 1000;
        long day = second / 24 / 60 / 60; // 天
        long hour = (second / 60 / 60 % 24); // 小时
        long min = (second / 60 % 60); // 分钟
        long s = (second % 60); // 秒

        // The default covers less than a minute elapsed and also future times, where day, hour and
        // min are all zero or negative.
        String result = "1分钟前";

        // Older than 14 days shows only the date part before "T". For example, 3 days ago gives
        // "3天前", and 3 hours 20 minutes ago gives "3小时前".
        if (day > 14) {
            result = date.substring(0, date.indexOf("T"));
        } else if (day > 0) {
            result = day + "天" + "前";
        } else if (hour > 0) {
            result = hour + "小时" + "前";
        } else if (min > 0) {
            result = min + "分钟" + "前";
        }

        return result;
    }

    /**
     * 将时间转换为"yyyy-MM-dd"格式
     *
     * @param millis 日期时间
     */
    public static String getFormatDate(long millis) {
        return getFormatTime(millis, "yyyy-MM-dd");
    }

    /**
     * 将时间戳转换为时间字符串
     * <p>格式为yyyy-MM-dd  HH:mm</p>
     *
     * @param millis 日期时间戳
     */
    public static String getFormatTime(long millis) {
        return getFormatTime(millis, "yyyy-MM-dd  HH:mm");
    }

    /**
     * 将时间戳转换为时间字符串
     * <p>格式为HH:mm</p>
     *
     * @param millis 日期时间戳
     */
    public static String getFormatHMTime(long millis) {
        return getFormatTime(millis, "HH:mm");
    }

    /**
     * 将时间戳转为时间字符串
     * <p>格式为pattern</p>
     *
     * @param millis  日期时间戳
     * @param pattern 时间格式
     */
    public static String getFormatTime(long millis, String pattern) {
        Date date = new Date(millis);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    //根据起止时间戳生成时间范围字符串
    public static String getFormatTime(long start, long end, String format) {
        // Joins both formatted ends with "-", for example "08:00-09:30" with the pattern "HH:mm".
        return getFormatTime(start, format) + "-" + getFormatTime(end, format);
    }

    public static String getDate() {
        long millis = System.currentTimeMillis();
        Date date = new Date(millis);
        // Today's month and day only, such as "03-07".
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        return format.format(date);
    }


    public static String progressDateUseMSReturnWithYear(String date) {
        long mills = progressMS(date);
        // Zero doubles as the failure marker, so an empty or unparseable string and the epoch
        // itself all return "".
        if (mills == 0) {
            return "";
        }
        Date d = new Date(mills);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return f.format(d);
    }

    private static long progressMS(String source) {
        long mills = 0;
        if (source == null || source.length() == 0) {
            return mills;
        }
        try {
            String startTime = source;
            // The wrapper is removed only when both "/Date(" and ")/" are present. Any other
            // leftover character, such as a zone suffix, makes parseLong throw, and 0 is returned.
            if (source.contains("/Date(") && source.contains(")/")) {
                startTime = startTime.replace("/Date(", "").replace(")/", "");
            }
            mills = Long.parseLong(startTime);
        } catch (NumberFormatException e) {
            return mills;
        }
        return mills;
    }

    public static boolean isBlank(String text) {
        // Null, empty or whitespace-only text counts as blank.
        return (text == null) || (text.trim().length() == 0);
    }

    //获取10天后的时间
    public static Date getTenDay(Date date) {
        Calendar calendar = Calendar.getInstance();/*取得当前时间的年月日 时分秒 星期*/
        calendar.setTime(date);

        /*把日期往后增加10天,整数往后推,负数往前移动*/
        calendar.add(Calendar.DATE, 10);
        /*这个时间就是日期往后推10天的结果*/
        Date tenDay = calendar.getTime();
        return tenDay;
    }

    /**
     * 获取剩余时间
     * <p>已过期或剩余不超过10分钟时返回true</p>
     */
    public static boolean getRemainTime(long startTime) {
        Date now = new Date();
        // A negative difference means the time has already passed.
        long l = startTime - now.getTime();
        if (l < 0) {
            return true;
        }
        long day = l / (24 * 60 * 60 * 1000);
        long hour = l / (60 * 60 * 1000);
        long minute = l / (60 * 1000);
        long second = l / 1000;
        if (day > 0) {
            return false;
        }
        if (hour > 0) {
            return false;
        }
        // minute is truncated, so anything under 11 minutes left returns true. For example, 10 min
        // 30 s gives minute 10, which is not above 10, so the result is true; 11 minutes returns
        // false.
        if (minute > 10) {
            return false;
        }
        return true;
    }

}
