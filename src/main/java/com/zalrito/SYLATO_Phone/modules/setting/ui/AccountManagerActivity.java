/*
 * Shows the account settings screen for a logged-in social user and carries out logout. onCreate
 * builds two sections of SettingItems from the stored SnsUserModel: social account and phone
 * first, then logout. onLoadComplete wraps each section in a SettingItemAdapter inside the shared
 * listAdapter and adds a log-off button, and an ObservableLoader then fills in the social account
 * title. Taps reach onItemClick: logout goes through a yes/no dialog to logoutAndFinish, and the
 * phone row opens PhoneVerificationActivity, whose result updates the masked number in
 * onActivityResult. The item fields are shared by setup, click matching and result handling, so
 * they stay null when no social user is stored.
 */
package com.zalrito.SYLATO_Phone.modules.setting.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.analytics.StatsManager;
import app.block.BlockManager;
import cn.zalrito.future.R;
import app.emoticon.EmoticonCache;
import app.emoticon.EmoticonLoadTask;
import app.account.task.SocialAccountTitleTask;
import app.util.SnsAccountStore;

import com.zalrito.SYLATO_Phone.launcher.ObservableLoader;
import com.zalrito.SYLATO_Phone.manager.sso.SSOPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolLikeFlagHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityAnimator;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeRadioGroup;
import com.zalrito.SYLATO_Phone.view.setting.SettingBaseActivity;
import com.zalrito.SYLATO_Phone.view.setting.SettingItem;
import com.zalrito.SYLATO_Phone.view.setting.SettingItemAdapter;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneVerificationActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountManagerActivity extends SettingBaseActivity implements YesNoDialogFragment.ButtonClickListener, SettingItemAdapter.OnItemClickListener, SettingItemAdapter.OnStepChangeListener, PersonalThemeRadioGroup.OnThemeCheckedListener {
    /**
     * Points at whichever section list onSettingsChanged built last, which is the logout section
     * once it returns, so onDestroy clears only that list.
     */
    private List<SettingItem> items;
    private SettingItem logoutItem;
    private SettingItem phoneAccountItem;
    private SnsUserModel snsUser;
    /**
     * One inner list per section, added to listAdapter in this order by onLoadComplete.
     */
    private List<List<SettingItem>> sections;
    private SettingItem socialAccountItem;
    /**
     * Kept so onDestroy can dispose it; each loadSocialAccountTitle call replaces it.
     */
    private ObservableLoader<String> titleLoader;
    private BaseTextView logoutButton;

    private ConstraintLayout settingsLayout;

    /**
     * The sync call must run before cacheModel.clearLoginInfo(), because it reads the account id and token
     * from that cache. It is skipped when the cache holds no account.
     */
    private void logoutAccount() {
        if (this.cacheModel.isLoggedIn()) {
            BlockManager.getInstance().syncAccountAction(getApplicationContext(), this.cacheModel.getLoginUid(), this.cacheModel.getLoginToken(), "8");
        }
        this.cacheModel.clearLoginInfo();
        // Only one bound account is logged out: 400007 when the store reports it, otherwise 100000
        // together with the session held by SSOPreferences.
        if (SnsAccountStore.hasAccount400007(getApplicationContext())) {
            SocialAccountUtils.logoutBindAccount(this, "400007");
        } else {
            SocialAccountUtils.logoutBindAccount(this, "100000");
            SSOPreferences.clearSinaSession(this);
        }
        SnsAccountStore.clearAccounts(this); // 清除所有账号信息
        SnsUserHelper.clearSnsUser(this);

        // Passing null detaches KolLikeFlagHelper from the user who is logging out.
        KolLikeFlagHelper.setCurrentUser(getApplicationContext(), null);
        // The broadcast carries flag 0 and is sent only after every local clear above has run.
        Intent intent = new Intent();
        intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        intent.putExtra("intent_action_dlosedid_flag_key", 0);
        sendBroadcast(intent);
    }

    /**
     * A null or empty number shows the bind prompt instead of a masked number. This only sets the
     * item value, so callers outside the initial build must refresh listAdapter themselves.
     */
    private void setPhoneDisplay(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.phoneAccountItem.value = maskPhone(str);
        } else {
            this.phoneAccountItem.value = getString(R.string.sns_account_bind);
        }
    }

    /**
     * Keeps the first three characters and everything from index 7 on: "13812345678" becomes
     * "138****5678", and an 8-character "12345678" becomes "123****8". Null, and strings of 7
     * characters or fewer, come back unchanged.
     */
    private static String maskPhone(@Nullable String phone) {
        if (phone == null || phone.length() <= 7) {
            return phone;
        }
        // 隐藏第 4 到第 7 位
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Does nothing when onSettingsChanged built no items. If the login cache holds a plain login
     * email, the loaded title is replaced by the built-in text; a null result is stored as it is.
     */
    private void setSocialAccountName(String str) {
        if (socialAccountItem == null) {
            return;
        }
        if (cacheModel.hasPlainLoginEmail()) {
            str = getString(R.string.social_sylato_builtin_text);
        }
        socialAccountItem.value = str;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Hands SocialAccountTitleTask to a new loader and routes its result to setSocialAccountName.
     * onCreate calls this last, so the item and listAdapter already exist when the callback runs.
     */
    private void loadSocialAccountTitle() {
        titleLoader = new ObservableLoader<>();
        titleLoader.load(new SocialAccountTitleTask(this, cacheModel), new ObservableLoader.LoadCallback<String>() {
            @Override
            public void onLoaded(@Nullable String result) {
                setSocialAccountName(result);
            }
        });
    }

    /**
     * Runs the logout first, then clears the emoticon cache and starts EmoticonLoadTask with true
     * before finishing. Both the dialog's yes button and result code 258 end here.
     */
    private void logoutAndFinish() {
        logoutAccount();

        EmoticonCache.getInstance(this).clear();
        EmoticonLoadTask.start(this, true);
        finish();
    }

    /**
     * The message changes when the 400007 account is present, the same test logoutAccount branches
     * on. This activity is the dialog listener, and only onYesButtonClick acts on the choice.
     */
    private void showLogoutConfirm() {
        int resId = SnsAccountStore.hasAccount400007(getApplicationContext()) ?
                R.string.dlosedid_qq_logout_ensure : R.string.dlosedid_logout_ensure;
        String message = getApplicationContext().getString(resId);
        final YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
        yesNoDialogFragment.setListener(this);
        yesNoDialogFragment.setMessage(message);
        yesNoDialogFragment.show(getSupportFragmentManager(), YesNoDialogFragment.TAG);
    }

    /**
     * 初始化设置项数据
     */
    @Override
    protected void onSettingsChanged() {
        // Rebuilds sections from scratch on every call. With no stored SnsUserModel it returns
        // with sections empty, and the item fields keep their earlier values, which are null on
        // first use.
        super.onSettingsChanged();
        sections = new ArrayList<List<SettingItem>>();
        snsUser = SnsUserHelper.getSnsUserModel(this);
        if (snsUser == null) {
            return;
        }

        //社交账号类目
        items = new ArrayList<SettingItem>();

        socialAccountItem = new SettingItem();
        socialAccountItem.key = getString(R.string.setting_more_social_account_pk);
        socialAccountItem.type = SettingItem.SettingItemType.isListPreference;
        socialAccountItem.title = getString(R.string.setting_more_social_account_title);
        items.add(socialAccountItem);

        phoneAccountItem = new SettingItem();
        phoneAccountItem.key = getString(R.string.setting_more_user_phone_pk);
        phoneAccountItem.type = SettingItem.SettingItemType.isListPreference;
        phoneAccountItem.title = getString(R.string.setting_more_user_phone_title);
        // Sets the phone value while the screen is being built, before any adapter exists, so no
        // notify is needed here.
        setPhoneDisplay(snsUser.getMobile());
        items.add(phoneAccountItem);
        sections.add(items);

        //退出登录
        items = new ArrayList<SettingItem>();

        logoutItem = new SettingItem();
        logoutItem.key = getString(R.string.setting_more_logout_pk);
        logoutItem.type = SettingItem.SettingItemType.isListPreference;
        logoutItem.title = getString(R.string.setting_more_logout_title);
        logoutItem.hideDivider = true;
        items.add(logoutItem);
        sections.add(items);
    }

    void openPhoneEditor() {
        // Extras carrying "sns_user_model" replace the stored snsUser. If extras exist but lack
        // that key, getParcelable yields null and no editor opens.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            snsUser = bundle.getParcelable("sns_user_model");
        }
        if (snsUser != null) {
            String mobie = snsUser.getMobile();
            // The same request type value goes into the intent and is used as the request code,
            // which onActivityResult compares under result code 1.
            Intent intent = PhoneVerificationActivity.createIntentWithPhone(this, mobie, PhoneVerificationActivity.RequestType.isAccountReEditPhoneNumberRequest.value);
            startActivityForResult(intent, PhoneVerificationActivity.RequestType.isAccountReEditPhoneNumberRequest.value);
            ActivityAnimator.pushLeftIn(this);
        }
    }

    void onChangeMobileClick() {
        StatsManager.getInstance().logEvent(this, "TouchProChangeMobile", "changeMobile");
        // A user with no number yet goes straight to the editor. A known number, or a null
        // snsUser, first gets a confirmation whose yes button opens the editor and whose no button
        // just closes it.
        if ((snsUser != null) && TextUtils.isEmpty(snsUser.getMobile())) {
            openPhoneEditor();
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.personal_account_change_mobile_title);
        dialogBuilder.setPositiveButton(R.string.dialog_simple_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPhoneEditor();
            }
        });
        dialogBuilder.setNegativeButton(R.string.dialog_simple_no, null);
        dialogBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode first, so 258 and 257 act for any request code, 256 included.
        // Other codes are ignored.
        switch (resultCode) {
            case 1: {
                // Only the phone request with data updates the row; the "phone" extra is masked
                // and the list is refreshed.
                if (requestCode == PhoneVerificationActivity.RequestType.isAccountReEditPhoneNumberRequest.value && data != null) {
                    //用户已重新修改绑定过的手机账号
                    setPhoneDisplay(data.getStringExtra("phone"));
                    listAdapter.notifyDataSetChanged();
                }
                break;
            }
            case 258:
                // The result is set before finishing so the screen that opened this one also
                // receives 258.
                setResult(258);
                logoutAndFinish();
                break;
            // 257 closes the screen without logging out.
            case 257:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: onLoadComplete iterates sections, which is null until onSettingsChanged
        // has run. The title load needs socialAccountItem and the filled listAdapter.
        onSettingsChanged();
        onLoadComplete();
        loadSocialAccountTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // By now items holds only the logout section; it is cleared along with sections, and the
        // title loader created in onCreate is disposed.
        if (this.items != null) {
            this.items.clear();
        }
        if (this.sections != null) {
            this.sections.clear();
        }
        if (this.titleLoader != null) {
            this.titleLoader.dispose();
        }
    }

    /**
     * 设置项点击事件处理
     */
    @Override
    public void onItemClick(SettingItem item, View view) {
        // Rows are matched by key string, and item.key must not be null. The null checks cover a
        // screen built without a social user. Only the logout and phone rows react; the social
        // account row does nothing.
        if ((logoutItem != null) && item.key.equals(logoutItem.key)) {
            StatsManager.getInstance().logEvent(this, "TouchProLogoutAccount", "logoutAccount");
            showLogoutConfirm();
        } else if ((phoneAccountItem != null) && item.key.equals(phoneAccountItem.key)) {
            onChangeMobileClick();
        }
    }

    @Override
    protected void onLoadComplete() {
        super.onLoadComplete();
        // general_setting must be a ConstraintLayout, since the log-off button below uses
        // ConstraintLayout.LayoutParams.
        settingsLayout = findViewById(R.id.general_setting);
        mToolbar.setTitle(R.string.setting_more_account_manager_title);
        // Each section gets its own SettingItemAdapter, with this activity as item, step and theme
        // listener, added under an empty header.
        for(List<SettingItem> item:sections){
            SettingItemAdapter listItemAdapter = new SettingItemAdapter(item, this, this.theme);
            listItemAdapter.setItemClickListener(this);
            listItemAdapter.setStepChangeListener(this);
            listItemAdapter.setThemeChangeListener(this);
            listAdapter.addSection("", listItemAdapter);
        }

        listView.setAdapter(listAdapter);
        logoutButton = new BaseTextView(this);
        logoutButton.setGravity(Gravity.CENTER);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.account_manager_log_off_btn);
        // The relative end slot puts the icon after the text in either layout direction; the
        // padding set next is the gap between text and icon.
        logoutButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        int leftMargin = getResources().getDimensionPixelOffset(R.dimen.account_manager_log_off_btn_icon_magrin_end);
        logoutButton.setCompoundDrawablePadding(leftMargin);
        logoutButton.setText(R.string.acctont_manager_log_off_text);
        logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        logoutButton.setTextColor(ContextCompat.getColor(this, R.color.hot_flock_item_title_night_color));
        int height = getResources().getDimensionPixelOffset(R.dimen.account_manager_log_off_btn_height);
        // Wrap-content width with a fixed height, constrained to parent start, end and bottom, so
        // the button sits centered horizontally above its bottom margin.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.account_manager_log_off_btn_margin_bottom);
        settingsLayout.addView(logoutButton, layoutParams);
        // Opens AccountLogOffActivity with request code 256; its answer comes back through
        // onActivityResult, where only the result code decides what happens.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsManager.getInstance().logEvent(getApplicationContext(), "AccountEndClick", "");
                Intent intent = AccountLogOffActivity.createIntent(AccountManagerActivity.this);
                startActivityForResult(intent, 256);
            }
        });
    }

    /**
     * A plain intent with no extras, so openPhoneEditor keeps the snsUser loaded in
     * onSettingsChanged.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AccountManagerActivity.class);
    }


    /**
     * Step changes, the dialog's close and no buttons, and theme checks do nothing on this screen.
     */
    @Override
    public void onStepChange(SettingItem model, View view, int step) {
    }

    @Override
    public void onCloseButtonClick(View view) {
    }

    /**
     * Declining the logout dialog leaves all login state untouched.
     */
    @Override
    public void onNoButtonClick(View view) {
    }

    @Override
    public void onYesButtonClick(View view) {
        logoutAndFinish();
    }

    @Override
    public void onChecked(PersonalThemeRadioGroup radioGroup, int checkID) {
    }

}
