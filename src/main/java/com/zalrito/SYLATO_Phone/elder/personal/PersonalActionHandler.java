/*
 * Routes clicks from the elder-mode personal page: phone and third-party login entries, and
 * setting items such as favourites, history, more settings and feedback. onItemClick is the entry
 * point. Setting items that need an SNS user first open the login screen with request code 2 and
 * park their Bundle in pendingBundle. The host must forward activity results to onActivityResult,
 * which replays that Bundle once login returns result code 1. Results for request code 1 are
 * turned into a login type and handed to the LoginGuideController built in the constructor.
 */
package com.zalrito.SYLATO_Phone.elder.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.LoginSession;
import app.util.DeviceFeatureTask;
import app.util.PrivacyGate;
import app.channel2.BoxService;
import app.analytics.StatsManager;
import app.login.SnsLoginLauncher;
import login.LoginFetchTask;
import ui.settings.ProfileItemClick;

import com.zalrito.SYLATO_Phone.elder.news.EldersNewsEditActivity;
import com.zalrito.SYLATO_Phone.elder.news.ElderNewsType;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterItemFactory;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginGuideController;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.manager.sso.WeChatLoginLauncher;

import java.util.HashMap;

/**
 * 对于个人设置的处理都放在这儿
 */
public class PersonalActionHandler {
    private final Activity activity;
    /**
     * Created once per handler. Its callback acts only in onLoginResult: if LoginSession reports a
     * logged-in user, it starts a LoginFetchTask and then calls logout.
     */
    private final LoginGuideController snsLoginHelper;

    public PersonalActionHandler(Activity activity){
        this.activity = activity;

        snsLoginHelper = new LoginGuideController(new LoginGuideController.LoginGuideCallback(){

            @Override
            public void onLoginStart(int loginRequestCode) { }

            @Override
            public void onLoginCancel(int loginRequestCode) { }

            @Override
            public void onLoginFailure(int loginRequestCode) { }

            @Override
            public void onLoginFinish(int loginRequestCode) { }

            @Override
            public void onLoginResult(int loginRequestCode, int resultCode, int from, String appPK, String type) {
                LoginSession loginSession = LoginSession.getInstance(activity);
                if(loginSession.isLoggedIn()) {
                    new LoginFetchTask(activity, true).execute();
                    loginSession.logout();
                }
            }
        }, activity);
    }

    /**
     * Holds the setting click that is waiting for login to finish. openLoginForResult sets it, and
     * request code 2 consumes and clears it. It stays null for plain phone login.
     */
    private Bundle pendingBundle;
    /**
     * Opens SnsLoginActivity with requestSource 8 under request code 2. A second call before the
     * result arrives overwrites the parked Bundle.
     */
    private void openLoginForResult(Bundle extra){
        pendingBundle = extra;
        Intent intent = new Intent(activity, SnsLoginActivity.class);
        intent.putExtra("requestSource", 8);
        activity.startActivityForResult(intent, 2);
        ActivityTransitions.pushLeftIn(activity);
    }

    /**
     * 点击了设置项
     */
    private void handleSettingItem(@NonNull Bundle extra) {
        // The id must be the name of an ItemId constant. A missing id, for which valueOf on null
        // throws, and an unknown id are both dropped by the catch below.
        String id = extra.getString("s_settings_item_id_key");
        PersonalCenterItemFactory.ItemId key;
        try {
            key = PersonalCenterItemFactory.ItemId.valueOf(id);
        }catch (Exception e){
            return;
        }
        // Favourites and history both require isSnsLoggedIn. When it is false, the whole extra is
        // parked so the same case can run after login. More settings passes the extras unchanged
        // to a nested SettingsListActivity.
        switch (key) {
            case idOfMyFavor:
                if (!isSnsLoggedIn()) {
                    openLoginForResult(extra);
                    return;
                }

                activity.startActivity(EldersNewsEditActivity.createIntent(activity, ElderNewsType.FAV, BoxService.createFavChannel(activity)));
                ActivityTransitions.pushLeftIn(activity);
                break;
            case idOfHistory:
                if (!isSnsLoggedIn()) {
                    openLoginForResult(extra);
                    return;
                }

                activity.startActivity(EldersNewsEditActivity.createIntent(activity, ElderNewsType.HISTORY, BoxService.createHistoryChannel(activity)));
                ActivityTransitions.pushLeftIn(activity);
                break;
            case idOfMoreSettings:
                Intent intent = new Intent(activity, SettingsListActivity.class);
                intent.putExtras(extra);
                activity.startActivity(intent);
                ActivityTransitions.pushLeftIn(activity);
                break;
            case idOfFeedback:
                StatsManager.getInstance().logEvent(activity, "FeedbackClick", "FeedbackClick");
                // Device info is gathered asynchronously, and startShareIntent runs as the
                // callback with the collected map.
                new DeviceFeatureTask(activity, this::startShareIntent).execute();
                break;
        }
    }

    private void startShareIntent(HashMap results) {
        // The task may finish after the user has left, so no screen is started on a finishing
        // activity.
        if (activity.isFinishing()) {
            return;
        }

        Intent intent = DeviceFeatureTask.createIntent(activity, results);
        activity.startActivity(intent);
        ActivityTransitions.pushLeftIn(activity);
    }

    private void handleThirdPartyLogin(ProfileItemClick type) {
        // Nothing happens, not even the event log, until the privacy agreement check passes.
        if (!PrivacyGate.checkPrivacyAgreed(activity)) {
            return;
        }

        switch (type) {
            case ITEM_WECHAT_LOGIN_CLICK: {
                StatsManager.getInstance().logEvent(activity, "WechatLogin", "WeiXin");
                WeChatLoginLauncher.prepare(activity, "person_login_wechat_falg");
            }
            break;
            case ITEM_QQ_LOGIN_CLICK: {
                StatsManager.getInstance().logEvent(activity, "QQLogin", "QQ");
                SnsLoginLauncher.startSsoAuth(activity, 1, null, null, true);
            }
            break;
            case ITEM_SINA_LOGIN_CLICK: {
                StatsManager.getInstance().logEvent(activity, "WeiboLogin", "weibo");
                SnsLoginLauncher.startSsoShare(activity, 1, null, null, false);
            }
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled, for either request. Other codes leave pendingBundle as it
        // is, so a later successful return for request code 2 still replays it.
        if (resultCode != 1) {
            return;
        }
        new StringBuilder().append("EldersPersonalFragment ResultCode : ").append(resultCode);
        switch (requestCode) {
            case 1:
                if (snsLoginHelper != null && data != null) {
                    //获取从登录模块返回来的结果loginKey，默认为 4
                    int loginKey = data.getIntExtra("loginRequestCode", 4);
                    //根据登录的pk来决定是用什么登录方式登录的
                    String pk = data.getStringExtra("pk");
                    // The key is derived only when the result carries no explicit key (default 4)
                    // and a non-empty pk. A pk of "400007" gives 3 and "400008" gives 5. Any other
                    // pk gives 1, because the first test in the else branch is true for every
                    // value except "400008".
                    if (loginKey == 4 && !TextUtils.isEmpty(pk)) {
                        if ("400007".equals(pk)) {
                            loginKey = 3;
                        } else {
                            if ("100000".equals(pk) || !"400008".equals(pk)) {
                                loginKey = 1;
                            } else {
                                loginKey = 5;
                            }
                        }
                    }

                    // Keys map 1 to sina, 3 to qq and 5 to wechat. Any other key, such as an
                    // unchanged 4, keeps the sina default, but the key itself is still passed to
                    // startLogin.
                    String loginType = "sina";

                    if (loginKey == 1) {
                        loginType = "sina";
                    } else if (loginKey == 3) {
                        loginType = "qq";
                    } else if (loginKey == 5) {
                        loginType = "wechat";
                    }
                    snsLoginHelper.startLogin(activity, loginType, loginKey, "personal");
                }
                break;

            case 2:
                // 登录后继续操作
                if(pendingBundle != null){
                    handleSettingItem(pendingBundle);
                    pendingBundle = null;
                }
        }
    }

    void onItemClick(@NonNull ProfileItemClick type, @NonNull Bundle extra) {
        switch (type) {
            // Phone login parks nothing, so its return on request code 2 opens no further screen.
            case ITEM_PHONE_LOGIN_CLICK:
                StatsManager.getInstance().logEvent(activity, "MobileLogin", "MobileLogin");
                openLoginForResult(null);
                break;
            case ITEM_SETTING_CLICK:
                handleSettingItem(extra);
                break;
            case ITEM_WECHAT_LOGIN_CLICK:
            case ITEM_QQ_LOGIN_CLICK:
            case ITEM_SINA_LOGIN_CLICK:
                handleThirdPartyLogin(type);
                break;
        }
    }

    /**
     * Login here means SnsUserHelper returns a user model, not LoginSession state.
     */
    private boolean isSnsLoggedIn() {
        return SnsUserHelper.getSnsUserModel(activity) != null;
    }
}
