/*
 * Acts on taps in the settings list shown by SettingsListActivity. handleSettingClick reads the
 * item id from the Bundle and compares it with string resources in a fixed else-if chain, so the
 * first match decides the action. The actions are opening sub-lists, web pages or the store page,
 * toggling the theme, confirming logout, or changing the phone number. The account-manager id
 * opens a sub-list on a normal setting click but account log-off on a bottom-tips click. The phone
 * change path runs through changeMobile, an optional confirm dialog, then startPhoneVerification.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import app.analytics.StatsManager;
import app.util.SnsAccountStore;
import app.util.BrowserIntents;
import app.util.DialogHelper;
import ui.settings.ProfileItemClick;

import com.zalrito.SYLATO_Phone.elder.guide.EldersModeSettingsActivity;
import com.zalrito.SYLATO_Phone.elder.news.ElderNewsUtils;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.modules.setting.ui.AccountLogOffActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneVerificationActivity;

public class SettingsClickHandler {
    /**
     * Typed as SettingsListActivity rather than a plain Activity, because the handler needs its
     * fragment manager and clearCacheThenFinish.
     */
    private final SettingsListActivity activity;

    public SettingsClickHandler(SettingsListActivity activity) {
        this.activity = activity;
    }

    /**
     * Every in-app web page goes through WebBrowserBaseActivity with the url and with
     * isSpecialAnim set to true.
     */
    private Intent buildWebIntent(String url){
        Intent intent = new Intent(activity, WebBrowserBaseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isSpecialAnim", true);
        return intent;
    }

    /**
     * 设置项按钮的点击
     */
    void handleSettingClick(@NonNull ProfileItemClick type, @NonNull Bundle extra) {
        String id = extra.getString("s_settings_item_id_key");
        // Items without an id are ignored for both click types.
        if(TextUtils.isEmpty(id)){
            return;
        }
        switch (type){
            case ITEM_SETTING_CLICK:
                // 适老化模式设置
                if(activity.getString(R.string.setting_elders_mode_pk).equals(id)){
                    Intent intent = new Intent(activity, EldersModeSettingsActivity.class);
                    // Opened for result with code 1024, so the outcome returns through
                    // SettingsListActivity's onActivityResult.
                    activity.startActivityForResult(intent, 1024);
                    ActivityTransitions.pushLeftIn(activity);
                }
                // 账号管理
                else if(activity.getString(R.string.setting_more_account_manager_pk).equals(id)
                ||  activity.getString(R.string.setting_about_app_pk).equals(id)){
                    // Account manager and about-app both open another SettingsListActivity that
                    // receives the same extras, including the same item id.
                    Intent intent = new Intent(activity, SettingsListActivity.class);
                    intent.putExtras(extra);
                    activity.startActivity(intent);
                    ActivityTransitions.pushLeftIn(activity);
                }
                // 评论规则
                else if(activity.getString(R.string.setting_comment_rule_pk).equals(id)){
                    activity.startActivity(BrowserIntents.createHelpIntent(activity));
                }
                // 暗黑模式
                else if(activity.getString(R.string.setting_more_night_mode_pk).equals(id)){
                    AppThemeManager.toggleBlackTheme(activity);
                }
                // 应用简介
                else if(activity.getString(R.string.setting_app_introduction_pk).equals(id)){
                    activity.startActivity(buildWebIntent("http://info.example/app/about.php"));
                }
                // 服务与协议
                else if(activity.getString(R.string.setting_service_content_pk).equals(id)){
                    activity.startActivity(buildWebIntent("https://docs.example/app/user_agreement.html"));
                }
                // 隐私政策
                else if(activity.getString(R.string.setting_privacy_policy_pk).equals(id)){
                    activity.startActivity(buildWebIntent("https://docs.example/app/personal_info_protect.html"));
                }
                // 应用评分
                else if(activity.getString(R.string.setting_app_score_pk).equals(id)){
                    // The store link is built from this app's package name. If no app on the
                    // device handles market URIs, startActivity throws and a toast is shown
                    // instead.
                    Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        DialogHelper.showToast(R.string.setting_score_empty, Gravity.BOTTOM, activity);
                    }
                }
                // 退出登录
                else if(activity.getString(R.string.setting_more_logout_pk).equals(id)){
                    // The confirmation text defaults to the general logout message. It switches to
                    // the QQ-specific one when SnsAccountStore reports that account kind.
                    // Confirming runs clearCacheThenFinish.
                    int stringResId = R.string.dlosedid_logout_ensure;
                    if (SnsAccountStore.hasAccount400007(activity)) {
                        stringResId = R.string.dlosedid_qq_logout_ensure;
                    }
                    String message = activity.getString(stringResId);
                    ElderNewsUtils.showDeleteConfirm(activity.getSupportFragmentManager(), message, activity::clearCacheThenFinish);
                }
                // 账号与安全
                else if(activity.getString(R.string.setting_more_user_phone_pk).equals(id)){
                    SnsUserModel snsUserModel = SnsUserHelper.getSnsShowUser(activity);
                    // Without a displayed SNS user, the tap does nothing.
                    if (snsUserModel == null) {
                        return;
                    }
                    changeMobile(snsUserModel);
                }
                break;
            case BOTTOM_TIPS_CLICK:
                // 注销账号
                if(activity.getString(R.string.setting_more_account_manager_pk).equals(id)){
                    StatsManager.getInstance().logEvent(activity, "AccountEndClick", "");
                    Intent intent = AccountLogOffActivity.createIntent(activity);
                    // Log-off logs AccountEndClick first and uses request code 256. No transition
                    // animation is played.
                    activity.startActivityForResult(intent, 256);
                }
                break;
        }
    }

    void startPhoneVerification(String mobile){
        // The same RequestType value serves as the intent's request type and as the request code,
        // so the result can be matched to it.
        Intent intent = PhoneVerificationActivity.createIntentWithPhone(activity, mobile, PhoneVerificationActivity.RequestType.isAccountReEditPhoneNumberRequest.value);
        activity.startActivityForResult(intent, PhoneVerificationActivity.RequestType.isAccountReEditPhoneNumberRequest.value);
        ActivityTransitions.pushLeftIn(activity);
    }

    /**
     * 点击更换手机号
     */
    void changeMobile(@NonNull SnsUserModel snsUserModel) {
        StatsManager.getInstance().logEvent(activity, "TouchProChangeMobile", "changeMobile");
        String phoneNum = snsUserModel.getMobile();
        // With no phone number on record, the confirmation is skipped and verification starts with
        // a null phone.
        if (TextUtils.isEmpty(phoneNum)) {
            startPhoneVerification(null);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.personal_account_change_mobile_title);
        builder.setPositiveButton(R.string.dialog_simple_yes, (dialog, which) -> onConfirmChangeMobile(phoneNum, dialog, which));
        // The No button has no listener, so the dialog simply closes.
        builder.setNegativeButton(R.string.dialog_simple_no, null);
        builder.show();
    }

    /**
     * The dialog and button index are unused. Only the captured phone number is passed on.
     */
    private void onConfirmChangeMobile(String phoneNum, DialogInterface dialog, int which) {
        startPhoneVerification(phoneNum);
    }
}
