/*
 * Answers whether the app holds a permission, asks the system for missing ones and records each
 * answer in PermissionPrefs. The requesting flag is set when a request goes out and cleared by
 * onPermissionResult or by PermissionDispatcher, so other code can tell that a system dialog is
 * pending. The many same-shaped methods are aliases: storage checks end in hasStoragePermission,
 * grant-array checks in isGranted(int[]), result handlers in onPermissionResult, and
 * check-and-request forms in checkAndRequest.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.device.PermissionPrefs;
import app.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests. Storage needs no permission from Android 10 on (the app
 * writes only its own folders), so storage checks pass there. Denied permissions are kept in
 * PermissionPrefs; a later grant removes them again.
 */
public class PermissionHelper {

    /** Request code whose request covers the camera as well as storage. */
    private static final int CODE_STORAGE_AND_CAMERA = 18;

    /**
     * volatile so that a change is seen at once by every thread.
     */
    private static volatile boolean requesting = false;

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted rather than failing.
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static boolean hasStoragePermission(Context context) {
        // From Android 10 on, storage is treated as held without asking; below that, the write
        // permission decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isGranted(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean isStorageGranted(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean canWriteStorage(Context context) {
        return hasStoragePermission(context);
    }

    /**
     * Either precision is enough, so a coarse-only grant passes.
     */
    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasCameraPermission(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    /**
     * True only when there is at least one result and every one is a grant.
     */
    public static boolean isGranted(int[] grantResults) {
        // Null or empty counts as not granted. Example: {GRANTED, DENIED} returns false at the
        // second entry.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllGranted(int[] grantResults) {
        return isGranted(grantResults);
    }

    public static boolean allGranted(int[] grantResults) {
        return isGranted(grantResults);
    }

    /**
     * Before Android 6 permissions are granted at install, so there is nothing to ask.
     */
    public static boolean shouldSkipRequest(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isRequesting() {
        return requesting;
    }

    /**
     * Package-private so that PermissionDispatcher can end the request without going through
     * onPermissionResult.
     */
    static void setRequesting(boolean value) {
        requesting = value;
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing power service reads as not ignoring battery optimizations.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean shouldShowPermissionTip(Activity activity, String permission) {
        return shouldShowRationale(activity, permission);
    }

    public static void markDenied(Context context, String permission) {
        // markDenied and the two wrappers below only add to the denied list; they never clear the
        // requesting flag.
        PermissionPrefs.getInstance(context).addIgnoredPermission(permission);
    }

    public static void onPermissionDenied(Context context, String permission) {
        markDenied(context, permission);
    }

    public static void handlePermissionDenied(Context context, String permission) {
        markDenied(context, permission);
    }

    /**
     * Records each answer: a denial is kept, a grant clears an earlier denial.
     */
    public static void onPermissionResult(Context context, String[] permissions, int[] grantResults) {
        // Cleared first, so even a call with null arguments marks the request as over.
        requesting = false;
        if (context == null || permissions == null || grantResults == null) {
            return;
        }
        PermissionPrefs prefs = PermissionPrefs.getInstance(context);
        // Pairs the arrays by index and stops at the shorter one: three permissions with two
        // results record only the first two.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                prefs.removeIgnoredPermission(permissions[i]);
            } else {
                prefs.addIgnoredPermission(permissions[i]);
            }
        }
    }

    /**
     * Alias of onPermissionResult, as are handleResult and onRequestResult below.
     */
    public static void onPermissionsResult(Context context, String[] permissions, int[] grantResults) {
        onPermissionResult(context, permissions, grantResults);
    }

    public static void handleResult(Context context, String[] permissions, int[] grantResults) {
        onPermissionResult(context, permissions, grantResults);
    }

    public static void onRequestResult(Context context, String[] permissions, int[] grantResults) {
        onPermissionResult(context, permissions, grantResults);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Set before the system dialog opens, so isRequesting stays true until a result handler
        // runs.
        requesting = true;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        PermissionTracker.getInstance().track(activity, permissions);
    }

    /**
     * The tip, when given, is shown as a toast before the system asks.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, int flags, String tip) {
        if (!TextUtils.isEmpty(tip)) {
            // Shown at the bottom of the screen just before the system request.
            DialogHelper.showToast(tip, Gravity.BOTTOM, activity);
        }
        requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Asks for the camera under the given request code.
     */
    public static void requestPermission(Activity activity, int requestCode) {
        // The request code is passed through unchanged; only the camera is asked for, whatever the
        // code.
        requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * True when the permissions that the request code stands for are all held; otherwise asks for
     * the missing ones under that code and returns false.
     */
    public static boolean checkAndRequest(Activity activity, int requestCode, int flags, String tip) {
        // Storage is checked for every request code, and the camera joins only for
        // CODE_STORAGE_AND_CAMERA. Example: that code on Android 9 with neither granted asks for
        // both, while on Android 10 storage already passes, so only the camera is asked for.
        List<String> missing = new ArrayList<>();
        if (!hasStoragePermission(activity)) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (requestCode == CODE_STORAGE_AND_CAMERA && !hasCameraPermission(activity)) {
            missing.add(Manifest.permission.CAMERA);
        }
        // Below Android 6 this returns true even with permissions missing, since those were
        // settled at install.
        if (missing.isEmpty() || shouldSkipRequest(activity)) {
            return true;
        }
        // false tells the caller to wait for the permission result before going on.
        requestPermissions(activity, requestCode, missing.toArray(new String[0]), flags, tip);
        return false;
    }

    public static boolean checkAndRequest(Activity activity, int requestCode, int flags) {
        return checkAndRequest(activity, requestCode, flags, null);
    }

    public static boolean checkAndRequest(Activity activity, int requestCode) {
        // Forms without flags pass -1 and no tip, so no toast is shown.
        return checkAndRequest(activity, requestCode, -1, null);
    }

    public static boolean requestPermission(Activity activity, int requestCode, int flags) {
        // Checks first and asks only for what is missing; like the forms below it, it returns true
        // when nothing is missing.
        return checkAndRequest(activity, requestCode, flags, null);
    }

    public static boolean checkPermission(Activity activity, int requestCode, int flags) {
        return checkAndRequest(activity, requestCode, flags, null);
    }

    public static boolean checkStoragePermission(Activity activity, int requestCode, int flags) {
        return checkAndRequest(activity, requestCode, flags, null);
    }

    public static boolean requestPermissionIfNeeded(Activity activity, int requestCode, int flags) {
        return checkAndRequest(activity, requestCode, flags, null);
    }

    public static boolean checkOrRequest(Activity activity, int requestCode) {
        return checkAndRequest(activity, requestCode, -1, null);
    }

    public static boolean checkPermissions(Activity activity, int requestCode, int flags, String tip) {
        return checkAndRequest(activity, requestCode, flags, tip);
    }

    public static boolean request(Activity activity, int requestCode, int flags, String tip) {
        return checkAndRequest(activity, requestCode, flags, tip);
    }
}
