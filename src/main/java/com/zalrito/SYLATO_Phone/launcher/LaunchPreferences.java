/*
 * Reads and writes launch-time flags kept in three SharedPreferences stores obtained through
 * PrefsCache. The launch store holds dialog, browsing, permission, shortcut and process flags. The
 * root settings store holds the saved version tag and code, and a shared store holds the
 * first-cover flag and a string shortcut marker. getInstance builds a new wrapper on each call, so
 * every value lives only in the stores, and all writes go through apply.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.device.PrefsCache;
import app.device.DeviceParams;

public class LaunchPreferences {
    private static final String SP_LAUNCH_PREFS = "LaunchSharedPreferences";
    // 是否逛逛标志
    private static final String SHARE_PRE_HAS_SELECT_MERELY_BROWSING_FLAG_KEY = "has_select_merely_browsing_flag_key";
    // 是否请求权限标志
    private static final String SHARE_PRE_HAS_SELECT_PERMISSION_KEY = "has_select_permission_key";

    private static final String SP_ROOT_SETTING = "ROOT_SETTING";
    private static final String SHARE_PRE_VERSION_TAG_KEY = "versionTag";
    private static final String SHARE_PRE_VERSION_CODE_KEY = "version_code_int";//客户端versionCode
    private static final String SHARE_PRE_PRIVATE_DIALOG_HAVE_SHOW_KEY = "privateDialogHaveShow_key";
    private static final String SHARE_PRE_FIRST_ADVICE_DIALOG = "first_advice_dialog";

    /**
     * Key under which markPrivateDialogShown records the versionName current at that time.
     */
    private static final String imeiStr = "HaveShowPrivateDialogStr";

    private static final String SHARE_PRE_HAS_SHORTCUT = "has_been_create_shortcut";//创建桌面图标标记
    private static final String SHARE_PRE_LAST_MAIN_PROCESS_ID = "last_my_main_process_id_key";//主进程id

    @NonNull
    private final SharedPreferences launchPrefs;
    @NonNull
    private final SharedPreferences rootPrefs;
    @NonNull
    private final SharedPreferences shareDbPrefs;

    private LaunchPreferences(@NonNull Context context) {
        rootPrefs = PrefsCache.getPreferences(context, SP_ROOT_SETTING);
        shareDbPrefs = PrefsCache.getPreferences(context, "MyBoxShareDB");
        launchPrefs = PrefsCache.getPreferences(context, SP_LAUNCH_PREFS);
    }

    boolean consumeFirstCoverFlag() {
        // Read-then-clear: the first call returns true and writes false, and every later call
        // returns false until the key is removed.
        boolean result = shareDbPrefs.getBoolean("isUserFirstTimeShowCover", true);
        if (result) {
            shareDbPrefs.edit().putBoolean("isUserFirstTimeShowCover", false).apply();
        }
        return result;
    }

    @Nullable
    String getMainProcessId() {
        String processId = launchPrefs.getString(SHARE_PRE_LAST_MAIN_PROCESS_ID, null);
        new StringBuilder().append("getMainProcessId processId: ").append(processId);
        return processId;
    }

    boolean hasCreatedShortcut() {
        boolean sharePreferenceFlag = launchPrefs.getBoolean(SHARE_PRE_HAS_SHORTCUT, false);
        String mainPreferenceFlag = shareDbPrefs.getString("shortcut", null);
        // Either marker counts: the boolean in the launch store, or the string "true" in the
        // shared store.
        return sharePreferenceFlag || TextUtils.equals(mainPreferenceFlag, "true");
    }

    public boolean hasShownPrivateDialog() {
        String currentIme = "";
        // True only when the stored value matches the current versionName, so after an upgrade
        // this turns false again.
        String installedIME = launchPrefs.getString(imeiStr, currentIme);
        //old is empty means it is new installed, return false for showing dialog
        return DeviceParams.getInstance().versionName.equals(installedIME);
    }

    public void markPrivateDialogShown() {
        launchPrefs.edit().putString(imeiStr, DeviceParams.getInstance().versionName).apply();
        // Writes both markers. No method here clears the boolean, so shouldShowPrivateDialog stays
        // false afterwards even when the version changes.
        markPrivateDialogHaveShow();
    }

    void saveVersionTag() {
        String clientVersion = DeviceParams.getInstance().appVersion;
        rootPrefs.edit().putString(SHARE_PRE_VERSION_TAG_KEY, clientVersion).apply();
    }

    void saveMainProcessId() {
        // Stores the pid as a string; getMainProcessId returns null when nothing was saved or
        // clearMainProcessId has removed it.
        launchPrefs.edit().putString(SHARE_PRE_LAST_MAIN_PROCESS_ID, String.valueOf(android.os.Process.myPid())).apply();
    }

    public static LaunchPreferences getInstance(@NonNull Context context) {
        // Each call builds a new wrapper. Values written through one wrapper are read through any
        // other because they share the named stores.
        return new LaunchPreferences(context);
    }

    private void markPrivateDialogHaveShow() {
        launchPrefs.edit().putBoolean(SHARE_PRE_PRIVATE_DIALOG_HAVE_SHOW_KEY, true).apply();
    }

    public boolean isFirstAdviceDialog() {
        return launchPrefs.getBoolean(SHARE_PRE_FIRST_ADVICE_DIALOG, true);
    }

    public String getVersionTag() {
        // Returns empty when no version was ever saved, which CleanOrUpgradeHelper treats as a
        // fresh install.
        return rootPrefs.getString(SHARE_PRE_VERSION_TAG_KEY, "");
    }

    /**
     * 是否是游客模式
     */
    public boolean isMerelyBrowsing() {
        // The browsing key holds 0 or 1 once set. Here an unset key reads as 1, so a user who
        // never chose counts as merely browsing.
        return launchPrefs.getInt(SHARE_PRE_HAS_SELECT_MERELY_BROWSING_FLAG_KEY, 1) == 1;
    }

    /**
     * 是否已经选择过权限
     */
    public boolean hasSelectedPermission() {
        return launchPrefs.getBoolean(SHARE_PRE_HAS_SELECT_PERMISSION_KEY, false);
    }

    public boolean isBrowsingChoiceDeclined() {
        // True only for a stored 0; an unset key reads as -1 and does not count as declined.
        return launchPrefs.getInt(SHARE_PRE_HAS_SELECT_MERELY_BROWSING_FLAG_KEY, -1) == 0;
    }

    public boolean shouldShowPrivateDialog() {
        //未标记显示过且当前版本未记录时才显示
        return !launchPrefs.getBoolean(SHARE_PRE_PRIVATE_DIALOG_HAVE_SHOW_KEY, false) && !hasShownPrivateDialog();
    }

    public boolean hasSelectedBrowsingFlag() {
        // True once any value has been stored, whether 0 or 1.
        return launchPrefs.getInt(SHARE_PRE_HAS_SELECT_MERELY_BROWSING_FLAG_KEY, -1) != -1;
    }

    void clearMainProcessId() {
        launchPrefs.edit().remove(SHARE_PRE_LAST_MAIN_PROCESS_ID).apply();
    }

    public void dismissFirstAdviceDialog() {
        launchPrefs.edit().putBoolean(SHARE_PRE_FIRST_ADVICE_DIALOG, false).apply();
    }

    void saveVersionCode() {
        rootPrefs.edit().putInt(SHARE_PRE_VERSION_CODE_KEY, 100003).apply();
    }

    public void setMerelyBrowsing(boolean merelyBrowsing) {
        // Passing true stores 1 and false stores 0; no method here writes -1 back.
        launchPrefs.edit().putInt(SHARE_PRE_HAS_SELECT_MERELY_BROWSING_FLAG_KEY, merelyBrowsing ? 1 : 0).apply();
    }

    public void setPermissionSelected() {
        launchPrefs.edit().putBoolean(SHARE_PRE_HAS_SELECT_PERMISSION_KEY, true).apply();
    }

    void setShortcutCreated(boolean boo) {
        launchPrefs.edit().putBoolean(SHARE_PRE_HAS_SHORTCUT, boo).apply();
    }
}
