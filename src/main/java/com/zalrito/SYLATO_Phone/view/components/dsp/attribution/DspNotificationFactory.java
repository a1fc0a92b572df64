/*
 * Supplies the NotificationTaskListener base with a DspDownloadNotification for each download
 * task, keyed by the task's id and sharing the handler's notification store.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.content.Context;

import app.notification.task.NotificationStore;
import app.notification.task.NotificationTaskListener;
import app.notification.task.TaskNotification;
import task.BaseTask;

/**
 * 广告下载通知的创建
 */
class DspNotificationFactory extends NotificationTaskListener {
    private final Context context;
    private String appName;

    DspNotificationFactory(NotificationStore notificationCache, Context context) {
        super(notificationCache);
        this.context = context;
    }

    @Override
    protected TaskNotification createNotification(BaseTask downloadTask) {
        // Reads appName when each notification is created, so a later change affects only new
        // tasks.
        return new DspDownloadNotification(context, downloadTask.getId(), appName);
    }
}
