/*
 * Turns a parsed push payload into an intent, then displays it on the main thread. buildIntent
 * places the data model under ARG_DATA in a package-scoped intent. sendShowBroadcast does not
 * broadcast that intent. It posts a task to the main looper that logs the step, reads the model
 * back, updates the launcher badge and calls PushSender.showPush with the current show mode.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.utils.shortcutbadger.BadgerUtils;

import push.timedad.RequestManager;

public class PushNotifier {
    /**
     * A single static handler on the main looper, so every display task runs on the UI thread in
     * the order posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 将Mqtt获得的内容加入到Intent
     * @param dataModel 被订阅者所获得的Mqtt内容
     */
    public static final Intent buildIntent(PushDataModel dataModel, Context context) {
        Intent intent = new Intent("com.zalrito.SYLATO_Phone.view.pushpro.PushPresentationReceiver");
        intent.setExtrasClassLoader(PushDataModel.class.getClassLoader());
        // The cast needs PushDataModel to be Parcelable; otherwise it throws, and PushArriveTask
        // catches that and logs a failure.
        intent.putExtra("ARG_DATA", (Parcelable) dataModel);
        intent.setPackage(context.getPackageName());
        intent.setAction("com.zalrito.SYLATO_Phone.view.pushpro.PushPresentationReceiver");
        return intent;
    }

    public static void sendShowBroadcast(final Context context, final Intent pushIntent) {
        // The work runs later, so exceptions inside run are not caught by the caller's try block.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Logged before the null checks, so an entry is written even when nothing is
                // shown.
                RequestManager.getInstance(context).addLog(new PushLog.Builder(PushLog.LogType.isBroadcast, context).setContent(context.getString(R.string.push_show_broadcast)).build());

                if (pushIntent == null) {
                    return;
                }
                PushDataModel dataModel = pushIntent.getParcelableExtra("ARG_DATA");
                if (dataModel == null) {
                    return;
                }
                new StringBuilder().append("PushPresentationReceiver is MainLooper : ").append(Looper.myLooper() == Looper.getMainLooper());
                BadgerUtils.setBadger(context);
                PushSender.showPush(context, dataModel, PushSender.getShowMode(context));
            }
        });
    }
}
