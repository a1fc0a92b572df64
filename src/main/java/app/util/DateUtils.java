/*
 * Static helpers that parse and format times with shared SimpleDateFormat instances fixed to
 * Locale.CHINA, plus small clock and expiry checks. Parse failures are caught and printed, so the
 * formatters return an empty string and isTimeExpired returns false.
 */
package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Uses hyphens in the time part; formatMillis and getCurrentDateTime write this pattern and
     * isTimeExpired reads it, so strings from the first two can be passed to the third.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.CHINA);
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",Locale.CHINA);
    private static SimpleDateFormat format_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
    private static SimpleDateFormat format_yyyy_MM = new SimpleDateFormat("yyyy-MM",Locale.CHINA);
    private static SimpleDateFormat format_yyyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);

    /**
     * Returns the 1-based day within the year for the given instant, or -1 if the calendar throws.
     */
    public static int getDayOfYear(long milliseconds){
        try {
            Calendar cal = Calendar.getInstance(Locale.CHINA);
            cal.setTimeInMillis(milliseconds);
            return cal.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 格式化字符串时间
     * @param dateTime HH:mm:ss 格式的时间
     * @return 时-分-秒 格式的字符串
     */
    public static String formatTime(String dateTime) {
        Date date;
        StringBuffer dateStr=new StringBuffer();
        try {
            // Components are written without zero padding, so "08:05:09" becomes "8-5-9";
            // unparseable input yields "".
            date = timeFormat.parse(dateTime);
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(date);
            int hour=calendar.get(Calendar.HOUR_OF_DAY);
            int minute=calendar.get(Calendar.MINUTE);
            int second=calendar.get(Calendar.SECOND);
            dateStr.append(hour);
            dateStr.append("-");
            dateStr.append(minute);
            dateStr.append("-");
            dateStr.append(second);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr.toString();
    }

    public static String formatDateTime(String dateTime) {
        // Blank input returns "" before any parsing.
        if(TextUtils.isEmpty(dateTime) || dateTime.trim().equals("")){
            return "";
        }
        Date date;
        StringBuffer dateStr=new StringBuffer();
        try {
            // The input pattern has no seconds, so the last output field is always 0, and MONTH is
            // zero-based, hence the +1. For example, an input ending in 09:07 gives an output
            // ending in 9-7-0.
            date = format_yyyy_MM_dd_HH_mm.parse(dateTime);
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(date);
            int year=calendar.get(Calendar.YEAR);
            int month=calendar.get(Calendar.MONTH)+1;
            int day=calendar.get(Calendar.DAY_OF_MONTH);
            int hour=calendar.get(Calendar.HOUR_OF_DAY);
            int minute=calendar.get(Calendar.MINUTE);
            int second=calendar.get(Calendar.SECOND);
            dateStr.append(year);
            dateStr.append("-");
            dateStr.append(month);
            dateStr.append("-");
            dateStr.append(day);
            dateStr.append("-");
            dateStr.append(hour);
            dateStr.append("-");
            dateStr.append(minute);
            dateStr.append("-");
            dateStr.append(second);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr.toString();
    }

    public static boolean isTimeExpired(String updateTimeString, double minDiffHour) {
        try {
            Date updateDate = dateTimeFormat.parse(updateTimeString);
            long updateTime = updateDate.getTime();
            long currentTime = (new Date()).getTime();
            long diffTime = currentTime-updateTime;
            // Hours are converted to milliseconds, so 1.5 becomes 5,400,000. The result is true
            // once at least that much time has passed since the parsed time, and false for a
            // shorter gap or an unparseable string.
            double minDiffTimeSignle = minDiffHour * 60.0 * 60.0 * 1000.0;
            if( diffTime >= minDiffTimeSignle){
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 格式化毫秒为字符串
     * @param milliseconds 毫秒
     * @return 格式化后的字符串
     */
    public static String formatMillis(long milliseconds) {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTimeInMillis(milliseconds);
        return dateTimeFormat.format(cal.getTime());
    }

    /**
     * 获取当前格式化好的时间
     * @return 格式化后的时间字符串
     */
    public static String getCurrentDateTime() {
        return dateTimeFormat.format(new Date());
    }

    /**
     * 获取当前格式化好的日期
     * @return 格式化后的日期字符串
     */
    public static String getCurrentDate() {
        return format_yyyy_MM_dd.format(new Date());
    }

    public static long getCurrentTimeSeconds(){
        Calendar calendar = Calendar.getInstance();
        long milliseconds = calendar.getTimeInMillis();
        // Integer division drops the milliseconds, so 1,999 ms counts as 1 second.
        return milliseconds/1000;
    }

    public static String getCurrentTimeSecondsString(){
        return String.valueOf(getCurrentTimeSeconds());
    }

    public static boolean isExpired(long markTime,long currentTime,long effectiveTime){
        // The comparison is strict: with markTime 100 and effectiveTime 50, currentTime 151 is
        // expired but 150 is not. All three values must use the same unit.
        return (markTime + effectiveTime) < currentTime;
    }
}
