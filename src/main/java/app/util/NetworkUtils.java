/*
 * Network and carrier queries over ConnectivityManager and TelephonyManager. getCarrierName maps
 * known subscriber-ID prefixes to localized name resources, falling back to the raw ID. The three
 * connection checks read the active NetworkInfo; AppConfig.forceMobileNetwork makes
 * isWifiConnected report false and, in the main process, makes isMobileNetwork report true without
 * asking the system.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import app.device.AppConfig;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

import permission.PermissionHelper;

public class NetworkUtils {
    private static final Uri CARRIER_PREFER_APN = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Gives "" when the permission is missing, there is no TelephonyManager, or the ID is null or
     * empty. The prefix lists are tried in order and the first list with a match picks the string
     * resource; an ID matching none is returned unchanged.
     */
    @NonNull
    public static String getCarrierName(@NonNull Context context) {
        Context context2 = context.getApplicationContext();
        if (!PermissionHelper.hasPermission(context2, "android.permission.READ_PHONE_STATE")) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context2.getSystemService("phone");
        if (telephonyManager == null) {
            return "";
        }
        String str = "";
        // Any Throwable from the read leaves str as "", so the empty check below returns "".
        try {
            str = telephonyManager.getSubscriberId();
        } catch (Throwable e) {
        }
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        new StringBuilder().append("phoneImsiCode: ").append(str);
        if (startsWithAny(str, new String[]{"46000", "46002", "46007", "46020"})) {
            return context2.getString(R.string.china_mobile);
        }
        if (startsWithAny(str, new String[]{"46001", "46006", "46009"})) {
            return context2.getString(R.string.china_unicom);
        }
        if (startsWithAny(str, new String[]{"46003", "46005", "46011"})) {
            return context2.getString(R.string.china_telecom);
        }
        return str;
    }

    /**
     * Null entries are skipped and an empty array gives false.
     */
    private static boolean startsWithAny(@NonNull String str, @NonNull String[] prefixes) {
        for (String item : prefixes) {
            if (item != null && str.startsWith(item)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The override short-circuits to false; otherwise the active network must have type 1 and be
     * connected.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null || AppConfig.forceMobileNetwork) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        return activeNetworkInfo.getType() == 1 && activeNetworkInfo.isConnected();
    }

    /**
     * Only when both the main-process flag and the override are set is true returned without a
     * query; otherwise the active type must be 0, isConnected is not consulted, and no active
     * network gives false.
     */
    public static boolean isMobileNetwork(Context context) {
        if (context == null) {
            return false;
        }
        if (!SYLATOApplication.isMainProcess || !AppConfig.forceMobileNetwork) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) return false;
            return activeNetworkInfo.getType() == 0;
        }
        return true;
    }
}
