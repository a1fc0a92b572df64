/*
 * Shows download progress for one task as a progress notification, posted under the task's id.
 * Each onUpdate rebuilds the builder from the task's current progress and total. The status value
 * picks the texts and flags, and some statuses return without posting anything.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import cn.zalrito.future.R;

import app.notification.task.TaskNotification;
import app.util.NotificationHelper;

class DspDownloadNotification extends TaskNotification {
    private final String appName;
    /**
     * Kept across updates, so a status that reaches the default branch reposts whatever builder
     * the previous update built.
     */
    private NotificationCompat.Builder builder;
    private final Context context;

    /**
     * Passes empty strings to the superclass; the visible texts are built from appName in
     * onUpdate.
     */
    DspDownloadNotification(Context context, int id, String appName) {
        super(id, "", "");
        this.context = context;
        this.appName = appName;
    }

    @Override
    public void onUpdate(boolean changed, int status, boolean isApk) {
        // Fraction of the total, or 0 when the total is not positive, which avoids dividing by
        // zero; progress 30 of total 120 gives 0.25, then 25 after scaling.
        float progress = getTotal() > 0 ? (float) getProgress() / (float) getTotal() : 0f;
        progress *= 100;
        switch (status) {
            // These statuses return before notify, so the notification already shown stays as it
            // was.
            case -4:
            case 1:
            case 5:
                return;
            case 6: {
                String waitTag = context.getString(R.string.please_wait);
                String contentTitle = context.getString(R.string.download_ing) + appName;
                String contentText = contentTitle + waitTag;
                builder = NotificationHelper.buildProgressNotification(context.getApplicationContext(), contentTitle, contentText, waitTag, null,
                        getProgress(), getTotal(), false, false);
            }
            break;
            case -2:
            case -1: {
                String contentText = context.getString(R.string.already_downloaded);
                String subText = appName;
                // The percent is truncated to an int, so 25.9 shows as 25, followed by the
                // download_pausing text.
                contentText = contentText + (int) progress + context.getString(R.string.download_pausing);
                String contentTitle = context.getString(R.string.download_ing) + appName;
                builder = NotificationHelper.buildProgressNotification(context.getApplicationContext(), contentTitle, subText, contentText, null,
                        getProgress(), getTotal(), false, false);
            }
            break;
            case -3: {
                String subText = appName;
                String contentText = context.getString(R.string.download_click_install);
                String contentTitle = context.getString(R.string.download_click_install);
                builder = NotificationHelper.buildProgressNotification(context.getApplicationContext(), contentTitle, subText,
                        contentText, null, getProgress(), getTotal(), false, false);
            }
            break;
            case 3: {
                String contentText = context.getString(R.string.already_downloaded);
                String subText = appName;
                contentText = contentText + (int) progress + "%";
                String contentTitle = context.getString(R.string.download_ing) + appName;
                // Only this case can pass true as the eighth argument, and only when the total is
                // not positive; every other case passes false.
                builder = NotificationHelper.buildProgressNotification(context.getApplicationContext(), contentTitle, subText, contentText, null,
                        getProgress(), getTotal(), getTotal() <= 0, false);
            }
            break;
            default:
                break;
        }

        // Null only until some status has produced a builder; a first update that lands in the
        // default branch posts nothing.
        if (builder == null) return;


        getNotificationManager().notify(getId(), builder.build());
    }
}
