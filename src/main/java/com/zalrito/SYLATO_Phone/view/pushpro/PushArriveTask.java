/*
 * Processes one pushed message, or an attribute sync request, on a background task started through
 * start. The intent's type_key picks the path. Type 1 (the default) parses the JSON message and
 * runs it through a chain of filters, each of which logs a failure entry and stops: parse error,
 * missing data, test rules, disabled devices, app and SDK versions, topic toggles and user
 * attributes. A message that passes every filter is turned into an intent by PushNotifier and
 * handed on for display. Type 2 only refreshes the cached push attributes.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushAttributeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushAttributeModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushControlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPushAttributeResult;

import app.channel2.PushSettingsLoader;
import app.device.BackgroundTask;
import app.device.DeviceParams;
import app.util.NetworkUtils;

import push.PushIntentHelper;
import push.timedad.DisabledPushFlag;
import push.timedad.DynamicPushToggles;
import push.timedad.MultiProcessPrefsFactory;
import push.timedad.PushAttributeMatcher;
import push.timedad.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PushArriveTask extends BackgroundTask<Intent, Void> {
    /**
     * Created at the start of doInBackground, so matchAttributes must only run after that point in
     * the same task.
     */
    private PushSettingsLoader attributeManager;

    /**
     * Each call builds a new task for the single intent and executes it immediately.
     */
    public static void start(@NonNull Context context, @NonNull Intent intent) {
        new PushArriveTask(context, intent).execute();
    }

    private PushArriveTask(@NonNull Context context, @NonNull Intent... intentArr) {
        super(context, intentArr);
    }

    @Override
    protected void releaseSubscription() {
        super.releaseSubscription();
    }

    @Override
    protected Void doInBackground(@NonNull Intent[] intentArr) {
        if (intentArr.length <= 0) {
            return null;
        }
        Intent intent = intentArr[0];
        this.attributeManager = new PushSettingsLoader(appContext.getApplicationContext());
        int intExtra = intent.getIntExtra("type_key", 1);
        if (intExtra != 1) {
            if (intExtra == 2) {
                attributeManager.syncPushAttributes();
            }
        } else {
            handleArrivedMessage(intent.getStringExtra("push_arrive_message_key"));
        }

        return null;
    }

    /**
     * 处理Mqtt推送的消息内容
     * @param str Mqtt推送的消息内容-JSON
     */
    private void handleArrivedMessage(String str){
        // Null or empty payloads are ignored without writing a log entry.
        if(TextUtils.isEmpty(str)){
            return;
        }
        Context applicationContext = appContext.getApplicationContext();
        JSONObject originJsonObject = null;
        List<PushAttributeItemModel> arrayList = null;
        try {
            originJsonObject = new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A payload that is not a JSON object is logged as a failure with the first failure cause
        // and dropped.
        if (originJsonObject == null) {
            RequestManager.getInstance(applicationContext).addLog(new PushLog.Builder(PushLog.LogType.isFailShown, applicationContext).setDetail(appContext.getString(R.string.push_log_fail_cause1)).build());
            return;
        }
        JSONObject optJSONObject = originJsonObject.optJSONObject("control");
        JSONObject optJSONObject2 = originJsonObject.optJSONObject("data");
        // 如果没有设置data字段则，丢掉。
        if (optJSONObject2 == null) {
            return;
        }
        PushDataModel data = BasicProObject.convertFromJson(new PushDataModel(), optJSONObject2.toString());
        // Test messages are handled only in the main process.
        if (data.isTest() && !SYLATOApplication.isMainProcess) {
            return;
        }
        String str2 = null;
        String str3 = null;
        String str4 = null;
        ArrayList<String> mSubscribeTopicNames = null;
        // The control block is optional; without it no topic, version or disabled-device filters
        // apply.
        if (optJSONObject != null) {
            PushControlModel model = BasicProObject.convertFromJson(new PushControlModel(), optJSONObject.toString());
            str2 = model.getSubscribeTopicName();
            mSubscribeTopicNames = model.getmSubscribeTopicNames();
            str3 = model.getClientVersion();
            str4 = model.getVersion();
            ArrayList<String> disableDevs = model.getDisableDevs();
            // The disabled-device list is always logged, even when no entry causes the message to
            // be dropped.
            if (disableDevs != null) {
                RequestManager.getInstance(applicationContext).addLog(new PushLog.Builder(PushLog.LogType.isFailShown, applicationContext).setTitle(disableDevs.toString()).setDetail(appContext.getString(R.string.push_log_fail_cause7)).build());
                Iterator<String> it = disableDevs.iterator();
                while (true) {
                    if (it.hasNext()) {
                        String next = it.next();
                        // An entry equal to the fixed tag stops the message only while
                        // DisabledPushFlag is enabled; otherwise the loop moves on to the next
                        // entry.
                        if (!TextUtils.isEmpty(next) && next.equals("oppo")) {
                            if (!DisabledPushFlag.isEnabled(appContext)) {
                                continue;
                            }
                            RequestManager.getInstance(applicationContext).addLog(new PushLog.Builder(PushLog.LogType.isFailShown, applicationContext).setTitle(data.getPushTitle()).setDetail(next + appContext.getString(R.string.push_log_fail_cause6)).build());
                            return;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        // Each version check drops the message when compareVersion of the local version against
        // the required one is negative. An empty requirement skips that check.
        if (!TextUtils.isEmpty(str3) && DeviceParams.compareVersion(DeviceParams.getInstance().appVersion, str3) < 0) {
            RequestManager.getInstance(applicationContext).addLog(new PushLog.Builder(PushLog.LogType.isFailShown, applicationContext).setDetail(appContext.getString(R.string.push_log_fail_cause2)).build());
            return;
        } else if (!TextUtils.isEmpty(str4) && DeviceParams.compareVersion(DeviceParams.getInstance().sdkVersion, str4) < 0) {
            RequestManager.getInstance(applicationContext).addLog(new PushLog.Builder(PushLog.LogType.isFailShown, applicationContext).setDetail(appContext.getString(R.string.push_log_fail_cause3)).build());
            return;
        } else if (data.isTest() && !MultiProcessPrefsFactory.create(appContext.getApplicationContext()).getBoolean("push_test_switcher", false)) {
            return;
        } else {
            // The receive statistic is sent before the topic and attribute filters, so a message
            // dropped below is still reported as received.
            PushIntentHelper.sendPushStat(data.getPushReceiveStatUrl(), applicationContext, true);
            boolean z = false;
            // Here z means the message is blocked. With a topic list it is blocked only if no
            // listed topic is enabled. For example, with [a, b] where only b is enabled, the loop
            // sets z true at b and the inversion makes it false, so the message passes. Without a
            // list the single topic name decides, and with neither the message passes.
            if (mSubscribeTopicNames != null && !mSubscribeTopicNames.isEmpty()) {
                Iterator<String> it2 = mSubscribeTopicNames.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    } else if (DynamicPushToggles.getInstance(appContext.getApplicationContext()).isEnabled(it2.next())) {
                        z = true;
                        break;
                    }
                }
                z = !z;
            } else if (!TextUtils.isEmpty(str2)) {
                z = !DynamicPushToggles.getInstance(appContext.getApplicationContext()).isEnabled(str2);
            }
            if (z) {
                String string = appContext.getString(R.string.push_log_fail_cause4);
                RequestManager.getInstance(applicationContext).addLog(new PushLog.Builder(PushLog.LogType.isFailShown, applicationContext).setDetail(string).setTitle(data.getPushTitle()).build());
                return;
            }
            // Attributes are parsed from the whole original message, not from the data block.
            if (originJsonObject.optJSONArray("attributes") != null) {
                PushAttributeModel model2 = BasicProObject.convertFromJson(new PushAttributeModel(), str);
                arrayList = model2.getAttributes();
            }
            // A missing or empty attribute list lets the message through without any match.
            if (arrayList != null && !arrayList.isEmpty()) {
                if (!matchAttributes(arrayList)) {
                    RequestManager.getInstance(applicationContext).addLog(new PushLog.Builder(PushLog.LogType.isFailShown, applicationContext).setDetail(appContext.getString(R.string.push_log_fail_cause5)).setTitle(data.getPushTitle()).build());
                    return;
                }
            }
            // A failure while building or posting the intent is logged as a failure instead of
            // the broadcast log.
            try {
                Intent intentBuildIntent2 = PushNotifier.buildIntent(data, applicationContext);
                PushNotifier.sendShowBroadcast(appContext, intentBuildIntent2);
                RequestManager.getInstance(applicationContext).addLog(new PushLog.Builder(PushLog.LogType.isBroadcast, applicationContext).setContent(applicationContext.getString(R.string.push_notify_broadcast)).build());
            } catch (Throwable th2) {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(" sendBroadcast Throwable ");
                sb4.append(th2.getLocalizedMessage());
                th2.printStackTrace();
                RequestManager.getInstance(applicationContext).addLog(new PushLog.Builder(PushLog.LogType.isFailShown, applicationContext).setDetail(sb4.toString()).setTitle(data.getPushTitle()).build());
            }
        }

    }

    /**
     * Compares the message's attributes with the user's cached attributes and logs both sides when
     * they differ. If the cache is not normal and the network is connected, a successful sync is
     * followed by one reload. If the result is still not normal it returns false, which drops the
     * message.
     */
    public boolean matchAttributes(List<PushAttributeItemModel> list) {
        AppPushAttributeResult appPushAttributeResultLoadCachedAttributes = attributeManager.loadCachedAttributes();
        if (!AppBasicProResult.isNormal(appPushAttributeResultLoadCachedAttributes) && NetworkUtils.isNetworkConnected(appContext.getApplicationContext()) && attributeManager.syncPushAttributes()) {
            appPushAttributeResultLoadCachedAttributes = attributeManager.loadCachedAttributes();
        }
        if (AppBasicProResult.isNormal(appPushAttributeResultLoadCachedAttributes)) {
            List<PushAttributeItemModel> attributes = appPushAttributeResultLoadCachedAttributes.getAttributes();
            if (!PushAttributeMatcher.matchAttributes(list, attributes)) {
                StringBuilder sb = new StringBuilder();
                // Message items are joined with no separator, while the user's items below are
                // separated by "  ||  ".
                for (PushAttributeItemModel item : list) {
                    sb.append(item.getKey());
                    sb.append(" - ");
                    sb.append(item.getValues());
                }
                String string = sb.toString();
                StringBuilder sb3 = new StringBuilder();
                for (PushAttributeItemModel item2 : attributes) {
                    sb3.append(item2.getKey());
                    sb3.append(" - ");
                    sb3.append(item2.getValues());
                    sb3.append("  ||  ");
                }
                String string2 = sb3.toString();
                String string3 = appContext.getString(R.string.push_log_server_attributes_and_user_attributes, string, string2);
                RequestManager.getInstance(this.appContext.getApplicationContext()).addLog(new PushLog.Builder(PushLog.LogType.isNoHitAttributes, appContext.getApplicationContext()).setContent(string3).build());
                return false;
            }
            return true;
        }
        return false;
    }
}
