/*
 * Runs doInBackground on a shared cached pool of daemon threads (or on a given executor) and hands
 * progress and the result to the main thread through one Handler on the main looper.
 * executeOnExecutor moves the task from PENDING to RUNNING, calls onPreExecute on the calling
 * thread, then submits a FutureTask whose done() posts the result. The posted runnable calls
 * onCancelled or onPostExecute and only then marks the task FINISHED. A task can be executed once.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background task: doInBackground runs on a worker thread, onPreExecute,
 * onProgressUpdate, onPostExecute and onCancelled run on the main thread. A task runs once;
 * cancel stops the delivery of its result (onCancelled is called instead of onPostExecute).
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {

    public enum TaskStatus {
        PENDING,
        RUNNING,
        FINISHED
    }

    /** Read once on the main thread at start so that the main-thread handler is made there. */
    public static int taskFlag = 0;

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    /**
     * Threads are created on demand and reused, each named with a rising counter; as daemons they
     * do not keep the JVM alive.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BaseAsyncTask #" + THREAD_COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final FutureTask<Result> future;
    /**
     * Written on the calling thread and on the main thread and readable from any thread, hence
     * volatile.
     */
    private volatile TaskStatus status = TaskStatus.PENDING;
    /**
     * Set by cancel before the future is cancelled, and read on the main thread when progress or
     * the result is delivered.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Stored before the future is submitted, so the worker's call() sees the arguments passed to
     * execute.
     */
    private volatile Params[] params;

    public BaseAsyncTask() {
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                // done() runs on the thread that completes the future: the worker after call()
                // returns or throws, or the thread that calls cancel.
                Result result = null;
                try {
                    result = get();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    // A failure inside doInBackground is rethrown on that thread, so no result is
                    // posted for it.
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    // delivered as onCancelled below
                }
                // After an interrupt or a cancellation, result stays null; for example, a task
                // cancelled before it starts reaches onCancelled(null).
                postResult(result);
            }
        };
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final TaskStatus getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * The flag is set even when future.cancel returns false because the work already finished; if
     * the result has not yet been delivered on the main thread, onCancelled then runs in place of
     * onPostExecute.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    @SafeVarargs
    public final BaseAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(POOL, params);
    }

    @SafeVarargs
    public final BaseAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        // A second execute throws, even after the task is FINISHED.
        if (status != TaskStatus.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = TaskStatus.RUNNING;
        // onPreExecute runs before the params are stored and the task is submitted, so it always
        // precedes doInBackground.
        onPreExecute();
        this.params = params;
        executor.execute(future);
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Progress published after cancel is dropped, but progress already posted is still
        // delivered.
        if (!isCancelled()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    private void postResult(final Result result) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked when the runnable runs, not when it is posted.
                if (isCancelled()) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
                // FINISHED is set only after the callback returns, so getStatus reads RUNNING
                // inside onPostExecute and onCancelled.
                status = TaskStatus.FINISHED;
            }
        });
    }
}
