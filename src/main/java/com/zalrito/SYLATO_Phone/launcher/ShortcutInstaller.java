/*
 * Installs a home-screen shortcut to LogoActivity at most once, using the launcher install and
 * uninstall broadcasts. createShortcut checks the stored flag, then broadcasts an uninstall for a
 * shortcut with the app name. It then broadcasts the install with the name, icon and launch
 * intent, and records that the shortcut was created. Nothing checks whether the launcher acted on
 * either broadcast.
 */
package com.zalrito.SYLATO_Phone.launcher;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.LogoActivity;

/**
 * 管理应用桌面快捷方式创建行为。
 */
public final class ShortcutInstaller {

    @NonNull
    private final Context appContext;
    @NonNull
    private final String appName;
    @NonNull
    private final LaunchPreferences preferences;

    public ShortcutInstaller(@NonNull Context context) {
        // Broadcasts are sent through the application context rather than the context passed in.
        this.appContext = context.getApplicationContext();
        appName = context.getString(R.string.app_name);
        preferences = LaunchPreferences.getInstance(context);
    }

    private void removeShortcut() {
        // Broadcasts an uninstall request carrying the app name and a launch intent for
        // LogoActivity. createShortcut sends it right before each install.
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        //此处相当于设置了快捷方式所要启动的Activity
        intent.setClassName(appContext, LogoActivity.class.getName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        appContext.sendBroadcast(shortcut);
    }

    /**
     * 创建桌面快捷方式
     */
    public void createShortcut() {
        // The stored flag makes repeat calls, such as every later onTasksFinished, return without
        // sending anything.
        if (preferences.hasCreatedShortcut()) {
            return;
        }
        removeShortcut();
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        shortcut.putExtra("duplicate", false);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName.trim());// 快捷方式名称
        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(appContext, R.drawable.icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);

        Intent shortcutIntent = new Intent(appContext, LogoActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        // setFlags replaces any earlier flags, and the next line adds to them. The launch intent
        // ends with exactly RESET_TASK_IF_NEEDED and LAUNCHED_FROM_HISTORY.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        appContext.sendBroadcast(shortcut);

        // Recorded right after sending, without any reply from the launcher, so a launcher that
        // ignores the broadcast is never asked again.
        preferences.setShortcutCreated(true);
    }
}
