/*
 * Reports whether an app with a given package name can be launched, and holds four package-name
 * constants. While the launch preferences say the user is merely browsing, isInstallApp answers
 * true without asking the package manager. Otherwise, a non-null launch intent from SystemServices
 * counts as installed.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;

import app.util.SystemServices;

public class JudgeInstallUtil {

    public static final String PACKAGE_SINA= "com.sina.weibo";
    public static final String PACKAGE_MOBILE_QQ= "com.tencent.mobileqq";
    public static final String PACKAGE_TIM= "com.tencent.tim";
    public static final String PACKAGE_WECHAT= "com.tencent.mm";

    /**
     * 判断是否安装某个app
     */
    public static boolean isInstallApp(Context context, String packageName) {

        if(LaunchPreferences.getInstance(context).isMerelyBrowsing()){
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = SystemServices.getLaunchIntent(packageManager, packageName);
        if (intent != null) {
            return true;
        }
        return false;
    }
}
