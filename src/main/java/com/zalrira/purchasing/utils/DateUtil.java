/*
 * Converts between date strings, Date, Calendar and epoch milliseconds with SimpleDateFormat, and
 * builds relative Chinese display text such as "刚刚", "N分钟前" or "昨天HH:mm". Parsing goes through
 * str2Date and formatting through date2Str(Date, String). In date2Str a null or empty pattern
 * falls back to FORMAT, and the literal names "FORMAT_DATA", "FORMAT_TIME" and "WEB_TIME_FORMAT"
 * are swapped for real patterns. It also shows date-picker dialogs that report the chosen day as
 * yyyy-MM-dd through OnDateDialogListener, and builds day strings offset from today with the
 * shared df formatter.
 */
package com.zalrira.purchasing.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    // 日期格式
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Ends in a space, so text formatted with it carries a trailing blank after the day; reached
     * by passing the name "FORMAT_DATA" to date2Str.
     */
    private static final String FORMAT_DATA = "yyyy-MM-dd ";
    /**
     * Reached by passing the name "FORMAT_TIME" to date2Str, as isYesterday does.
     */
    private static final String FORMAT_TIME = "HH:mm";
    /**
     * Shared day-only formatter used by getCurrentDate and the getDateBy methods; it holds no time
     * of day.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 将字符串转换为 日期对象 , 默认的格式为：yyyy-MM-dd HH:mm:ss
     *
     * @param strDate 日期的字符串形式
     * @return 日期的对象
     */
    private static Date str2Date(String strDate) {
        // A null pattern makes str2Date use FORMAT, so a date-only string without the time part
        // fails to parse and yields null.
        return str2Date(strDate, null);
    }

    /**
     * Callback used by both dialog methods; it receives the picked day as a yyyy-MM-dd string.
     */
    public interface OnDateDialogListener {
        void onGetTime(String time);
    }


    /**
     * 将字符串转换为 日期对象
     *
     * @param strDate 日期的字符串形式
     * @param pattern 日期对象的格式，为空时使用默认格式
     * @return 日期的对象
     */
    private static Date str2Date(String strDate, String pattern) {
        Date date = null;
        // Null or empty input skips parsing and returns null; a parse failure is printed and also
        // returns null, so callers must check for null.
        if (strDate != null && strDate.length() != 0) {
            // 转换日期格式
            if (pattern == null || pattern.length() == 0) {
                pattern = DateUtil.FORMAT;
            }
            try {
                // parse(String) matches from the start and ignores any text after the match; input
                // shorter than the pattern throws and ends in the catch.
                date = new SimpleDateFormat(pattern).parse(strDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * 将字符创转换为 Calendar 对象 默认的格式为：yyyy-MM-dd HH:mm:ss
     *
     * @param strDate 日期的字符串形式
     * @return Calendar 对象
     */
    public static Calendar str2Calendar(String strDate) {
        // Returns null whenever the string does not parse in FORMAT.
        return str2Calendar(strDate, null);
    }

    /**
     * 将日期字符串按照指定格式转换为Calendar对象
     *
     * @param strDate 日期的字符串形式
     * @param pattern Calendar 的格式，为空时使用默认格式
     * @return Calendar 对象
     */
    private static Calendar str2Calendar(String strDate, String pattern) {
        Date date = str2Date(strDate, pattern);
        // A failed parse gives a null Calendar rather than the current time.
        if (date == null) {
            return null;
        }
        // The Calendar uses the device's default time zone and locale.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * 将日期转换为字符串，默认的格式为：yyyy-MM-dd HH:mm:ss
     *
     * @param calendar 日期对象
     * @return 日期的字符串形式
     */
    public static String date2Str(Calendar calendar) {
        return date2Str(calendar, null);
    }

    /**
     * 将日期转换为字符串
     *
     * @param calendar 日期对象
     * @param pattern  日期的格式， 为空时使用默认格式
     * @return 日期的字符串形式
     */
    private static String date2Str(Calendar calendar, String pattern) {
        // A null Calendar short-circuits to null before getTime would be called.
        if (calendar == null) {
            return null;
        }
        return date2Str(calendar.getTime(), pattern);
    }

    /**
     * 将日期转换为字符串， 默认的格式为：yyyy-MM-dd HH:mm:ss
     *
     * @param date 日期对象
     * @return 日期的字符串形式
     */
    public static String date2Str(Date date) {
        // Uses the default FORMAT, e.g. a full year-month-day hour:minute:second string.
        return date2Str(date, null);
    }

    /**
     * 是否是昨天
     *
     * @throws ParseException
     */
    public static String
    isYesterday(Date returnDate, Date currentDate) throws ParseException {
        // A null currentDate means the comparison is made against now.
        if (null == currentDate)
            currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting to yyyy-MM-dd and parsing back truncates to midnight of currentDate's day;
        // 15:30 becomes 00:00 the same day.
        Date date = dateFormat.parse(dateFormat.format(currentDate));
        // returnDate at or after that midnight is today, shown as HH:mm through the "FORMAT_TIME"
        // name.
        if (date.getTime() - returnDate.getTime() <= 0) {
            return DateUtil.date2Str(returnDate, "FORMAT_TIME");
        } else if ((date.getTime() - returnDate.getTime() <= 24 * 60 * 60 * 1000)
                && (date.getTime() - returnDate.getTime() > 0)) {
            return "昨天";
        } else {
            // Anything older is shown as the date with FORMAT_DATA's trailing space.
            return date2Str(returnDate, "FORMAT_DATA");
        }
    }

    /**
     * 将日期转换为字符串
     *
     * @param date    日期对象
     * @param pattern 日期的格式， 为空时使用默认格式
     * @return 日期的字符串形式
     */
    private static String date2Str(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        // 转换日期格式
        if (pattern == null || pattern.length() == 0) {
            pattern = DateUtil.FORMAT;

        }
        // The names must match exactly; any other string is handed to SimpleDateFormat as a
        // literal pattern, and an invalid one throws IllegalArgumentException.
        if (pattern.equals("FORMAT_DATA")) {
            pattern = DateUtil.FORMAT_DATA;
        }
        if (pattern.equals("FORMAT_TIME")) {
            pattern = DateUtil.FORMAT_TIME;
        }
        // Gives the same HH:mm output as "FORMAT_TIME".
        if (pattern.equals("WEB_TIME_FORMAT")) {
            pattern = "HH:mm";

        }
        return (new SimpleDateFormat(pattern)).format(date);
    }

    /**
     * Shows only hours and minutes in the default time zone; millis 0 gives 08:00 on a device set
     * to UTC+8.
     */
    public static String getHHssDate(long millis) {
        Date date = new Date(millis);


        return (new SimpleDateFormat("HH:mm")).format(date);
    }

    /**
     * 获取当前时间的字符串，格式为 年-月-日_时:分:秒
     */


    public static String getCurDateStr() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // MONTH is zero-based, hence the +1; fields are not zero-padded, so March 5 at 09:07:03
        // gives year-3-5_9:7:3.
        return calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DATE) + "_"
                + calendar.get(Calendar.HOUR_OF_DAY) + ":"
                + calendar.get(Calendar.MINUTE) + ":"
                + calendar.get(Calendar.SECOND);
    }

    public static String getCurrentYearStr() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return calendar.get(Calendar.YEAR) + "";
    }

    public static String getYear(long time) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        date.setTime(time);
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) + "";
    }

    /**
     * WEEK_OF_MONTH depends on the default locale's first day of week, so the same day can give
     * different numbers on different devices.
     */
    public static String getCurrentWeek() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.WEEK_OF_MONTH) + "";
    }

    public static String getWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        date.setTime(time);
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_MONTH) + "";
    }

    /**
     * 获取当前年份
     */
    public static int getCurrentYear(){
        Calendar calendar = Calendar.getInstance();
        return  calendar.get(Calendar.YEAR);
    }

    /**
     * Returns Calendar's zero-based month, so January is 0, unlike getMaxDaysOfOneMonth which
     * takes 1-12.
     */
    public static int getCurrentMonth(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return calendar.get(Calendar.MONTH);
    }

    /**
     *指定某年某月的最大天数
     * @param year 年份
     * @param month 月份（1-12）
     * @return 该月的天数
     */
    public static int getMaxDaysOfOneMonth(int year,int month){
        Calendar calendar = Calendar.getInstance();
        // month-1 converts to Calendar's zero-based month, and day 1 keeps the set from rolling
        // into the next month; February gives 29 in a leap year, otherwise 28.
        calendar.set(year,month-1,1);
        int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return day;
    }


    /**
     * 获取时间字符串
     *
     * @param format 格式
     */


    public static String getCurDateStr(String format) {
        // The format goes through date2Str, so null, empty or one of the pattern names is
        // accepted.
        return date2Str(Calendar.getInstance(), format);
    }

    public static String getSometimeStr(String timeStr, String format) {
        // The input must be in FORMAT; otherwise the Date is null and the result is null.
        Date date = str2Date(timeStr);
        return date2Str(date, format);
    }

    /**
     * DateFormat.format(Object) accepts a Number as epoch millis; output is the same day string as
     * getDayFormat.
     */
    public static String getMillons(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(millis);
    }

    /**
     * Dashes replace every separator, giving year-MM-dd-HH-mm-ss.
     */
    public static String getMillon(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(millis);
    }

    public static String getDayFormat(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(millis);
    }



    /**
     * Same as getMillon with milliseconds appended as a fourth time field.
     */
    public static String getSMillon(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(millis);
    }

    public static long getTimes(String s) {
        // A null string means now; any other string must parse in FORMAT, since a failed parse
        // gives a null Date and getTime then throws NullPointerException.
        if (null == s)
            return System.currentTimeMillis();
        return str2Date(s).getTime();

    }

    /**
     * 选择日期，最晚可选今天
     */
    public static void showAllDateDialog(Context context, final OnDateDialogListener listener) {
        final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
        // This one Calendar holds now for the initial date and the max date, and is later
        // overwritten with the picked year, month and day in the callback.
        final Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(
                context,
                AlertDialog.THEME_HOLO_LIGHT,
                (datePicker, year, month, day) -> {
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, month);
                    mCalendar.set(Calendar.DAY_OF_MONTH, day);
                    // Only the date reaches the listener; the time of day left in mCalendar is
                    // dropped by the yyyy-MM-dd format.
                    String strTime = mFormat.format(mCalendar.getTime());
                    if (listener != null) {
                        listener.onGetTime(strTime);
                    }
                },
                //设置初始日期
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        // The max date is the current instant, so today is the latest day the picker allows.
        mDatePickerDialog.getDatePicker().setMaxDate(mCalendar.getTimeInMillis());
        mDatePickerDialog.show();
    }

    /**
     * 设置3天后可预定日期
     */
    public static void showReservationDateDialog(Context context, final OnDateDialogListener listener) {
        final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(
                context,
                AlertDialog.THEME_HOLO_LIGHT,
                (datePicker, year, month, day) -> {
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, month);
                    mCalendar.set(Calendar.DAY_OF_MONTH, day);
                    String strTime = mFormat.format(mCalendar.getTime());
                    if (listener != null) {
                        listener.onGetTime(strTime);
                    }
                },
                //设置初始日期
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        //3天后
        mCalendar.add(Calendar.DATE, 3);
        mDatePickerDialog.getDatePicker().setMinDate(mCalendar.getTimeInMillis());
        mDatePickerDialog.show();
    }

    /**
     * 添加一天
     */
    public static String AddOneDay(String birthday) {
        // The input must be yyyy-MM-dd; a failed parse leaves date null and setTime then throws
        // NullPointerException.
        Date date = str2Date(birthday, "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // add rolls across month and year ends, so the last day of a month gives the 1st of the
        // next.
        calendar.add(Calendar.DATE, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * @param time 时间戳
     * @Description: 刚刚（1分钟内）
     * xx分钟前（1小时内，显示“XX分钟前”）
     * xx小时前（当天，显示“XX小时前”）
     * 昨天+时间点（隔天，显示“昨天08:35”）
     * 月-日（今年的，显示“12月21日”）
     * 非今年的返回空字符串
     */


    public static String formatDisplayTime(long time) {
        // Stays empty for times before this year and when any parse throws.
        String res = "";
        try {
            Date date = new Date();
            date.setTime(time);
            Date now = new Date();
            SimpleDateFormat dfYear = new SimpleDateFormat("yyyy");
            SimpleDateFormat dfDay = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting to yyyy and parsing back gives January 1 at 00:00 of the current year.
            Date earliestDate = new Date(dfYear.parse(
                    dfYear.format(now)).getTime());// 获取今年开始时间
            Date today = new Date(dfDay.parse(dfDay.format(now)).getTime());// 获取今天0点0分
            Date yesDate = new Date(today.getTime() - 24 * 3600 * 1000);// 获取昨天0点0分
            SimpleDateFormat dfChinese = new SimpleDateFormat("MM月dd日");
            long oneMinute = 60 * 1000;// 1分钟
            long oneHour = 3600 * 1000;// 1小时
            SimpleDateFormat dfHourMinute = new SimpleDateFormat("HH:mm");
            // Negative for future times, which then fall into the "刚刚" branch because they are
            // below oneMinute.
            long deltaTime = now.getTime() - date.getTime();
            if (!date.before(earliestDate)) {

                if (deltaTime < oneMinute) {
                    res = "刚刚";
                } else if (deltaTime < oneHour) {
                    // Long division truncates before ceil, so 150 000 ms gives 2分钟前.
                    res = (int) Math.ceil(deltaTime / oneMinute) + "分钟前";
                } else if (deltaTime < 24 * oneHour && date.after(today)) {// 今天
                    // 5 400 000 ms (1.5 hours) truncates to 1小时前.
                    int hour = (int) Math.ceil(deltaTime / oneHour);
                    res = hour + "小时前";
                } else if (date.after(yesDate)
                        && date.before(today)) {
                    res = "昨天" + dfHourMinute.format(date);

                } else {
                    // Earlier days of this year show a zero-padded month and day, e.g. 03月05日.
                    res = dfChinese.format(date);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Parses time with the caller's pattern df, which hides the shared df field here; a null time
     * or a parse failure returns "".
     */
    public static String formatDisplayTime(String time, String df) {
        String res = "";

        if (time != null) {
            try {
                SimpleDateFormat sourceDF = new SimpleDateFormat(df);
                Date date = sourceDF.parse(time);
                Date now = new Date();
                SimpleDateFormat dfYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat dfDay = new SimpleDateFormat("yyyy-MM-dd");
                Date earliestDate = new Date(dfYear.parse(
                        dfYear.format(now)).getTime());// 获取今年开始时间
                Date today = new Date(dfDay.parse(dfDay.format(now)).getTime());// 获取今天0点0分
                Date yesDate = new Date(today.getTime() - 24 * 3600 * 1000);// 获取昨天0点0分
                if (date != null) {
                    SimpleDateFormat dfChinese = new SimpleDateFormat("MM月dd日");

                    long oneMinute = 60 * 1000;// 1分钟
                    long oneHour = 3600 * 1000;// 1小时
                    SimpleDateFormat dfHourMinute = new SimpleDateFormat("HH:mm");
                    long deltaTime = now.getTime() - date.getTime();
                    // Unlike the long overload, earlier years get a full yyyy年MM月dd日 instead of an
                    // empty string.
                    if (date.before(earliestDate)) {// 今年以前
                        res = new SimpleDateFormat("yyyy年MM月dd日").format(date);
                    } else {

                        if (deltaTime < oneMinute) {
                            res = "刚刚";
                        } else if (deltaTime < oneHour) {
                            res = (int) Math.ceil(deltaTime / oneMinute) + "分钟前";
                        } else if (deltaTime < 24 * oneHour && date.after(today)) {// 今天
                            int hour = (int) Math.ceil(deltaTime / oneHour);
                            res = hour + "小时前";
                        } else if (date.after(yesDate)
                                && date.before(today)) {
                            res = "昨天" + dfHourMinute.format(date);

                        } else {
                            res = dfChinese.format(date);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }


    /**
     * Today's day string through the shared df, without time.
     */
    public static String getCurrentDate() {
        Date date = Calendar.getInstance().getTime();
        return df.format(date);
    }

    public static String getDateByDay(int days) {
        Calendar calendar = Calendar.getInstance();
        // Lenient Calendar rolls across month ends, so days = 3 on the 1st gives a day in the
        // previous month. A negative days moves forward.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - days);
        Date date = calendar.getTime();
        return df.format(date);
    }

    public static String getDateByMonth(int months) {
        Calendar calendar = Calendar.getInstance();
        // set does not pin the day, so on the 31st, months = 1 into a 30-day or shorter month
        // rolls forward; March 31 becomes "February 31", which lands on March 2 or 3.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - months);
        Date date = calendar.getTime();
        return df.format(date);
    }

    public static String getDateByYear(int year) {
        Calendar calendar = Calendar.getInstance();
        // On February 29, years = 1 gives March 1 because the lenient Calendar rolls the missing
        // day forward.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - year);
        Date date = calendar.getTime();
        return df.format(date);
    }

    // 判断2个时间是否相差7天及以上
    public static boolean compare2TimeBetween7(String startDate, String endDate) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean result = false;
        try {
            Date startTime = fmt.parse(startDate);
            Date endTime = fmt.parse(endDate);
            long diff = endTime.getTime() - startTime.getTime();
            // Division truncates to whole days, so 6 days 23 hours counts as 6 and gives false. If
            // endDate is earlier than startDate the result is never true. Unparseable input gives false.
            if (diff / (24 * 60 * 60 * 1000L) >= 7) {
                result = true;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // 判断2个时间是否相差30天及以上
    public static boolean compare2TimeBetween30(String b, String e) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean result = false;
        try {
            Date parse = fmt.parse(b);
            Date parse1 = fmt.parse(e);
            long diff = parse1.getTime() - parse.getTime();
            if (diff / (24 * 60 * 60 * 1000L) >= 30) {
                result = true;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static boolean check2Time(String startDate, String nowDate) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean result = false;
        try {
            Date startTime = fmt.parse(startDate);
            Date nowTime = fmt.parse(nowDate);
            long diff = nowTime.getTime() - startTime.getTime();
            // Only a strictly later nowDate gives true; equal times or an unparseable string give
            // false.
            if (diff > 0) {
                result = true;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return result;
    }

}
