package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import app.util.Md5Utils;
import app.util.NetworkUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * The device and app values sent with requests (CommonParams pairs each field with its request
 * key). The device id is made once, from a random UUID, and kept in the "device_params"
 * preferences, so it stays the same across launches.
 */
public class DeviceParams {

    private static final String PREFS_NAME = "device_params";
    private static final String KEY_ORIGIN_UDID = "origin_udid";

    private static volatile DeviceParams instance;
    private static Context appContext;

    /** "_os_name" */
    public String model = "android";
    /** "_nudid" */
    public String reserved;
    /** "_mac"; apps can't read the hardware address, so it stays empty. */
    public String macAddress = "";
    /** "_os" */
    public String osModel;
    /** "_mcode" */
    public String signature;
    /** "_bsize": width_height in pixels. */
    public String screenSize;
    /** "_udid" */
    public String udid;
    /** "_dev": the channel code. */
    public String dev = "Common";
    /** "_ct": the connection type when the values were read. */
    public String channel;
    /** "_version" */
    public String sdkVersion = "";
    /** "_v" */
    public String appVersion = "";
    /** "_appid" */
    public String platform = "AndroidPhone";
    /** "_net" */
    public String wifiInfo;
    /** "_icode": the language. */
    public String deviceId;
    public String brand = Build.BRAND;
    public String androidId;
    public String oaid;
    /** "_only_read" */
    public String launchFlag;

    public String networkInfo;
    public String manufacturer = Build.MANUFACTURER;
    public String osVersion = Build.VERSION.RELEASE;
    public String subscriberId = "";
    public String versionName = "";
    public String secureUdid;
    public String originUdid;
    public String md5Sign;
    public String udidAuth;
    public String signKey;
    public String cpuSerial = "";
    public String simSerial = "";
    public int sdkInt = Build.VERSION.SDK_INT;
    public boolean statEnabled = true;
    public int postListSortType = 2;

    private DeviceParams() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        instance = create(false, appContext);
    }

    /**
     * Reads the values again, for instance after a permission was granted.
     */
    public static void reset() {
        if (appContext != null) {
            instance = create(false, appContext);
        }
    }

    /**
     * Before init there is no context to read from: the values are then empty and not kept.
     */
    public static DeviceParams getInstance() {
        if (instance == null) {
            synchronized (DeviceParams.class) {
                if (instance == null) {
                    if (appContext == null) {
                        return new DeviceParams();
                    }
                    instance = create(false, appContext);
                }
            }
        }
        return instance;
    }

    /**
     * A new set of values, not the shared one. With isEmulator the stored id is left out and a
     * fresh one is used.
     */
    public static DeviceParams create(boolean isEmulator, Context context) {
        Context ctx = context.getApplicationContext();
        DeviceParams params = new DeviceParams();
        SharedPreferences prefs = PrefsCache.getPreferences(ctx, PREFS_NAME);
        String origin = isEmulator ? null : prefs.getString(KEY_ORIGIN_UDID, null);
        if (origin == null) {
            origin = UUID.randomUUID().toString();
            if (!isEmulator) {
                prefs.edit().putString(KEY_ORIGIN_UDID, origin).apply();
            }
        }
        params.originUdid = origin;
        params.udid = Md5Utils.md5(origin);
        params.reserved = params.udid;
        params.md5Sign = Md5Utils.md5(params.udid);
        params.secureUdid = Md5Utils.md5Half(params.udid);
        params.udidAuth = Md5Utils.md5Half(origin);
        params.androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        params.signKey = Md5Utils.md5(params.udid + params.androidId);
        params.osModel = "android_" + Build.VERSION.RELEASE;
        params.signature = Build.MODEL;
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        params.screenSize = metrics.widthPixels + "_" + metrics.heightPixels;
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            params.versionName = info.versionName != null ? info.versionName : "";
            params.appVersion = params.versionName;
            params.sdkVersion = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            params.versionName = params.appVersion = params.sdkVersion = "";
        }
        String connection = NetworkUtils.isWifiConnected(ctx) ? "wifi"
                : NetworkUtils.isMobileNetwork(ctx) ? "mobile" : "none";
        params.channel = connection;
        params.wifiInfo = connection;
        params.deviceId = Locale.getDefault().getLanguage();
        params.networkInfo = NetworkUtils.getCarrierName(ctx);
        params.oaid = MiitIdStore.getInstance(ctx).getOaid();
        return params;
    }

    public static String getCurrentUdid() {
        return getInstance().udid;
    }

    /**
     * Compares dotted version texts part by part as numbers ("1.10" is above "1.9"); a missing part
     * counts as 0 and a part that is not a number as 0.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
