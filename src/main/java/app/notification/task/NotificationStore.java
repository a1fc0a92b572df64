/*
 * Keeps task notifications keyed by id and forwards status and progress updates to the stored one;
 * updates for an unknown id are ignored.
 */
package app.notification.task;

import android.util.SparseArray;

public class NotificationStore<T extends TaskNotification> {

    private final SparseArray<T> items = new SparseArray<>();

    public void put(T t) {
        items.remove(t.getId());
        items.put(t.getId(), t);
    }

    public T take(int id) {
        T t = get(id);
        if (t != null) items.remove(id);
        return t;
    }

    public void updateStatus(int taskId, int status) {
        T t = get(taskId);
        if (t == null) return;
        t.setStatus(status);
        t.refresh(false);
    }

    public void updateProgress(int taskId, int progress, int total) {
        T t = get(taskId);
        if (t == null) return;
        // Any progress report forces status 3 before setProgress, whose refresh then reports the
        // status change.
        t.setStatus(3);
        t.setProgress(progress, total);
    }

    public T get(int taskId) {
        return items.get(taskId);
    }
}
