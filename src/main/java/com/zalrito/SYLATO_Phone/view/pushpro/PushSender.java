package com.zalrito.SYLATO_Phone.view.pushpro;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.view.push.FakePushActivity;

import app.util.NotificationHelper;
import push.timedad.ParcelableBundles;
import push.timedad.RequestManager;

/**
 * Shows a push as a notification. A tap opens FakePushActivity with the push model (stored the
 * way ParcelableBundles reads it) and the notification id, and that screen routes to the push's
 * target. Whether a notification can be shown at all is the show mode.
 */
public final class PushSender {

    /** Notifications are allowed: the push is shown. */
    public static final int MODE_SHOW = 0;
    /** Notifications are blocked for the app: the push is only logged. */
    public static final int MODE_BLOCKED = 1;

    private PushSender() {
    }

    public static int getShowMode(Context context) {
        return NotificationHelper.canPostNotifications(context) ? MODE_SHOW : MODE_BLOCKED;
    }

    /** The config a debug push is sent with: the current show mode. */
    public static int getPushConfig(Context context) {
        return getShowMode(context);
    }

    /** Sends a push built on the device (debug pushes) the way an arrived one is shown. */
    public static void sendPush(Context context, PushDataModel model, int config) {
        showPush(context, model, config);
    }

    public static void showPush(Context context, PushDataModel model, int showMode) {
        if (model == null) {
            return;
        }
        showPushNotification(context, model, notificationIdOf(model), showMode);
    }

    public static void showPushNotification(Context context, PushDataModel model, int notifyId) {
        showPushNotification(context, model, notifyId, getShowMode(context));
    }

    private static void showPushNotification(Context context, PushDataModel model, int notifyId, int showMode) {
        if (context == null || model == null) {
            return;
        }
        if (showMode != MODE_SHOW) {
            RequestManager.getInstance(context).addLog(new PushLog.Builder(PushLog.LogType.isFailShown, context)
                    .setTitle(model.getPushTitle()).build());
            return;
        }
        Intent intent = new Intent(context, FakePushActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle extras = new Bundle();
        ParcelableBundles.putParcelable(extras, model);
        extras.putBoolean("isPush", true);
        extras.putBoolean("isPushTmpFlag", true);
        extras.putInt("pushId", notifyId);
        intent.putExtras(extras);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = model.getPushTitle() == null ? "" : model.getPushTitle();
        String content = model.getPushSummaries() == null ? "" : model.getPushSummaries();
        long postTime = model.getPushTime() > 0 ? model.getPushTime() : System.currentTimeMillis();
        NotificationHelper.showNotification(context, notifyId, title, title, content, pendingIntent,
                false, postTime, false, null);
        RequestManager.getInstance(context).addLog(new PushLog.Builder(PushLog.LogType.isShown, context)
                .setTitle(title).build());
    }

    private static int notificationIdOf(PushDataModel model) {
        String key = !TextUtils.isEmpty(model.getPushId()) ? model.getPushId()
                : !TextUtils.isEmpty(model.getPushPk()) ? model.getPushPk() : model.getPushTitle();
        return key == null ? 0 : key.hashCode();
    }
}
