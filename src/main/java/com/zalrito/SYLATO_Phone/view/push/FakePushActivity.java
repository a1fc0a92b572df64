/*
 * Trampoline activity that turns a push launch into the right screen stack, then finishes itself
 * without animation. When startup tasks complete, onTasksFinished tries three sources of push data
 * and builds a target intent through PushIntentHelper. The sources are a JSON "pushMsg" string,
 * then a "data" JSON extra, then the raw extras when the launch is marked as a push. A non-null
 * model from the second source replaces the first one's target, and the third is tried only if no
 * target exists yet. launchPushTarget then opens the splash screen, nothing, the target alone, or
 * BoxViewActivity under the target, depending on whether BoxViewActivity is in the foreground.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppSettings;
import app.config.SettingsStore2;
import app.rom.RomUtils;
import app.startup.HotStartInvigilator;
import app.startup.TimeLogger;
import app.util.NotificationHelper;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.AppLaunchBaseActivity;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.view.LogoActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;

import push.PushIntentHelper;
import push.timedad.DeviceTokenUtil;
import push.timedad.DisabledPushFlag;
import push.timedad.ParcelableBundles;

import java.util.ArrayList;

import org.json.JSONObject;

public class FakePushActivity extends AppLaunchBaseActivity {

    /**
     * Checks a one-shot preference first, then the "isPushTmpFlag" extra. The preference is reset
     * to false as soon as it is read as true, so a second call returns true only if the extra is
     * set.
     */
    private boolean isFromPush() {
        AppSettings appSettings = AppSettings.getInstance(this);
        boolean fromPush = appSettings.getBooleanPref("push.isFromPush");
        if(fromPush){
            appSettings.setBooleanPref("push.isFromPush",false);
            return true;
        }
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        if ((extra!=null)&&(extra.getBoolean("isPushTmpFlag",false))){
            return true;
        }
        return false;
    }

    /**
     * Finishes this activity before starting anything. Cold start means BoxViewActivity is not in
     * the foreground. With no target on a cold start, the original extras go to LogoActivity. With
     * no target on a warm start, nothing is opened. Otherwise the target is started, with
     * BoxViewActivity queued beneath it on a cold start.
     */
    private void launchPushTarget(@Nullable Intent pushIntent, @NonNull Intent intent) {
        boolean fromColdStart = !BoxViewActivity.isForeground;
        finish();
        if(pushIntent == null && fromColdStart){
            TimeLogger.logElapsed("Fake");
            Intent logoIntent = new Intent();
            logoIntent.putExtras(intent);
            logoIntent.setClass(this, LogoActivity.class);
            logoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(logoIntent);
            return;
        }
        if(pushIntent == null){
            return;
        }
        ArrayList<Intent> intentArray = new ArrayList<>();
        //冷启动状态下，需要在pushIntent中标记是否需要对TargetActivity的禁止右滑退出
        pushIntent.putExtra("args_ban_swipe_back", fromColdStart);
        // On a cold start, stores the itemSubAndHot tab ordinal and the subtab_alverix_title
        // string as the last tab and sub-tab positions, before BoxViewActivity is queued ahead of
        // the target.
        if (fromColdStart) {
            SettingsStore2 settingsStore2 = SettingsStore2.getInstance(getApplicationContext());
            settingsStore2.saveBoxviewLastTabPosition(BoxViewType.itemSubAndHot.ordinal());
            settingsStore2.saveLastSubTabPosition(getString(R.string.subtab_alverix_title));
            Intent boxView = new Intent();
            boxView.setClass(this, BoxViewActivity.class);
            boxView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentArray.add(boxView);
        }
        intentArray.add(pushIntent);
        // startActivities places the last intent on top, so the target shows above BoxViewActivity
        // when both are present.
        startActivities(intentArray.toArray(new Intent[intentArray.size()]));
    }

    /**
     * Parses the "pushMsg" extra as JSON and converts its "data" object into a PushDataModel.
     * Returns null when the RomUtils ROM check fails, when the extra is empty, or when parsing
     * throws. A missing "data" key makes optJSONObject return null, and the exception raised from
     * that is caught as well.
     */
    @Nullable
    private PushDataModel getPushModelFromMsg() {
        if(!RomUtils.isHuawei()){
            return null;
        }
        if(getIntent() == null) return null;
        String msgString = getIntent().getStringExtra("pushMsg");
        if (TextUtils.isEmpty(msgString)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(msgString);
            jsonObject = jsonObject.optJSONObject("data");
            return BasicProObject.convertFromJson(new PushDataModel(), jsonObject.toString());
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Converts the "data" string extra into a PushDataModel. Returns null when
     * DisabledPushFlag.isEnabled is false, or when the intent, its extras or the extra itself is
     * absent.
     */
    private PushDataModel getPushModelFromData() {
        if(!DisabledPushFlag.isEnabled(this)){
            return null;
        }

        if(getIntent() == null) return null;

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return null;
        }

        String data = bundle.getString("data");
        if (data == null) {
            return null;
        }

        return BasicProObject.convertFromJson(new PushDataModel(), data);

    }

    /**
     * Every finish, including the one in launchPushTarget, suppresses the exit transition so this
     * activity is never seen animating out.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onTasksFinished() {
        // Marks HotStartInvigilator's ban-for-once flag, keyed by this component name, before the
        // base class handles task completion.
        HotStartInvigilator.setBanForOnceEnable(true, getComponentName().toString());
        super.onTasksFinished();
        new StringBuilder().append("push extra: ").append(getIntent().getExtras());
        // Falls back to an empty intent, so the later extras read and LogoActivity's putExtras
        // always have a non-null source.
        Intent tmpIntent = getIntent();
        Intent intent = null;
        if(tmpIntent!=null){
            intent = tmpIntent;
        }else{
            intent = new Intent();
        }
        Intent pushIntent = null;

        PushDataModel pushModel = getPushModelFromMsg();
        if (pushModel != null) {
            Bundle extra = DeviceTokenUtil.buildBundle(null, pushModel);
            Intent tempIntent = new Intent();
            tempIntent.putExtras(extra);
            pushIntent = PushIntentHelper.buildPushIntent(tempIntent, extra, this);
        }

        // Runs even when the message path already produced a target; a non-null model here
        // replaces that target.
        pushModel = getPushModelFromData();
        if (pushModel != null) {
            Bundle args = DeviceTokenUtil.buildBundle(null, pushModel);
            Intent tempIntent = new Intent();
            tempIntent.putExtras(args);
            pushIntent = PushIntentHelper.buildPushIntent(tempIntent, args, this);
        }

        // Because of the &&, isFromPush (which clears its preference) is evaluated only when
        // neither JSON source produced a target.
        if (pushIntent == null && isFromPush()) {
            Bundle extra = intent.getExtras();
            if (extra != null) {
                Intent tempIntent = new Intent();
                // Any parcelable PushDataModel is stored again under "pushmodel", the key
                // PushArticleActivity reads when neither URL nor box-message flags are set.
                PushDataModel pushDataModel = ParcelableBundles.getParcelable(extra, PushDataModel.class);
                if(pushDataModel != null)extra.putParcelable("pushmodel", pushDataModel);
                tempIntent.putExtras(extra);
                pushIntent = PushIntentHelper.buildPushIntent(tempIntent, extra, this);
                int notificationId = extra.getInt("pushId", -1);
                // Records the notification id only for the custom UI style and only when "pushId"
                // was present, with -1 marking it absent.
                if (NotificationHelper.isCustomUiStyle() && notificationId != -1) {
                    NotificationHelper.shownIds.put(notificationId, true);
                }
            }
        }

        launchPushTarget(pushIntent, intent);

        // Stale notifications are cleared only on API 24 (N) and above, after the target has been
        // launched.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationHelper.clearStaleNotifications(this);
        }
    }
}
