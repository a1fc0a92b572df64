/*
 * Runs submitted Runnables one at a time, in submission order, on a single background thread. Each
 * task is wrapped so that, when it finishes, the next queued wrapper is submitted to the
 * one-thread pool. The Future of the running wrapper is kept so that `remove` or `shutDown` can
 * cancel it and move on to the next task. The static methods lock the class, and the inner
 * executor also locks itself.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SerialExecutors {
    private final static int KEEP_ALIVE = 1;
    /**
     * Names the threads `AsyncTask #1`, `AsyncTask #2` and so on; with a pool of size 1, a new
     * thread is only needed after the previous one dies.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    /**
     * Core and maximum size are both 1, so the keep-alive never applies. Only the current task is
     * normally handed to the pool; pending tasks wait in `mTasks`.
     */
    private static final ExecutorService THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(1, 1, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    private static final SerialExecutor mSerialExecutor = new SerialExecutor();

    public static synchronized void execute(Runnable runnable) {
        mSerialExecutor.execute(runnable);
    }

    public static synchronized void remove(Runnable runnable) {
        mSerialExecutor.remove(runnable);
    }

    public static synchronized void shutDown() {
        mSerialExecutor.shutDown();
    }

    /**
     * Returns the wrapper that is running, not the caller's Runnable; the wrapper is the key that
     * `mDoingTask` and `remove` look up.
     */
    public static synchronized Runnable getActiveTask() {
        return mSerialExecutor.mActive;
    }

    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        /**
         * Maps only the active wrapper to its Future, so it holds at most one entry outside a
         * cancel-and-advance step.
         */
        final SimpleArrayMap<Runnable, Future> mDoingTask = new SimpleArrayMap<>(1);
        Runnable mActive;

        /**
         * Drops the finished entry, takes the next wrapper from the queue and submits it. When the
         * queue is empty, `mActive` becomes null, which lets the next `execute` start the chain
         * again.
         */
        private synchronized void scheduleNext() {
            mDoingTask.remove(mActive);
            if ((mActive = mTasks.poll()) != null) {
                final Future<?> submit = THREAD_POOL_EXECUTOR.submit(mActive);
                mDoingTask.put(mActive, submit);
            }
        }

        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        synchronized (SerialExecutor.this) {
                            // After `remove` has cancelled this wrapper and moved on, `mActive`
                            // points elsewhere. This check then stops a late-finishing cancelled
                            // task from advancing the queue a second time.
                            if (mActive == this) {
                                scheduleNext();
                            }
                        }
                    }
                }
            });
            // Starts the chain only when nothing is running; otherwise the new wrapper waits until
            // the active one finishes.
            if (mActive == null) {
                scheduleNext();
            }
        }

        /**
         * If the argument is the running wrapper, it is cancelled with an interrupt and the next
         * task is started; otherwise the argument is removed from the pending queue by identity.
         */
        public synchronized void remove(Runnable active) {
            if (active == null) {
                return;
            }
            final Future future = mDoingTask.remove(active);
            if (future != null) {
                future.cancel(true);
                if (active == mActive) {
                    mActive = null;
                    scheduleNext();
                }
            } else {
                mTasks.remove(active);
            }
        }

        /**
         * Clears the pending tasks first, so cancelling the active one has nothing to schedule
         * next.
         */
        public synchronized void shutDown() {
            mTasks.clear();
            remove(mActive);
        }
    }
}
