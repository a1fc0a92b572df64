/*
 * Shows the signed-in user's avatar, nickname and introduction, and opens an editor for each one.
 * Initial values come from a "sns_user_model" parcelable in the launching intent. A background
 * SocialAccountLoadTask reloads the user model and builds the bound social account, and
 * refreshAccountInfo then pushes the result into the views. A local broadcast whose flag extra is
 * 3 starts that load again with needsRefresh set, so the loaded model replaces what the intent
 * supplied. loadingAccounts stops a new load from starting while one is pending, and a non-null
 * accountLoadTask tells a running task that its results are still wanted.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppSocialAccountResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.lang.ref.WeakReference;

import app.util.SnsAccountStore;

import app.push.util.SocialAccountInfo;

import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.analytics.StatsManager;
import imageutil.ImageLoaderHelper;
import app.ui.ActivityHelper;
import app.executor.AppSettings;

public class PersonalAccountManager extends BaseToolbarActivity implements View.OnClickListener {
    private SnsUserModel userModel;
    private app.config.AppSettings accountManager;
    private ImageView iconView;
    private TextView nameView;
    private SocialAccountInfo accountInfo;
    private SocialAccountLoadTask accountLoadTask;
    /**
     * Forces refreshAccountInfo to apply the loaded model even when the intent carried one; it is
     * cleared after each refresh.
     */
    private boolean needsRefresh = false;
    /**
     * Set before each execute and cleared only in the task's onPostExecute.
     */
    private boolean loadingAccounts = false;
    private TextView introView;

    BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which never matches the event value 3 checked below.
            int userEvent = intent.getIntExtra("intent_action_dlosedid_flag_key", -1);
            String action = intent.getAction();
            // Broadcasts for the other registered action also arrive here but fail this test and
            // are ignored.
            if ("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(action) && userEvent == 3 && !PersonalAccountManager.this.loadingAccounts) {
                PersonalAccountManager.this.needsRefresh = true;
                PersonalAccountManager.this.accountLoadTask = new SocialAccountLoadTask(PersonalAccountManager.this);
                PersonalAccountManager.this.loadingAccounts = true;
                PersonalAccountManager.this.accountLoadTask.execute();
            }
        }
    };

    private static class SocialAccountLoadTask extends BaseAsyncTask {
        private PersonalAccountManager activity;
        private SnsUserModel loadedUserModel;
        private SocialAccountInfo loadedAccountInfo;
        private SocialAccountLoadTask(PersonalAccountManager activity) {
            super();
            this.activity = (PersonalAccountManager) new WeakReference(activity).get();
        }

        protected Object doInBackground(Object[] params) {
            // onDestroy nulls accountLoadTask, so a load for a destroyed screen skips all work and
            // returns null.
            if ((this.activity != null) && (this.activity.accountLoadTask != null)) {
                // The result object is only a non-null return value; onPostExecute reads the
                // fields filled below, not this.
                AppSocialAccountResult result = new AppSocialAccountResult();
                this.loadedUserModel = SnsUserHelper.getSnsUserModel(this.activity);
                SocialAccountInfo accountInfo = new SocialAccountInfo();
                // Only the first matching account kind is used, checked in the order 400007,
                // 400008, then 100000 or an active app login; if none matches, accountInfo stays
                // an empty SocialAccountInfo.
                if (SnsAccountStore.hasAccount400007(this.activity)) {
                    SocialAccountModel accountModel = SocialAccountUtils.getQQAccount(this.activity);
                    if (accountModel != null) {
                        accountInfo.updateFromModel(accountModel);
                    } else {
                        accountInfo.setTitle(this.activity.getString(R.string.account_qq_title_name));
                        accountInfo.setType("qqconnect");
                        accountInfo.setPk("400007");
                    }
                    SocialAccountBindModel bindModel = SocialAccountUtils.getQQBindAccountByPk(this.activity);
                    // Only a bind record marks the account as logged in and supplies its display
                    // name and identifiers.
                    if (bindModel != null) {
                        accountInfo.setLoggedIn(true);
                        accountInfo.setName(bindModel.getS_title());
                        accountInfo.setSuid(bindModel.getSuid());
                        accountInfo.setSucode(bindModel.getSucode());
                    }
                } else if (SnsAccountStore.hasAccount400008(this.activity)) {
                    SocialAccountModel accountModel = SocialAccountUtils.getWeChatAccount(this.activity);
                    if (accountModel != null) {
                        accountInfo.updateFromModel(accountModel);
                    } else {
                        accountInfo.setTitle(this.activity.getString(R.string.account_wechat_title_name));
                        accountInfo.setType("wechat");
                        accountInfo.setPk("400008");
                    }
                    SocialAccountBindModel bindModel = SocialAccountUtils.getWeChatBindAccountByPk(this.activity);
                    if (bindModel != null) {
                        accountInfo.setLoggedIn(true);
                        accountInfo.setName(bindModel.getS_title());
                        accountInfo.setSuid(bindModel.getSuid());
                        accountInfo.setSucode(bindModel.getSucode());
                    }
                } else if (SnsAccountStore.hasAccount100000(this.activity) || this.activity.accountManager.isLoggedIn()) {
                    SocialAccountModel accountModel = SocialAccountUtils.getSinaAccount(this.activity);
                    accountInfo.updateFromModel(accountModel);
                    SocialAccountBindModel bindModel = SocialAccountUtils.getSinaBindAccountByPk(this.activity);
                    if (bindModel != null) {
                        accountInfo.setLoggedIn(true);
                        accountInfo.setName(bindModel.getS_title());
                        accountInfo.setSuid(bindModel.getSuid());
                        accountInfo.setSucode(bindModel.getSucode());
                    }
                }
                this.loadedAccountInfo = accountInfo;
                return result;
            } else {
                return null;
            }
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The same liveness check as in doInBackground keeps results from reaching a destroyed
            // activity.
            if ((this.activity != null) && (this.activity.accountLoadTask != null)) {
                this.activity.loadingAccounts = false;
                // This overwrites the intent's model even with null, in which case
                // refreshAccountInfo leaves the views unchanged.
                this.activity.userModel = this.loadedUserModel;
                this.activity.accountInfo = this.loadedAccountInfo;
                this.activity.refreshAccountInfo();
            }
        }
    }

    private void refreshAccountInfo() {
        // An email login replaces whatever social account the task built, and it is marked logged
        // in and selected.
        if (this.accountManager.hasPlainLoginEmail()) {
            this.accountInfo = new SocialAccountInfo();
            this.accountInfo.setPk("sylato_email");
            this.accountInfo.setType("sylato_email");
            this.accountInfo.setLoggedIn(this.accountManager.hasPlainLoginEmail());
            this.accountInfo.setTitle(this.getString(R.string.social_sylato_builtin_text));
            this.accountInfo.setName(this.accountManager.getPlainLoginEmail());
            this.accountInfo.setSelected(true);
        }
        Bundle bundle = this.getIntent().getExtras();
        SnsUserModel userModel = bundle != null ? bundle.getParcelable("sns_user_model") : null;
        // When the intent supplied a model and no refresh is pending, loadUserData has already
        // filled the views, so they are left alone.
        if ((userModel == null) || this.needsRefresh) {
            SnsUserModel fromTrigger = this.userModel;
            if (fromTrigger != null) {
                this.loadAvatar(this.iconView, fromTrigger);
                if (!TextUtils.isEmpty(this.userModel.getName())) {
                    this.nameView.setText(this.userModel.getName());
                } else {
                    // With no nickname, the bound account's name is shown instead.
                    this.nameView.setText(this.accountInfo.getName());
                }
                this.setIntroduction(this.userModel.getNote());
            }
        }
        if (this.needsRefresh) {
            this.needsRefresh = false;
        }
    }

    /**
     * Wires the avatar, nickname and introduction rows, registers the account receiver and starts
     * the first account load.
     */
    protected void initViews() {
        this.mToolbar.setTitle(R.string.personal_account_manager_title);
        this.iconView = (ImageView) this.findViewById(R.id.user_account_icon_iv);
        this.iconView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatsManager.getInstance().logEvent(PersonalAccountManager.this, "ModifyAvatorInEdit", "ModifyAvatorInEdit");
                PersonalAccountManager.this.openAvatarPicker();
            }
        });
        this.nameView = (TextView) this.findViewById(R.id.user_account_name);
        View item = this.findViewById(R.id.user_account_nickname);
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StatsManager.getInstance().logEvent(PersonalAccountManager.this, "ModifyUserNameInEdit", "ModifyUserNameInEdit");
                // The editor starts from the nickname currently on screen.
                Intent intent = SettingAccountUpdateUserInfoActivity.createIntent(PersonalAccountManager.this, SettingAccountUpdateUserInfoActivity.UserInfoEditType.isUpdateNickName, PersonalAccountManager.this.nameView.getText().toString());
                PersonalAccountManager.this.startActivity(intent);
                ActivityTransitions.pushLeftIn(PersonalAccountManager.this);
            }
        });
        IntentFilter filer = new IntentFilter();
        filer.addAction("android.intent.action.social.notify");
        filer.addAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.accountReceiver, filer);
        // Skips starting a load if one is already pending.
        if (!this.loadingAccounts) {
            this.accountLoadTask = new SocialAccountLoadTask(this);
            this.loadingAccounts = true;
            this.accountLoadTask.execute();
        }
        this.introView = (TextView) this.findViewById(R.id.user_account_introduction);
        item = this.findViewById(R.id.user_account_introduction_ll);
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StatsManager.getInstance().logEvent(PersonalAccountManager.this, "ModifyInEdit", "ModifyInEdit");
                PersonalAccountManager.this.editIntroduction();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Any view that uses this activity as its click listener simply leaves the screen.
        this.back();
    }

    /**
     * Fills the views from the intent's model; it runs after initViews so that the views already
     * exist.
     */
    protected void loadUserData() {
        Bundle userBundle = this.getIntent().getExtras();
        if (userBundle != null) {
            this.userModel = userBundle.getParcelable("sns_user_model");
        }
        if (this.userModel != null) {
            this.loadAvatar(this.iconView, this.userModel);
            if (!TextUtils.isEmpty(this.userModel.getName())) {
                this.nameView.setText(this.userModel.getName());
            } else {
                SocialAccountInfo account = this.accountInfo;
                if (account != null) {
                    this.nameView.setText(account.getName());
                } else {
                    // The name is filled in once the account load task finishes
                    this.needsRefresh = true;
                }
            }
            this.setIntroduction(this.userModel.getNote());
        }
    }

    protected void openAvatarPicker() {
        // The stored brightness becomes the alpha of opaque black, which the picker receives as
        // its night-mode overlay colour.
        int nightModeAlpha = Color.argb(SettingsStore2.getInstance(this).getBrightness(), 0, 0, 0);
        Intent intent = new Intent(this, SelectHeadIconImageActivity.class);
        // The picker is limited to a single image.
        intent.putExtra("KEY_MAX_IMAGE_SELECT", 1);
        intent.putExtra("KEY_ISNIGHTMODE", AppSettings.isNightModel(this));
        intent.putExtra("KEY_NIGHTMODE_ALPHA", nightModeAlpha);
        intent.putExtra("KEY_HEADERBAR_BG_COLOR", getResources().getColor(AppThemeManager.currentThemeColor));
        intent.putExtra("KEY_IS_FROM_USER_MANAGER", true);
        this.startActivity(intent);
        ActivityTransitions.pushLeftIn(this);
    }

    void editIntroduction() {
        // With no user model loaded, the editor opens with empty text.
        String introText = "";
        SnsUserModel userModel = this.userModel;
        if (userModel != null) {
            introText = userModel.getNote();
        }

        Intent intent = SettingAccountUpdateUserInfoActivity.createIntent(this, SettingAccountUpdateUserInfoActivity.UserInfoEditType.isUpdateIntroduction, introText);
        this.startActivity(intent);
        ActivityTransitions.pushLeftIn(this);
    }

    protected void back() {
        this.finish();
        ActivityTransitions.pushRightOut(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings object must be set before initViews starts the load task, whose background
        // work calls isLoggedIn on it.
        this.accountManager = app.config.AppSettings.getInstance(this.getApplicationContext());
        AppSettings.init(this);
        this.setContentView(R.layout.setting_personal_account);
        this.initViews();
        // Runs after initViews because it writes into the views found there.
        this.loadUserData();
        ActivityHelper.attach(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.accountLoadTask != null) {
            // Nulling the field makes the task's liveness checks skip its work and its result.
            this.accountLoadTask.cancel(true);
            this.accountLoadTask = null;
        }
        // The receiver is created with the activity, so this always unregisters it.
        if (this.accountReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.accountReceiver);
        }
        if (this.iconView != null) {
            this.iconView.setImageBitmap(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.checkNameChangeStat();
    }

    private void checkNameChangeStat() {
        // The name-change bubble is marked only for logged-in users.
        if (app.config.AppSettings.getInstance(this).isLoggedIn()) {
            MessageBubbleManager2.getInstance(this).ensureItemShown(MessageBubbleType.PC_ACCOUNT_NAME_CHANGE);
            MessageBubbleManager2.getInstance(this).markParentReaded(MessageBubbleType.PC_ACCOUNT_NAME_CHANGE);
        }
    }

    void loadAvatar(ImageView imageView, SnsUserModel userModel) {
        // A null model passes a null URL to the image loader.
        String iconUrl = userModel == null ? null : userModel.getIcon();
        int radiusRes = R.dimen.setting_user_header_radius;
        int strokeRes = R.dimen.setting_user_header_space;
        ImageLoaderHelper.displayCircleAvatar(this, imageView, iconUrl, radiusRes, strokeRes);
    }

    private void setIntroduction(String s) {
        // Empty or null text shows the default introduction title in the muted account colour
        // instead.
        if (!TextUtils.isEmpty(s)) {
            introView.setTextColor(this.getResources().getColor(R.color.setting_user_name_text_color));
            introView.setText(s);
        } else {
            introView.setTextColor(this.getResources().getColor(R.color.setting_social_account_text_color));
            introView.setText(R.string.setting_account_introduction_default_title);
        }
    }

    public void onBackPressed() {
        this.back();
    }
}
