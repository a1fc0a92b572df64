/*
 * Keeps a static map from string keys to task queues, so code that shares a key shares the same
 * queue. Each queue holds tasks without duplicates, where a duplicate is any task with the same
 * integer code, because Task equality is by code alone. cancelAll dismisses every queued task and
 * drops the queue contents and any held subscription. DialogTask is one kind of task: dismissing
 * it closes its dialog and releases its listener and context, and its click handler reports
 * whether the positive button was pressed.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Registry for managing task queues associated with keys.
 */
public final class TaskRegistry {
    /**
     * ConcurrentHashMap rejects null keys, so a null key passed to getOrCreate throws
     * NullPointerException.
     */
    private static final Map<String, TaskQueue> queues = new ConcurrentHashMap<>();

    @NonNull
    public static TaskQueue getOrCreate(String key) {
        // Returns the queue already registered for the key; otherwise it creates a new queue,
        // stores it under the key and returns it.
        TaskQueue queue = queues.get(key);

        if (queue == null) {
            queue = new TaskQueue();
            queues.put(key, queue);
        }

        return queue;
    }

    public static void clearAll() {
        queues.clear();
    }

    /**
     * A queue of tasks with lifecycle management.
     */
    public static final class TaskQueue {
        /**
         * Created lazily by add and set back to null by cancelAll, so every access checks for null
         * while holding lock.
         */
        private volatile ConcurrentLinkedQueue<Task> tasks;
        @Nullable private io.reactivex.disposables.Disposable disposable;
        private final Object lock = new Object();

        /**
         * Dismisses each task before clearing, so open dialogs are closed, then sets tasks to null
         * so the next add starts a fresh queue.
         */
        public final void cancelAll() {
            synchronized (lock) {
                if (tasks != null) {
                    for (Task task : tasks) {
                        task.dismiss();
                    }

                    tasks.clear();
                    tasks = null;
                }

                if (disposable != null) {
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }

                    disposable = null;
                }
            }
        }

        public final void add(@NonNull Task task) {
            synchronized (lock) {
                if (tasks == null) {
                    tasks = new ConcurrentLinkedQueue<>();
                }

                // Because contains() compares by code, a second task with an already queued code
                // is ignored and the first one stays.
                if (!tasks.contains(task)) {
                    tasks.add(task);
                }
            }
        }

        public final void remove(@NonNull Task task) {
            synchronized (lock) {
                if (tasks != null && tasks.contains(task)) {
                    // The passed task and the queued task with its code are dismissed before it is
                    // removed. Removal matches by code, so any task with that code counts.
                    task.dismiss();
                    for (Task queued : tasks) {
                        if (queued != task && queued.equals(task)) {
                            queued.dismiss();
                        }
                    }
                    tasks.remove(task);
                }
            }
        }

        private TaskQueue() {}
    }

    /**
     * Base class for tasks.
     */
    public static abstract class Task {
        /**
         * The only field used by equals and hashCode, so two tasks with the same code count as the
         * same task in queues and hash-based collections.
         */
        final int code;

        Task(int code) {
            this.code = code;
        }

        @MainThread
        abstract void dismiss();

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Task)) return false;

            Task task = (Task) o;
            return code == task.code;
        }

        @Override
        public int hashCode() {
            return code;
        }
    }

    /**
     * Task for managing dialogs.
     */
    public static class DialogTask extends Task implements DialogInterface.OnClickListener {
        private Context context;
        private Dialog dialog;
        @Nullable
        private ResultCallback listener;

        public DialogTask(@NonNull Context context, int code) {
            super(code);
            this.context = context;
        }

        @Override
        @MainThread
        public void dismiss() {
            // Safe to call more than once: after the first call dialog, listener and context are
            // all null.
            if (this.dialog != null) {
                this.dialog.dismiss();
                this.dialog = null;
            }

            listener = null;
            context = null;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // isPositive is true only when which is BUTTON_POSITIVE; the negative and neutral
            // buttons both report false.
            boolean isPositive = which != DialogInterface.BUTTON_NEGATIVE && which == DialogInterface.BUTTON_POSITIVE;

            if (this.listener != null) {
                this.listener.onResult(isPositive);
            }
        }
    }

    interface ResultCallback {
        @MainThread
        void onResult(boolean result);
    }
}
