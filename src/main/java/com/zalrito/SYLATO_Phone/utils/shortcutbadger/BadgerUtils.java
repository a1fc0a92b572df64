/*
 * Keeps the launcher icon badge count in a multi-process preferences file and pushes each new
 * value to the launcher. On Smartisan it uses a content provider call, and elsewhere it uses the
 * ShortcutBadger library. Each public method reads the stored count, adjusts it, pushes it, then
 * saves it, so the preference holds the current count across calls.
 */
package com.zalrito.SYLATO_Phone.utils.shortcutbadger;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import app.device.PrefsCache;
import app.rom.RomUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * ShortcutBadgerUtils
 *
 */

public class BadgerUtils {

    private static final String CONTENT_URI = "content://com.smartisanos.launcher.badge";
    private static final String METHOD_UPDATE_BADGE = "updateMessageBadge";
    private static final String EXTRA_BADGE_NUM = "badge_num";

    public static void clearBadger(Context context){
        SharedPreferences preferences = PrefsCache.openPreferences(context,"ShortCutBadger",Context.MODE_MULTI_PROCESS);
        if(preferences != null){
            preferences.edit().putInt("ShortCutBadgerCount",0).apply();
        }
        if (RomUtils.isSmartisan()) {
            setSmartisanOsBadger(context, 0);
        } else {
            ShortcutBadger.with(context).remove();

        }
    }
    public static void setBadger(Context context){
        SharedPreferences preferences = PrefsCache.openPreferences(context,"ShortCutBadger",Context.MODE_MULTI_PROCESS);
        int countBadger = preferences.getInt("ShortCutBadgerCount",0);
        // Raises the count only while it is not negative and either below 3 or on Sony: stored 2
        // becomes 3, and stored 3 stays 3 except on Sony, where it becomes 4.
        if(countBadger>=0 && (RomUtils.isSony() || countBadger<3)){
            countBadger++;
        }
        if (RomUtils.isSmartisan()) {
            setSmartisanOsBadger(context, countBadger);
        } else {
            ShortcutBadger.with(context).count(countBadger);

        }
        preferences.edit().putInt("ShortCutBadgerCount",countBadger).apply();
    }
    public static void setBadgerDelete(Context context){
        SharedPreferences preferences = PrefsCache.openPreferences(context,"ShortCutBadger",Context.MODE_MULTI_PROCESS);
        int countBadger = preferences.getInt("ShortCutBadgerCount",0);
        // Stops at zero, so removing from a count of 0 pushes and saves 0 again.
        if(countBadger>0){
            countBadger--;
        }
        if (RomUtils.isSmartisan()) {
            setSmartisanOsBadger(context, countBadger);
        } else {
            ShortcutBadger.with(context).count(countBadger);

        }
        preferences.edit().putInt("ShortCutBadgerCount",countBadger).apply();
    }
    /**
     * 设置锤子OS角标
     *
     * @param context
     * @param badgeCount
     */
    static void setSmartisanOsBadger(Context context, int badgeCount) {
        // Passes the count to the launcher provider's update method in a Bundle; any exception is
        // printed and dropped, so callers never see a failure.
        try {
            Uri contentUri = Uri.parse(CONTENT_URI);
            Bundle extra = new Bundle();
                extra.putInt(EXTRA_BADGE_NUM, badgeCount);
            context.getContentResolver().call(contentUri, METHOD_UPDATE_BADGE, null, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
