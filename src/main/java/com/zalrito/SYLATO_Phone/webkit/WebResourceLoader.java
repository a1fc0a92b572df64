/*
 * Runs upload tasks keyed by resource URL on a CancelableTaskExecutor and reports the results
 * through LoadCallback. load lazily builds the executor and the callback map, then wraps the
 * request in a LoadTask. That task's call() posts the file name to the group image upload URL and
 * turns a normal reply into a result carrying the upload id. Tasks can be cancelled one by one or
 * all at once by URL. release clears the executor and the map, so a later load starts afresh.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostPicUploadResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import app.http.UploadFieldKeys;
import app.http.WebServiceResult;
import app.util.CommonParams;

/**
 * Web 资源加载工具
 */
public final class WebResourceLoader {
    /**
     * Keys are resource URLs, so a second load with the same URL replaces the earlier callback.
     * cancelAll iterates over these keys.
     */
    private Map<String, MainThreadCallback> callbacks;
    /**
     * 按资源 url 作为 key 执行任务，便于取消任务
     */
    @Nullable
    private CancelableTaskExecutor<LoadResult> taskExecutor = null;

    /**
     * 加载单个资源（主线程调用）
     */
    @MainThread
    public synchronized final void load(@NonNull LoadRequest request, @Nullable LoadCallback callback,
                                        @NonNull Context context) {
        // Both are created on demand, so load works again after release.
        if (taskExecutor == null) {
            taskExecutor = new CancelableTaskExecutor<>();
        }
        if (callbacks == null) {
            callbacks = new ConcurrentHashMap<>();
        }

        final String resourceUrl = request.url;
        final LoadTask task = new LoadTask(request, context);
        if (callback != null) {
            MainThreadCallback mainCallback = new MainThreadCallback(callback);
            callbacks.put(resourceUrl, mainCallback);
        }

        // The executor's callback forwards results directly. onError reports FAILED with the task
        // id, and onCancel interrupts the task's pending future and its cancelable.
        boolean exec = taskExecutor.execute(resourceUrl, task, new CancelableTaskExecutor.Callback<LoadResult>() {
            @Override
            public void onComplete(@Nullable LoadResult result) {
                // A null result from the executor is not reported.
                if (callback != null && result != null) {
                    callback.onLoaded(result);
                }
            }

            @Override
            public void onError(@NonNull String taskId) {
                if (callback != null) {
                    callback.onLoaded(LoadResult.failed(taskId));
                }
            }

            @Override
            public void onCancel(@NonNull String taskId) {
                task.cancelTask();
            }
        });
        // The caller also hears at once: status 0 if the executor accepted the task, or FAILED
        // (-2) if it refused it.
        if (callback != null) {
            int fallbackStatus = exec ? 0 : LoadResult.FAILED;
            LoadResult result = new LoadResult(resourceUrl, fallbackStatus, null);
            callback.onLoaded(result);
        }
    }

    /**
     * 取消全部资源加载任务
     */
    public final void cancelAll() {
        // Does nothing unless load has run since the last release. Cancelling goes only through
        // the executor, so the map entries stay.
        if (taskExecutor != null && callbacks != null) {
            Set<String> set = callbacks.keySet();
            for (String key : set) {
                cancel(key);
            }
        }
    }

    /**
     * 取消任务
     */
    final void cancel(@NonNull String resourceUrl) {
        if (taskExecutor != null) {
            taskExecutor.cancel(resourceUrl);
        }
    }

    /**
     * After release, cancel and cancelAll do nothing until the next load.
     */
    public final void release() {
        if (taskExecutor != null) {
            taskExecutor.clear();
            taskExecutor = null;
        }

        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
        }
    }

    public static class LoadRequest {
        @NonNull
        final String url, fileName;
        @Nullable
        final String md5, extra;
        @NonNull
        final String type;
        final int priority;
        @Nullable
        File file;

        private LoadRequest(@NonNull String url, @NonNull String fileName, @Nullable String md5,
                    @Nullable String extra, @NonNull String type, int priority, @Nullable File file) {
            this.url = url;
            this.fileName = fileName;
            this.md5 = md5;
            this.extra = extra;
            this.type = type;
            this.priority = priority;
            this.file = file;
        }

        public static LoadRequest create(@NonNull String url, @NonNull String fileName, @NonNull String type) {
            // Requests made here carry no md5, extra or file and use priority 2.
            return new LoadRequest(url, fileName, null, null, type, 2, null);
        }
    }

    public static class LoadResult {
        /**
         * Status values are FAILED -2, CANCELED -1, 0 when a task was accepted, and 1 when the
         * upload completed.
         */
        public static final int FAILED = -2;

        /**
         * 被取消
         */
        public static final int CANCELED = -1;

        @NonNull
        public final String url;
        public final int status;

        /**
         * Holds the upload id on success and is null otherwise.
         */
        @Nullable
        public String path;
        /**
         * Set to -1 by the only constructor.
         */
        public final int fallbackStatus;

        LoadResult(@NonNull String url, int status, @Nullable String path) {
            this.url = url;
            this.status = status;
            this.path = path;
            this.fallbackStatus = -1;
        }

        static LoadResult failed(@NonNull String url) {
            return new LoadResult(url, FAILED, null);
        }

        static LoadResult cancelled(@NonNull String url) {
            return new LoadResult(url, CANCELED, null);
        }
    }

    public interface LoadCallback {
        void onLoaded(@NonNull LoadResult result);
    }

    /**
     * Runs on a worker thread for one request. It also listens for dialog confirmations, recording
     * the choice and waking threads that wait on its lock.
     */
    class LoadTask extends LockHolder implements Callable<LoadResult>, ConfirmDialogManager.ConfirmListener {
        @NonNull
        private final LoadRequest request;
        @NonNull
        private final Context appContext;
        @Nullable
        private Future<Void> pendingFuture;
        @Nullable
        private Cancelable cancelable;

        private int status = -2;

        private boolean cancelRequested = false;

        LoadTask(@NonNull LoadRequest loadRequest, @NonNull Context context) {
            this.request = loadRequest;
            // The application context is kept so the task holds no reference to an activity
            // context passed in.
            this.appContext = context.getApplicationContext();
        }

        @Override
        public void onConfirm(boolean confirm) {
            this.cancelRequested = confirm;
            this.notifyWaiters();
        }

        /**
         * 取消任务
         */
        void cancelTask() {
            // Each reference is cleared after cancelling, so a second call does nothing.
            if (pendingFuture != null) {
                pendingFuture.cancel(true);
                pendingFuture = null;
            }
            if (cancelable != null) {
                cancelable.cancel();
                cancelable = null;
            }
        }

        @WorkerThread
        @NonNull
        @Override
        public LoadResult call() throws Exception {
            // Uploads the local file (fileName) as "pic"; a completed result carries the upload id.
            String uploadUrl = SnsApi.getInstance().getCommonApi().getInfo().getGroup_img_one_upload_url();
            Map<String, String> params = CommonParams.getBaseParams(appContext);
            params.put(UploadFieldKeys.keyFor("pic"), request.fileName);
            WebServiceResult webResult = AppService.getInstance().forwardTwitter(uploadUrl, params);
            // A null reply, an unsuccessful reply, or a converted result that is not normal all
            // end in FAILED with the request URL.
            if (webResult != null && webResult.isSuccess()) {
                AppPostPicUploadResult upload = AppBasicProResult.convertFromWebResult(new AppPostPicUploadResult(), webResult);
                if (AppBasicProResult.isNormal(upload)) {
                    return new LoadResult(request.url, 1, upload.getId());
                }
            }
            return LoadResult.failed(request.url);
        }
    }

    /**
     * Wraps a callback so that every result is delivered on the main looper, whatever thread calls
     * onLoaded.
     */
    static class MainThreadCallback implements LoadCallback {
        private LoadCallback delegate;

        MainThreadCallback(LoadCallback callback) {
            this.delegate = callback;
        }

        @Override
        public void onLoaded(@NonNull final LoadResult result) {
            // A new Handler is made per call, and results are posted to the main thread's queue in
            // call order.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onLoaded(result);
                    }
                }
            });
        }
    }
}
