/*
 * Turns a settings-list click into an action on the hosting activity: either toggling the dark
 * theme or opening a fixed page in the in-app web browser. The clicked item is identified by a
 * string id in the event's Bundle, which is matched against string resources.
 */
package com.zalrito.future.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import ui.settings.ProfileItemClick;

public class PersonalSettingsHandler {
    private final FragmentActivity activity;

    public PersonalSettingsHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    void handleSettingItem(@NonNull ProfileItemClick clickType, @NonNull Bundle args) {
        String settingItemId = args.getString("s_settings_item_id_key");
        // A click with a null or empty id does nothing, not even the transition below.
        if (TextUtils.isEmpty(settingItemId))
            return;
        // Only ITEM_SETTING_CLICK is handled; any other click type passes through with no effect.
        switch (clickType) {
            case ITEM_SETTING_CLICK: {
                // Ids are compared with equals against localized resource strings, so the first
                // match wins and an unknown id runs no branch.
                if (activity.getString(R.string.setting_more_night_mode_pk).equals(settingItemId)) {//夜间模式
                    AppThemeManager.toggleBlackTheme(activity);
                } else if (activity.getString(R.string.setting_app_introduction_pk).equals(settingItemId)) {//关于
                    activity.startActivity(
                            openWebPage("http://app-carapi.example/app/about.php")
                    );
                } else if (activity.getString(R.string.setting_service_content_pk).equals(settingItemId)) {//用户协议
                    activity.startActivity(
                            openWebPage("https://app-techapi.example/product/user_agreement.html")
                    );
                } else if (activity.getString(R.string.setting_privacy_policy_pk).equals(settingItemId)) {//隐私政策
                    activity.startActivity(
                            openWebPage("https://app-techapi.example/product/personal_info_protect.html")
                    );
                } else if (activity.getString(R.string.setting_privacy_permission_pk).equals(settingItemId)) {//权限申请
                    activity.startActivity(
                            openWebPage("https://app-techapi.example/product/position_use.html?v=1")
                    );
                } else if (activity.getString(R.string.setting_privacy_sdk_pk).equals(settingItemId)) {//第三方SDK目录
                    activity.startActivity(
                            openWebPage("http://app-carapi.example/product/sdk_protocol.html")
                    );
                }

                // Runs for every ITEM_SETTING_CLICK with a non-empty id, including the theme
                // toggle and ids that matched nothing.
                ActivityTransitions.pushLeftIn(activity);
            }
            break;
        }
    }


    /**
     * Builds the intent but does not start it; the browser activity receives the address under the
     * extra url, along with a true isSpecialAnim flag.
     */
    private Intent openWebPage(String url) {
        Intent intent = new Intent(activity, WebBrowserBaseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isSpecialAnim", true);
        return intent;
    }
}
