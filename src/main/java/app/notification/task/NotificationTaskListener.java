/*
 * Maps task lifecycle callbacks onto notifications in a shared NotificationStore. onPending
 * creates and stores a notification, and start, retry and progress events update it. Completion,
 * error or pause finish it. Subclasses supply createNotification and may override shouldSkip and
 * keepExisting; a skipped task never touches the store.
 */
package app.notification.task;

import task.BaseTask;
import task.TaskListener;

public abstract class NotificationTaskListener extends TaskListener {

    private final NotificationStore store;

    public NotificationTaskListener(NotificationStore store) {
        // A null store is rejected at construction, because every handler uses it.
        if (store == null) {
            throw new IllegalArgumentException("helper must not be null!");
        }
        this.store = store;
    }

    @Override
    protected void onBeforeComplete(BaseTask task) {

    }

    @Override
    protected void onPending(BaseTask task, int total, int resumed) {
        // The notification must be stored before updateStatus runs, since that only updates
        // entries already in the store.
        addTask(task);
        updateStatus(task);
    }

    @Override
    protected void onRetry(BaseTask task, Throwable error, int total, int connectRequestResult) {
        super.onRetry(task, error, total, connectRequestResult);
        updateStatus(task);
    }

    @Override
    protected void onStarted(BaseTask task) {
        super.onStarted(task);
        updateStatus(task);
    }

    @Override
    protected void onWarn(BaseTask task) {

    }

    @Override
    protected void onCompleted(BaseTask task) {
        finishTask(task);
    }

    @Override
    protected void onError(BaseTask task, Throwable error) {
        finishTask(task);
    }

    @Override
    protected void onPaused(BaseTask task, int total, int resumed) {
        finishTask(task);
    }

    @Override
    protected void onProgress(BaseTask task, int current, int total) {
        updateProgress(task, current, total);
    }


    public void addTask(BaseTask task) {
        if (shouldSkip(task)) return;
        TaskNotification taskNotification = createNotification(task);
        if (taskNotification != null) {
            store.put(taskNotification);
        }
    }

    /**
     * 任务结束，更新状态并移除对应通知
     */
    public void finishTask(BaseTask task) {
        if (shouldSkip(task)) return;
        // Status is pushed while the notification is still stored, so it is refreshed with the
        // final status before take removes it. After removal, later updates for this id are
        // ignored.
        store.updateStatus(task.getId(), task.getStatus());
        TaskNotification instance = store.take(task.getId());
        boolean keepNotification = keepExisting(task, instance);
        // By default keepExisting returns false, so the notification is cancelled. When none was
        // stored, the instance is null and the cancel is skipped.
        if (!keepNotification && instance != null) {
            instance.cancel2();
        }
    }

    public void updateStatus(BaseTask task) {
        if (shouldSkip(task)) return;
        store.updateStatus(task.getId(), task.getStatus());
    }

    public void updateProgress(BaseTask task, int current, int total) {
        if (shouldSkip(task)) return;
        // Progress values are read from the task itself; the current and total arguments are not
        // used.
        store.updateProgress(task.getId(), task.getCurrentProgress(), task.getTotalProgress());
    }

    protected abstract TaskNotification createNotification(BaseTask task);

    protected boolean shouldSkip(BaseTask task) {
        return false;
    }

    protected boolean keepExisting(BaseTask task, TaskNotification notification) {
        return false;
    }
}
