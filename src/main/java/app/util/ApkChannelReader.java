package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.device.AppConfig;

/**
 * Build-channel facts of the installed app: values from the manifest's meta-data, and whether the
 * app talks to the test server.
 */
public final class ApkChannelReader {

    private ApkChannelReader() {
    }

    /** The manifest meta-data value under key, or null when there is none. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            Object value = metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** True while the debug switch for the test server is on. */
    public static boolean isTestEnv() {
        return AppConfig.debugServer;
    }
}
