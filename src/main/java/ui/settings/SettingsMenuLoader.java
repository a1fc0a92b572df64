/*
 * Assembles the rows of the settings page, the personal center and their sub-pages from the app's
 * current state. Plain rows go through createSettingItem with view type 102, while the user
 * header, switch rows and the logout row set their own view type and extra keys. Each Single calls
 * its loader on subscription, so every subscriber gets a freshly built list reflecting login,
 * night-mode and elder-mode state at that moment.
 */
package ui.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import app.account.task.SocialAccountTitleTask;
import app.config.AppSettings;
import app.elder.ElderModeManager;
import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.JudgeInstallUtil;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterItemFactory;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.util.ArrayList;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

/**
 * Builds settings and personal-center rows as Bundles. Each row is tagged with the receiver id and
 * a view type. Each public method wraps a loader in Single.create, and that loader hands the
 * finished list to the emitter's onSuccess.
 */
public class SettingsMenuLoader {
    /**
     * Both fields are fixed at construction: the application instance and the AppSettings obtained
     * from it.
     */
    private final Context context = SYLATOApplication.getInstance();
    private final AppSettings dataStore = AppSettings.getInstance(context);

    @NonNull
    private Bundle createPersonalBundle(String receiverId) {
        Bundle bundle = new Bundle();
        RxEventBus.setReceiverIdentity(bundle, receiverId);
        bundle.putInt("i_item_view_type", 101);
        bundle.putParcelable("p_user_model_obj_key", SnsUserHelper.getSnsUserModel(context));
        bundle.putBoolean("b_info_qq_is_visible_key", JudgeInstallUtil.isInstallApp(context, "com.tencent.mobileqq"));
        bundle.putBoolean("b_info_wechat_is_visible_key", JudgeInstallUtil.isInstallApp(context, "com.tencent.mm"));
        bundle.putBoolean("b_info_sina_is_visible_key", JudgeInstallUtil.isInstallApp(context, "com.sina.weibo"));
        return bundle;
    }

    @NonNull
    private Bundle createItemBundle(
            String id, String title, String textValue, @DrawableRes int iconRes, int viewType, String receiverId) {
        Bundle bundle = new Bundle();
        RxEventBus.setReceiverIdentity(bundle, receiverId);
        bundle.putInt("i_item_view_type", viewType);
        bundle.putString("s_settings_item_id_key", id);
        bundle.putString("s_settings_item_title_key", title);
        bundle.putString("s_settings_item_text_value_key", textValue);
        bundle.putInt("i_settings_item_icon_res_key", iconRes);
        return bundle;
    }

    /**
     * Runs SocialAccountTitleTask synchronously on the calling thread. A plain login email
     * replaces its result with the built-in text, and any exception leaves the row's text value
     * null.
     */
    private String getSocialAccountText() {
        try {
            String displayName = new SocialAccountTitleTask(context, dataStore).call();
            // The task's call runs before this check, so it executes even when its result is
            // discarded.
            if (dataStore.hasPlainLoginEmail()) {
                return context.getString(R.string.social_sylato_builtin_text);
            }
            return displayName;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Masks the middle of the mobile number by keeping the first three characters and everything
     * from index 7, so "12345678901" becomes "123****8901". No user returns the bind prompt; a
     * number of seven characters or fewer, or none, returns null.
     */
    private String getMaskedPhone(SnsUserModel user) {
        String phone;
        if (user == null) {
            return context.getString(R.string.sns_account_bind);
        }
        phone = user.getMobile();
        if (phone != null && phone.length() > 7) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return null;
    }

    /**
     * Top-level settings: a night-mode switch row (view type 103 carrying its current switch
     * value) followed by four plain rows.
     */
    private void loadSettingsItems(String receiverId, SingleEmitter<ArrayList<Bundle>> emitter) throws Exception {
        ArrayList<Bundle> items = new ArrayList<>();
        Bundle nightMode = createItemBundle(
                context.getString(R.string.setting_more_night_mode_pk),
                context.getString(R.string.setting_more_night_mode_title), null, -1, 103, receiverId);
        // The switch reads night mode from app.executor.AppSettings, a different class from the
        // imported AppSettings.
        nightMode.putBoolean("b_settings_item_switch_value_key", app.executor.AppSettings.isNightModel(context));
        items.add(nightMode);
        items.add(createSettingItem(context.getString(R.string.setting_privacy_policy_pk),
                context.getString(R.string.setting_privacy_policy_title), null, -1, receiverId));
        items.add(createSettingItem(context.getString(R.string.setting_service_content_pk),
                context.getString(R.string.setting_service_content_title), null, -1, receiverId));
        items.add(createSettingItem(context.getString(R.string.setting_privacy_permission_pk),
                context.getString(R.string.setting_privacy_permission_title), null, -1, receiverId));
        items.add(createSettingItem(context.getString(R.string.setting_privacy_sdk_pk),
                context.getString(R.string.setting_privacy_sdk_title), null, -1, receiverId));
        emitter.onSuccess(items);
    }

    /**
     * Header first, then four plain rows with icons, whose ids are the enum constants' toString
     * values.
     */
    private void loadPersonalCenterItems(String receiverId, SingleEmitter<ArrayList<Bundle>> emitter) throws Exception {
        ArrayList<Bundle> items = new ArrayList<>();
        items.add(createPersonalBundle(receiverId));
        items.add(createSettingItem(
                PersonalCenterItemFactory.ItemId.idOfMyFavor.toString(), context.getString(R.string.personal_center_item_myfavor), null, R.drawable.ic_favor_32dp, receiverId));
        items.add(createSettingItem(
                PersonalCenterItemFactory.ItemId.idOfHistory.toString(), context.getString(R.string.personal_center_item_history), null, R.drawable.ic_read_history_32dp, receiverId));
        items.add(createSettingItem(
                PersonalCenterItemFactory.ItemId.idOfMoreSettings.toString(), context.getString(R.string.personal_center_item_more), null, R.drawable.ic_setting_32dp, receiverId));
        items.add(createSettingItem(
                PersonalCenterItemFactory.ItemId.idOfFeedback.toString(), context.getString(R.string.setting_feedback_title), null, R.drawable.ic_feed_back_32dp, receiverId));
        emitter.onSuccess(items);
    }

    /**
     * Picks the sub-page by itemId; an unknown id still emits an empty list rather than an error.
     */
    private void loadSubSettings(String itemId, String receiverId, SingleEmitter<ArrayList<Bundle>> emitter) throws Exception {
        ArrayList<Bundle> items = new ArrayList<>();
        SnsUserModel userModel = SnsUserHelper.getSnsUserModel(context);
        // More-settings page: the account-manager row appears only for a signed-in user, followed
        // by elder-mode and night-mode switch rows, comment rules and about.
        if (PersonalCenterItemFactory.ItemId.idOfMoreSettings.name().equals(itemId)) {
            if (userModel != null) {
                items.add(createSettingItem(
                        context.getString(R.string.setting_more_account_manager_pk),
                        context.getString(R.string.setting_more_account_manager_title), null, -1, receiverId));
            }
            // The elder-mode row uses view type 102 like plain rows, but carries both a status
            // text and a switch value.
            Bundle elderMode = createItemBundle(
                    context.getString(R.string.setting_elders_mode_pk),
                    context.getString(R.string.setting_elders_mode_title),
                    ElderModeManager.getInstance().getStatusText(), -1, 102, receiverId);
            elderMode.putBoolean("b_settings_item_switch_value_key", ElderModeManager.getInstance().isElderMode());
            items.add(elderMode);
            Bundle nightMode = createItemBundle(
                    context.getString(R.string.setting_more_night_mode_pk),
                    context.getString(R.string.setting_more_night_mode_title), null, -1, 103, receiverId);
            nightMode.putBoolean("b_settings_item_switch_value_key", app.executor.AppSettings.isNightModel(context));
            items.add(nightMode);
            items.add(createSettingItem(context.getString(R.string.setting_comment_rule_pk),
                    context.getString(R.string.setting_comment_rule_title), null, -1, receiverId));
            items.add(createSettingItem(context.getString(R.string.setting_about_app_pk),
                    context.getString(R.string.setting_about_app_title, "1.0.1"), null, -1, receiverId));
        } else if (context.getString(R.string.setting_more_account_manager_pk).equals(itemId)) {
            items.add(createSettingItem(context.getString(R.string.setting_more_social_account_pk),
                    context.getString(R.string.setting_more_social_account_title), getSocialAccountText(), -1, receiverId));
            items.add(createSettingItem(context.getString(R.string.setting_more_user_phone_pk),
                    context.getString(R.string.setting_more_user_phone_title), getMaskedPhone(userModel), -1, receiverId));
            items.add(createItemBundle(
                    context.getString(R.string.setting_more_logout_pk), null, null, -1, 104, receiverId));
        } else if (context.getString(R.string.setting_about_app_pk).equals(itemId)) {
            items.add(createSettingItem(context.getString(R.string.setting_app_introduction_pk),
                    context.getString(R.string.setting_app_introduction_title), null, -1, receiverId));
            items.add(createSettingItem(context.getString(R.string.setting_privacy_policy_pk),
                    context.getString(R.string.setting_privacy_policy_title), null, -1, receiverId));
            items.add(createSettingItem(context.getString(R.string.setting_service_content_pk),
                    context.getString(R.string.setting_service_content_title), null, -1, receiverId));
            items.add(createSettingItem(context.getString(R.string.setting_app_score_pk),
                    context.getString(R.string.setting_app_score_title), null, -1, receiverId));
        }
        emitter.onSuccess(items);
    }

    @NonNull
    private Bundle createSettingItem(
            String id, String title, String textValue, @DrawableRes int iconRes, String receiverId) {
        return createItemBundle(id, title, textValue, iconRes, 102, receiverId);
    }

    /**
     * Emits only the header Bundle, built the same way as in the personal center list.
     */
    private void loadUserHeader(String receiverId, SingleEmitter<Bundle> emitter) throws Exception {
        emitter.onSuccess(createPersonalBundle(receiverId));
    }

    /**
     * Exceptions thrown by a loader inside Single.create reach subscribers as onError instead of
     * escaping.
     */
    public Single<ArrayList<Bundle>> observeSettingsItems(String receiverId) {
        return Single.create(emitter -> loadSettingsItems(receiverId, emitter));
    }

    public Single<Bundle> observeUserHeader(String receiverId) {
        return Single.create(emitter -> loadUserHeader(receiverId, emitter));
    }

    public Single<ArrayList<Bundle>> observePersonalItems(String receiverId) {
        return Single.create(emitter1 -> loadPersonalCenterItems(receiverId, emitter1));
    }

    public Single<ArrayList<Bundle>> observeSubSettings(@NonNull String itemId, String receiverId) {
        return Single.create(emitter -> loadSubSettings(itemId, receiverId, emitter));
    }
}
