/*
 * Process-wide static flags. initForceUpdateFlags sets the force-update flag on a fresh install or
 * after the app version changes. Each consume method returns its flag and resets it, so only the
 * first caller after the flag is set sees true.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;

import app.device.DeviceParams;

public final class CarUpdateFlags {
    private static boolean upgradeFlag = false;
    private static boolean forceUpdateFlag = false; // 全新安装或版本变化后置为true

    public static void doNothing() {
    }

    /**
     * An empty stored version tag counts as a fresh install, and a non-empty tag that differs from
     * the current app version counts as an upgrade; either case sets forceUpdateFlag to true. This
     * method never clears the flag and never writes the new version.
     */
    public static void initForceUpdateFlags(){
        String oldVersion = LaunchPreferences.getInstance(SYLATOApplication.getInstance()).getVersionTag();
        boolean isCleanInstalledUser = TextUtils.isEmpty(oldVersion);
        if (isCleanInstalledUser) {// 初始状态
            forceUpdateFlag = true;
        }

        String nowVersion = DeviceParams.getInstance().appVersion;
        boolean isUpgradeInstalledUser = !TextUtils.isEmpty(oldVersion) && !TextUtils.equals(nowVersion, oldVersion);
        if (isUpgradeInstalledUser) {
            forceUpdateFlag = true;
        }

        CarTabThemeHelper.log("initForceUpdateApiFlag "
                + " isCleanInstalledUser: " + isCleanInstalledUser
                + " isUpgradeInstalledUser: " + isUpgradeInstalledUser);
    }

    /**
     * Reads the upgrade flag without clearing it.
     */
    public static boolean isActive() {
        return upgradeFlag;
    }

    public static boolean consumeUpgradeFlag() {
        boolean r = upgradeFlag;
        upgradeFlag = false;
        return r;
    }

    public static boolean consumeForceUpdateFlag() {
        boolean r = forceUpdateFlag;
        forceUpdateFlag = false;
        return r;
    }
}
