/*
 * Holds a notification's id, text and progress, and tracks status changes. Through onUpdate,
 * subclasses learn whether status or progress moved since the last refresh.
 */
package app.notification.task;

import android.app.NotificationManager;
import android.content.Context;

import com.zalrito.SYLATO_Phone.SYLATOApplication;

public abstract class TaskNotification {
    private NotificationManager notificationManager;

    private int total, progress;
    private int status = 0;
    private int lastStatus = 0;
    private String text;
    private int id;
    private String title;

    public TaskNotification(int notificationId, String title, String text) {
        this.id = notificationId;
        this.title = title;
        this.text = text;
    }

    protected NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // The system NotificationManager is fetched from the application instance on first use
            // and cached.
            notificationManager = (NotificationManager) SYLATOApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void setProgress(int cur, int total) {
        this.progress = cur;
        this.total = total;
        refresh(true);
    }

    public abstract void onUpdate(boolean statusChanged, int status, boolean progressChanged);

    public void cancel2() {
        getNotificationManager().cancel(id);
    }

    public int getId() {
        return this.id;
    }

    public int getProgress() {
        return progress;
    }

    public int syncStatus() {
        lastStatus = status;
        return status;
    }

    public int getTotal() {
        return this.total;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean hasStatusChanged() {
        return lastStatus != status;
    }

    public void refresh(boolean progressChanged) {
        // Java evaluates arguments left to right, so the change flag is computed before syncStatus
        // overwrites lastStatus. For example, with lastStatus 0 and status 3, the first refresh
        // reports true and 3, and the next reports false.
        onUpdate(hasStatusChanged(), syncStatus(), progressChanged);
    }
}
