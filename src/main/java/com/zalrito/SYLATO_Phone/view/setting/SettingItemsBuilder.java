/*
 * Builds the sections of the privacy and more-settings screen and hands them out through an
 * Observable from load(). There is a blacklist section, shown only when a social user model
 * exists, then a personalization checkbox, four permission items and three policy pages.
 * Permission items jump to the system app-details screen, except location, which is a checkbox.
 * Web pages open in the in-app browser through buildWebIntent.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.snspro.SnsBlackListActivity;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFriendActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.executor.AppSettings;
import app.device.PermissionPrefs;
import app.rx.callback.Observable;
import rx.ResultCallback;

public class SettingItemsBuilder {
    private BaseActivity activity;

    public SettingItemsBuilder(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Every web item shares the same two extras: the page address under "url" and the flag under
     * "isSpecialAnim".
     */
    private Intent buildWebIntent(String url){
        Intent intent = new Intent(activity, WebBrowserBaseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isSpecialAnim", true);
        return intent;
    }

    /**
     * Builds every item when the Observable from load() invokes it and passes the nested list to
     * the callback once; any exception leaves this method without calling the callback.
     */
    private void buildItems(ResultCallback<List<List<SettingItem>>> callback) throws Exception{

        SnsUserModel mSnsModel = com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper.getSnsUserModel(activity);
        List<List<SettingItem>> result = new ArrayList<>();

        //制作小社区黑名单
        SettingItem blacklistItem = null;
        // Without a user model the blacklist section is left out, so every later section moves up
        // one index.
        if (mSnsModel != null) {
            blacklistItem = new SettingItem();
            blacklistItem.key = activity.getString(R.string.setting_more_blacklist_pk);
            blacklistItem.title = activity.getString(R.string.setting_more_blacklist_title);
            blacklistItem.type = SettingItem.SettingItemType.isOnlyJumpPreference;
            blacklistItem.intent = new Intent(SnsBlackListActivity.createIntent(activity, SnsFriendActivity.FragmentType.isBlackListFragment, mSnsModel));
        }

        //非个性化推荐
        SettingItem personalizedPolicy = new SettingItem();
        personalizedPolicy.key = activity.getString(R.string.setting_more_personalize_mode_pk);
        personalizedPolicy.type = SettingItem.SettingItemType.isCheckBoxPreference;
        personalizedPolicy.title = activity.getString(R.string.setting_more_personalize_mode_title);

        // The checked state is read from AppSettings when the list is built and is not updated
        // afterwards.
        personalizedPolicy.checked = AppSettings.isPersonalizeMode(activity);
        //电话
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        SettingItem phonePermission = new SettingItem();
        phonePermission.key = activity.getString(R.string.setting_privacy_phone_permission_pk);
        phonePermission.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        phonePermission.title = activity.getString(R.string.setting_privacy_phone_permission_title);
        phonePermission.summary = activity.getString(R.string.setting_privacy_permission_summary);
        phonePermission.intent = intent;
        // The summary link opens a page that explains the permission, separate from the item's own
        // jump intent.
        phonePermission.summaryIntent = buildWebIntent("https://app-api.example/docs/protocol_phone.html");
        //麦克风
        SettingItem micPermission = new SettingItem();
        micPermission.key = activity.getString(R.string.setting_privacy_camera_permission_pk);
        micPermission.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        micPermission.title = activity.getString(R.string.setting_privacy_camera_permission_title);
        micPermission.summary = activity.getString(R.string.setting_privacy_permission_summary);
        micPermission.intent = intent;
        micPermission.summaryIntent = buildWebIntent("https://app-api.example/docs/protocol_audio.html");
        //直播位置
        SettingItem locationPermission = new SettingItem();
        locationPermission.key = activity.getString(R.string.setting_privacy_location_permission_pk);
        // Unlike the other permissions, this is a checkbox with no jump intent; its state comes
        // from PermissionPrefs when the list is built.
        locationPermission.type = SettingItem.SettingItemType.isCheckBoxPreference;
        locationPermission.title = activity.getString(R.string.setting_privacy_location_permission_title);
        locationPermission.summary = activity.getString(R.string.setting_privacy_permission_summary);
        locationPermission.summaryIntent = buildWebIntent("https://app-api.example/docs/protocol_location.html");
        locationPermission.checked = PermissionPrefs.getInstance(activity).isLocalTabPermitted();
        //存储
        SettingItem storagePermission = new SettingItem();
        storagePermission.key = activity.getString(R.string.setting_privacy_storage_permission_pk);
        storagePermission.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        storagePermission.title = activity.getString(R.string.setting_privacy_storage_permission_title);
        storagePermission.summary = activity.getString(R.string.setting_privacy_permission_summary);
        storagePermission.intent = intent;
        storagePermission.summaryIntent = buildWebIntent("https://app-api.example/docs/protocol_storage.html");
        //隐私政策
        SettingItem privacyPolicy = new SettingItem();
        privacyPolicy.key = activity.getString(R.string.setting_privacy_policy_pk);
        privacyPolicy.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        privacyPolicy.title = activity.getString(R.string.setting_privacy_policy_title);
        privacyPolicy.intent = buildWebIntent("https://app-docs.example/pages/personal_info_protect.html");
        //授权许可
        SettingItem permission = new SettingItem();
        permission.key = activity.getString(R.string.setting_privacy_permission_pk);
        permission.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        permission.title = activity.getString(R.string.setting_privacy_permission_title);
        permission.intent = buildWebIntent("https://app-docs.example/pages/position_use.html?v=1");
        //SDK
        SettingItem sdkPolicy = new SettingItem();
        sdkPolicy.key = activity.getString(R.string.setting_privacy_sdk_pk);
        sdkPolicy.type = SettingItem.SettingItemType.isOnlyJumpPreference;
        sdkPolicy.title = activity.getString(R.string.setting_privacy_sdk_title);
        sdkPolicy.intent = this.buildWebIntent("https://app-api.example/pages/sdk_protocol.html");

        // The section order is fixed here: blacklist if present, personalization, permissions,
        // then policies.
        if (blacklistItem != null) {
            result.add(Collections.singletonList(blacklistItem));
        }
        result.add(Collections.singletonList(personalizedPolicy));
        // Arrays.asList gives fixed-size lists and singletonList gives immutable ones, so
        // consumers cannot add or remove items in a section.
        result.add(Arrays.asList(phonePermission, micPermission, locationPermission, storagePermission));
        result.add(Arrays.asList(privacyPolicy, permission, sdkPolicy));
        callback.onResult(result);
    }

    Observable<List<List<SettingItem>>> load() {
        // The method reference passes the subscriber's callback straight into buildItems.
        return Observable.create(this::buildItems);
    }
}
