/*
 * Turns date strings and second-based timestamps into display labels: relative times in Chinese
 * units, today/yesterday/day-before labels, years and clock-style durations, plus current-date
 * strings and millisecond parsing. The relative-time path turns spaces and colons into hyphens,
 * parses the string, compares it with the current time and picks a label from the difference in
 * minutes. formatSecondsTimestamp, formatTimeOrDate and formatRelativeTime all pass through
 * getRelativeTimeWithLimit. Every method builds its own SimpleDateFormat in the device's default
 * time zone, and the label arrays are only read, by index.
 */
package app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Most formats here are built without a Locale, so they follow the device default.
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class DateUtils2 {

    public static int daysBetween(Date smdate, Date bdate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and re-parsing through "yyyy-MM-dd" drops the time of day, so both values
            // are local midnight.
            smdate = sdf.parse(sdf.format(smdate));
            bdate = sdf.parse(sdf.format(bdate));
            Calendar cal = Calendar.getInstance();
            cal.setTime(smdate);
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            long time1 = cal.getTimeInMillis();
            cal.setTime(bdate);
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            long time2 = cal.getTimeInMillis();

            // The result is positive when bdate is later: noon on one day and nine in the morning
            // on the next day give 1.
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            return Integer.parseInt(String.valueOf(between_days));
        } catch (Exception e) {
            // Any failure, including a null date, gives 0.
            return 0;
        }
    }

    static String weekAgoLabel = "周前";

    // The relative-time methods pick by index: 5 for just now, 4 for minutes, 3 for hours and 2
    // for days.
    private static String[] agoLabels = {"年前", "个月前", "天前", "小时前", "分钟前","刚刚"};
    // Indexed directly by a day difference of 0, 1 or 2 in formatDateLabel.
    private static String[] dayLabels = {"今天", "昨天", "前天"};

    /**
     *     变换其他模式的日期字符串为相对时间
     */
    public static String getRelativeTime(String time) {
        if (time == null || time.length() < 1) {
            return "";
        }
        try {
            SimpleDateFormat curFmD = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String curTime = curFmD.format(new Date());
            time = time.replace(" ", "-");
            time = time.replace(":", "-");
            time = time.trim();
            // "yyyy-MM-dd HH:mm:ss" becomes six hyphen-separated fields; the first three are
            // reused for the date output below.
            String[] timeArr = time.split("-");
            String[] curTimeArr = curTime.split("-");
            Date startTime;
            // Three fields parse as a date at midnight. Any other count must fit all six fields,
            // so a string without seconds fails to parse and returns "".
            if (timeArr.length == 3) {
                startTime = new SimpleDateFormat("yyyy-MM-dd").parse(time);
            } else {
                startTime = curFmD.parse(time);
            }
            // Now goes through the same pattern, which drops the milliseconds, so both times are
            // whole seconds.
            Date endTime = curFmD.parse(curTime);
            int minutes = (int) ((endTime.getTime() - startTime.getTime()) / 1000 / 60);
            // Times one minute old or less, including future ones (negative minutes), show "刚刚".
            // 45 minutes gives "45分钟前", and exactly 60 still counts in minutes.
            if (minutes <= 1) {
                return agoLabels[5];
            } else if (minutes <= 60) {
                return minutes + agoLabels[4];
            } else if (minutes / 60 < 24) {
                return (minutes / 60) + agoLabels[3];
            } else if (minutes / 60 / 24 <= 7) {
                return (minutes / 60 / 24) + agoLabels[2];
            } else {
                // After seven days, times in the current year show month-day, and older ones show
                // the full date, both as written in the input.
                if (Integer.parseInt(curTimeArr[0]) == Integer.parseInt(timeArr[0])) {
                    return timeArr[1] + "-" + timeArr[2];
                } else {
                    return timeArr[0] + "-" + timeArr[1] + "-" + timeArr[2];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    // limit is in hours: times less than limit*60 minutes old give "". When showAbsoluteTime is
    // true, anything 24 hours or older returns absoluteTime instead of days or a date.
    public static String getRelativeTimeWithLimit(String time , int limit,String absoluteTime,boolean showAbsoluteTime){
        if (time == null || time.length() < 1) {
            return "";
        }
        try {
            SimpleDateFormat curFmD = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String curTime = curFmD.format(new Date());
            time = time.replace(" ", "-");
            time = time.replace(":", "-");
            time = time.trim();
            String[] timeArr = time.split("-");
            String[] curTimeArr = curTime.split("-");
            Date startTime;
            if (timeArr.length == 3) {
                startTime = new SimpleDateFormat("yyyy-MM-dd").parse(time);
            } else {
                startTime = curFmD.parse(time);
            }
            Date endTime = curFmD.parse(curTime);
            int minutes = (int) ((endTime.getTime() - startTime.getTime()) / 1000 / 60);
            // With limit 2, anything under 120 minutes old gives "". With limit -1 the threshold
            // is -60, so only times more than an hour in the future are blanked.
            if(minutes < limit*60) {
                return "";
            }else if (minutes <= 1) {
                return agoLabels[5];
            } else if (minutes <= 60) {
                return minutes + agoLabels[4];
            } else if (minutes / 60 < 24) {
                return (minutes / 60) + agoLabels[3];
            }else if(showAbsoluteTime){
                return absoluteTime;
            } else if (minutes / 60 / 24 <= 7) {
                return (minutes / 60 / 24) + agoLabels[2];
            } else {
                if (Integer.parseInt(curTimeArr[0]) == Integer.parseInt(timeArr[0])) {
                    return timeArr[1] + "-" + timeArr[2];
                } else {
                    return timeArr[0] + "-" + timeArr[1] + "-" + timeArr[2];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatSecondsTimestamp(String seconds){
        if (TextUtils.isEmpty(seconds)) {
            return seconds;
        }
        // Appending "000" turns seconds into milliseconds. A non-numeric string makes
        // Long.parseLong throw NumberFormatException, which this method does not catch.
        seconds+="000";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate =  new Date(Long.parseLong(seconds));
        String dateValue = formatter.format(curDate);
        // Limit -1 blanks only times more than an hour ahead.
        return formatRelativeTime(dateValue, -1);
    }

    /**
     * 格式化时间戳
     */
    public static String formatTimeOrDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            SimpleDateFormat dateTimeFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateTime=dateTimeFormat.format(parseSecondsToMillis(time));
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Under a day the result is relative; from 24 hours on it is the plain yyyy-MM-dd
            // date.
            return getRelativeTimeWithLimit(dateTime,-1,dateFormat.format(parseSecondsToMillis(time)),true);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 格式化时长
     */
    public static String formatDuration(long duration) {
        StringBuffer sb = new StringBuffer();
        // Under a minute the seconds are truncated: 59999 ms gives "00:59".
        if (duration < 60 * 1000) {
            sb.append(padTwoDigits(0));
            sb.append(":");
            sb.append(padTwoDigits((int)(duration / 1000)));
        } else if (duration < 60 * 60 * 1000) {
            int fm = (int) (duration / 1000 / 60);
            int fs = (int) ((duration % (1000 * 60)) / 1000);
            long rs = (duration % (1000 * 60));
            // Between one minute and one hour, leftover milliseconds round the seconds up: 61500
            // ms gives "01:02", and 119500 ms rolls 60 seconds over into "02:00".
            if (rs % 1000 > 0) {
                fs += 1;
            }
            if (fs == 60) {
                fs = 0;
                fm += 1;
            }
            sb.append(padTwoDigits(fm));
            sb.append(":");
            sb.append(padTwoDigits(fs));
        } else {
            // From one hour on every field is truncated, and hours may run past two digits:
            // 3723000 ms gives "01:02:03".
            int fh = (int) (duration / 1000 / 60 / 60);
            int fm = (int) ((duration % (1000 * 60 * 60)) / 1000 / 60);
            int fs = (int) (((duration % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
            sb.append(padTwoDigits(fh));
            sb.append(":");
            sb.append(padTwoDigits(fm));
            sb.append(":");
            sb.append(padTwoDigits(fs));
        }
        return sb.toString();
    }

    private static String padTwoDigits(int digit) {
        StringBuffer sb = new StringBuffer();
        // Values under 10 get a leading zero, so 7 becomes "07".
        if (digit < 10) {
            sb.append("0");
            sb.append(digit);
        } else {
            sb.append(digit);
        }
        return sb.toString();
    }

    /**
     * 格式化年份
     */
    public static String getYear(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        // A non-numeric timestamp becomes 0, so the year of the epoch in the local time zone is
        // returned.
        long mTime = parseSecondsToMillis(time);
        return new SimpleDateFormat("yyyy").format(mTime);
    }

    /**
     * 格式化日期为今天、昨天、前天或yyyy-MM-dd
     */
    public static String formatDateLabel(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            Date result = simpleDateFormat.parse(date);
            // The compact date is compared with now by calendar day; days ahead (negative) and
            // days more than two back fall through to the dashed date.
            int daysBetween = daysBetween(result, new Date());
            if (daysBetween == 0) {
                return dayLabels[0];
            } else if (daysBetween == 1) {
                return dayLabels[1];
            } else if (daysBetween == 2) {
                return dayLabels[2];
            } else {
                // The formatter is reused with a new pattern, so "yyyyMMdd" input comes back as
                // yyyy-MM-dd.
                simpleDateFormat.applyPattern("yyyy-MM-dd");
                return simpleDateFormat.format(result);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparseable input gives "".
        return "";
    }

    /**
     * 获取系统当前日期
     */
    public static String getCurrentDateCompact() {
        // Gives the same compact form that formatDateLabel expects.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());
        return sdf.format(curDate);
    }

    /**
     * 获取格式化后系统当前时间
     *
     * @return 格式yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date currentTime = new Date();
            return formatter.format(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取系统当前年份
     */
    public static String getCurrentYear() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        Date curDate = new Date(System.currentTimeMillis());
        return sdf.format(curDate.getTime());
    }

    /**
     * 将10位秒时间戳转换成13位毫秒时间戳
     *
     * @param time 10位秒时间戳
     * @return 毫秒时间戳，解析失败时为0
     */
    public static long parseSecondsToMillis(String time) {
        long resultTime = 0l;
        try {
            // Appending "000" multiplies a digit string by 1000, so "1" gives 1000. Null becomes
            // "null000", which fails to parse and gives 0.
            String reference = time + "000";
            resultTime = Long.parseLong(reference);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return resultTime;
    }

    public static Long parseDateToMillis(String time) {
        SimpleDateFormat sdf;
        time = time.replace(" ", "-");
        time = time.replace(":", "-");
        time = time.trim();
        String[] timeArr = time.split("-");
        // The format is chosen by field count: 3 for date only, 5 for up to minutes, 6 for up to
        // seconds. Other counts use the date pattern, which reads the leading date fields and
        // ignores the rest.
        if (timeArr.length == 3) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        } else if (timeArr.length == 5) {
            sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        } else if (timeArr.length == 6) {
            sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        try {
            return sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable text gives 0; a null time throws before this point at the first replace.
            return 0l;
        }
    }

    public static String formatRelativeTime(String time, int limit) {
        // limit is in hours.
        return getRelativeTimeWithLimit(time, limit, null, false);
    }


}
