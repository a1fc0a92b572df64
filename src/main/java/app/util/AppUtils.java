/*
 * Static helpers over Android system services and settings: intent resolution, launch intents,
 * display size, running tasks, processes and services, recent tasks, version name, string checks,
 * font-scale reset and settings shortcuts. Task, process and intent queries go through
 * SystemServices. No state is kept; getVersionName uses isDebuggable, openNotificationSettings
 * uses getPackageName2 and isDownloadServiceRunning uses isServiceRunning. Many lookups answer
 * false, null or zero when a service or list is missing instead of throwing.
 */
package app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.zalrito.SYLATO_Phone.view.offilinedownload.DownloadService;
import com.zalrito.SYLATO_Phone.view.push.FakePushActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * True only when SystemServices returns at least one activity for a VIEW intent on the parsed
     * string; an empty string, a missing package manager or a null list gives false.
     */
    public static boolean canOpenUri(@NonNull Activity activity, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
        PackageManager packageManager = activity.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        List<ResolveInfo> queryActivities = SystemServices.queryActivities(packageManager, intent, 0);
        if (queryActivities == null) {
            return false;
        }
        return !queryActivities.isEmpty();
    }

    @Nullable
    public static Intent getAppIntent(Context context, @Nullable String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return SystemServices.getLaunchIntent(context.getPackageManager(), str);
    }


    public static String getPackageName2(Context context) {
        String str = context.getApplicationInfo().packageName;
        new StringBuilder().append("packageName : ").append(str);
        return str;
    }

    /**
     * Returns {width, height, rotation}, where getRealMetrics gives the full display size; without
     * a WindowManager the result is {0, 0, 0}, so a zero width means unknown.
     */
    @Size(3)
    public static int[] getScreenSize(@NonNull Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager == null) {
            return new int[]{0, 0, 0};
        }
        int rotation = windowManager.getDefaultDisplay().getRotation();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels, rotation};
    }

    public static int getAccelerometerRotation(Context context) {
        if (context == null) {
            return 0;
        }
        if (context.getContentResolver() == null) {
            return 0;
        }
        return Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation", 0);
    }

    /**
     * An empty task list makes get(0) throw; that and any other exception is caught and turned
     * into null.
     */
    @Nullable
    public static ComponentName getTopActivity(@NonNull Context context) {
        try {
            List runningTasks = SystemServices.getRunningTasks((ActivityManager) context.getSystemService("activity"), 1);
            if (runningTasks != null) {
                return ((ActivityManager.RunningTaskInfo) runningTasks.get(0)).topActivity;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A NameNotFoundException or a null versionName falls back to the fixed literal below;
     * debuggable builds get "_Debug" appended, so "1.2" becomes "1.2_Debug".
     */
    public static String getVersionName(Context context) {
        String str = null;
        PackageInfo packageInfo;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
        }  catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo != null) {
            str = packageInfo.versionName;
        }
        String versionName = str == null ? "4.0.2" : str;
        if (isDebuggable(context)) {
            return versionName + "_Debug";
        }
        return versionName;
    }

    /**
     * Compares the first task's top activity class name exactly with cls.getName(); a missing
     * manager, task, component or class name gives false.
     */
    public static boolean isTopActivity(@NonNull Class<?> cls, @NonNull Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTasks = SystemServices.getRunningTasks(activityManager, 1);
        if (runningTasks != null && !runningTasks.isEmpty()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
            if (runningTaskInfo == null) {
                return false;
            }
            ComponentName componentName = runningTaskInfo.topActivity;
            if (componentName == null) {
                return false;
            }
            String className = componentName.getClassName();
            if (!TextUtils.isEmpty(className) && className.equals(cls.getName())) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Tests the bit with value 2 in ApplicationInfo.flags; a null ApplicationInfo gives false.
     */
    public static boolean isDebuggable(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo != null && (applicationInfo.flags & 2) != 0;
    }

    /**
     * Empty input is rejected first because "[0-9]*" would match an empty string; matches() needs
     * every character to be an ASCII digit, so "123" passes while "-1" and "1.5" fail.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Exactly eleven characters, a leading '1' then ten digits: "10000000000" passes, while a plus
     * sign, a space or a twelfth digit fails.
     */
    public static boolean isPhoneNumber(String str) {
        return !TextUtils.isEmpty(str) && str.matches("[1]\\d{10}");
    }

    /**
     * Stops at the first process named exactly like the package and returns whether its importance
     * is 100; processes whose name has a suffix never match, and no match gives false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> list = SystemServices.getRunningAppProcesses(activityManager);
        boolean z = false;
        if (list != null && list.size() > 0) {
            List<ActivityManager.RunningAppProcessInfo> iterator = list;
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : iterator) {
                if (runningAppProcessInfo.processName.equals(context.getPackageName())) {
                    if (runningAppProcessInfo.importance == 100) {
                        z = true;
                    }
                    return z;
                }
            }
        }
        return false;
    }

    /**
     * The masked flags must equal 0x100000 exactly: 0x10100000 gives true, while 0x10300000 gives
     * false because another bit inside 0xf00000 is set.
     */
    public static boolean isLaunchedFromHistory(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        new StringBuilder().append("intent : ").append(intent);
        int flags = intent.getFlags();
        new StringBuilder().append("intent  flag: ").append(flags);
        if ((0xf00000 & flags) == 1048576) {
            return true;
        }
        return false;
    }

    /**
     * Compares each running service's class name exactly with str, with no limit on how many
     * services are listed.
     */
    private static boolean isServiceRunning(Context context, String str) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager == null || activityManager.getRunningServices(Integer.MAX_VALUE) == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (runningServiceInfo.service.getClassName().equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first of up to 20 recent tasks is checked: true when its base intent's component is
     * in this package and is not FakePushActivity.
     */
    public static boolean isAppInRecentTasks(Context context) {
        Intent intent;
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RecentTaskInfo> recentTasks = SystemServices.getRecentTasks(activityManager, 20, 0);
        if (recentTasks != null && !recentTasks.isEmpty() && (intent = recentTasks.get(0).baseIntent) != null && intent.getComponent() != null && packageName.equals(intent.getComponent().getPackageName())) {
            if (intent.getComponent().getClassName().equals(FakePushActivity.class.getName())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Acts on the first of up to ten running tasks whose top activity is in this package: at index
     * 0 it is already in front and nothing is done, otherwise that task is moved to the front.
     * Exceptions, such as a null list, are swallowed.
     */
    public static void bringAppToFront(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService("activity");
            List<ActivityManager.RunningTaskInfo> tasks = SystemServices.getRunningTasks(am, 10);
            for (int i = 0; i < tasks.size(); i++) {
                ActivityManager.RunningTaskInfo info = tasks.get(i);
                ComponentName cn = info.topActivity;
                if (cn != null) {
                    boolean isOwnTask = context.getPackageName().equals(cn.getPackageName());
                    // already in front
                    if (i == 0 && isOwnTask) {
                        return;
                    }
                    if (isOwnTask) {
                        am.moveTaskToFront(info.id, 0);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static void resetFontScale(Context context) {
        if (context != null && context.getResources() != null) {
            applyDefaultFontScale(context.getResources());
        }
    }

    /**
     * A font scale of 1.0 and scaledDensity equal to density make sp values size like dp; the
     * objects returned by the getters are changed in place.
     */
    public static void applyDefaultFontScale(Resources resources) {
        if (resources != null && resources.getConfiguration() != null && resources.getDisplayMetrics() != null) {
            resources.getConfiguration().fontScale = 1.0f;
            resources.getDisplayMetrics().scaledDensity = resources.getDisplayMetrics().density;
        }
    }

    /**
     * Above API level 25 the package goes in the platform APP_PACKAGE extra; at 25 and below the
     * "app_package" and "app_uid" extras are used instead.
     */
    public static void openNotificationSettings(Context context) {
        Intent it = new Intent();
        it.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        if (Build.VERSION.SDK_INT > SDK_INT_LINIMT) {
            it.putExtra("android.provider.extra.APP_PACKAGE", getPackageName2(context));
        } else {
            it.putExtra("app_package", getPackageName2(context));
            it.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        context.startActivity(it);
    }

    private static final int SDK_INT_LINIMT = 25;

    public static void openDevelopmentSettings(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
        // setFlags replaces any flags already set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    /**
     * FLAG_SECURE keeps the window's contents out of screenshots and non-secure displays; a null
     * window is ignored.
     */
    public static void setSecureFlag(@Nullable Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Removes the JavaScript interface named "searchBoxJavaBridge_" if one is registered; a null
     * WebView throws.
     */
    @SuppressLint("NewApi")
    public static void removeSearchBoxBridge(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * Reads Settings.System with a default of 0; only the value 1 gives true.
     */
    @TargetApi(17)
    public static boolean isAlwaysFinishActivities(Context context) {
        if (Settings.System.getInt(context.getContentResolver(), "always_finish_activities", 0) == 1) {
            return true;
        }
        return false;
    }

    public static boolean isDownloadServiceRunning(Context context) {
        return isServiceRunning(context, DownloadService.class.getName());
    }

    /**
     * Fixed results, with no check made.
     */
    public static boolean isUnsupported() {
        return false;
    }

    public static boolean isSupported() {
        return true;
    }
}
