/*
 * Builds a short device statistics key that embeds a root flag, and detects root by looking for su
 * binaries. It also sends a push-authorization event at most once per calendar day, by comparing
 * today's date with the date stored in SettingsStore2.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.analytics.StatsManager;
import app.config.SettingsStore2;
import app.device.DeviceParams;

public class PushAuthHelper {

    public static String getStatKey() {
        // Falls back to reserved when originUdid is empty.
        StringBuilder sb = TextUtils.isEmpty(DeviceParams.getInstance().originUdid)
                ? new StringBuilder(DeviceParams.getInstance().reserved)
                : new StringBuilder(DeviceParams.getInstance().originUdid);
        boolean isRoot = isRooted();
        sb.append(isRoot ? 1 : 0);
        // Keeps the first four characters of the hash of id plus root digit, then appends the same
        // digit again. A rooted device therefore gets a five-character key ending in 1.
        String statKey = Md5Utils.md5(sb.toString()).substring(0, 4);
        return statKey + (isRoot ? 1 : 0);
    }

    /**
     * 检测是否 Root
     */
    public static boolean isRooted() {
        boolean isRooted = false;
        try {
            // Only these two paths are checked. Either one existing counts as rooted.
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                isRooted = false;
            } else {
                isRooted = true;
            }
        } catch (Exception e) {
        }
        return isRooted;
    }

    /**
     * 推送授权日志，一天只发一次
     */
    public static void reportDailyAuth(Context context) {
        Date today = new Date();
        // The date is formatted in the device's default time zone, so a "day" ends at local
        // midnight. The date is saved only after logEvent has returned.
        String todayStr = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(today);
        if (!todayStr.equals(SettingsStore2.getInstance(context).getSendPushAuthDate())) {
            // 推送授权日志，一天只发一次
            StatsManager.getInstance().logEvent(context, "PushAuthEvent", CommonParams.getNotificationStatus(context));
            //发送完毕后，保存发送的日期
            SettingsStore2.getInstance(context).saveSendPushAuthDate(todayStr);
        }
    }
}
