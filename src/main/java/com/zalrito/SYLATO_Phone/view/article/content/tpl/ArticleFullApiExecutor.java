/*
 * Runs the loading tasks for one article in parallel and delivers one merged Bundle to the
 * caller's Callback on the main thread. composeAllTasks pairs each task with a step flag, and
 * execute wraps each task in a timeout with a fallback Bundle. Every emitted Bundle is filed by
 * its flag in allTaskResult, and tryRunCallback then checks whether enough has arrived. The
 * full-content result (flag 2) is required, while the dynamic template result (flag 0) is waited
 * for only up to MAX_DYNAMIC_TPL_MILLISECOND_TIMEOUT after execute starts. The callback is
 * registered per article key in mCallbackInfo and removed once it has run, so each registration
 * fires at most once.
 */
package com.zalrito.SYLATO_Phone.view.article.content.tpl;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTplInfoModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class ArticleFullApiExecutor {
    /**
     * Used twice: as the delay of the marker task and as the cutoff after which tryRunCallback
     * stops waiting for the template.
     */
    static final long MAX_DYNAMIC_TPL_MILLISECOND_TIMEOUT = 2000;
    /**
     * Per-task limit; a task still silent after this long is replaced by its fallback Bundle.
     */
    private static final long MAX_TOTAL_MILLISECOND_TIMEOUT = 6000;
    /**
     * Created lazily by execute and disposed and dropped by destroy, so a later execute builds a
     * fresh one.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Set by execute just before the tasks are subscribed; tryRunCallback measures the template
     * wait from this point.
     */
    private long mStartingTime;
    /**
     * Guards allTaskResult, because a SparseArray is not synchronized on its own; execute,
     * putResult and tryRunCallback take it.
     */
    private final Object mLockObj = new Object();
    @NonNull
    private final SparseArray<Bundle> allTaskResult = new SparseArray<>();
    @NonNull
    private final ConcurrentHashMap<String, Pair<Callback, Boolean>> mCallbackInfo = new ConcurrentHashMap<>();

    ArticleFullApiExecutor() {
        printInfo("-------> create !!!");
    }

    public interface Callback {
        void onComplete(@Nullable Bundle bundle);
    }

    /**
     * Example: an article whose template info has both a name and a url yields three entries, with
     * flags 0, 3 and 2; if either is empty, only the full-content task with flag 2 is added.
     */
    private Map<Flowable<Bundle>, Integer> composeAllTasks(@NonNull ArticleModel articleModel, @Nullable String apiParam) {
        printInfo("composeAllTasks --------------> pk: " + articleModel.getPk() + " - title: " + articleModel.getTitle());
        HashMap hashMap = new HashMap();
        ArticleTplInfoModel articleTplInfo = articleModel.getArticleTplInfo();
        if (articleTplInfo != null) {
            String url = articleTplInfo.getUrl();
            String name = articleTplInfo.getName();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                hashMap.put(Flowable.fromCallable(new GetDynamicTplCallable(url, name)), 0);
                // Marker task that signals the end of the dynamic template wait
                Bundle bundle = new Bundle();
                bundle.putInt(ArticleEntitiesKeys.NEWS_LOAD_STEP_FLAG_KEY, 3);
                // The marker carries only its flag, so putResult files it under 3. Its delay
                // starts after mStartingTime is set, so the tryRunCallback that follows it always
                // sees the elapsed time past the cutoff; this is what ends the wait when the
                // template is slow.
                hashMap.put(Flowable.just(bundle).delay(MAX_DYNAMIC_TPL_MILLISECOND_TIMEOUT, TimeUnit.MILLISECONDS), 3);
            }
        }
        hashMap.put(Flowable.fromCallable(new GetFullApiCallable(articleModel, apiParam)), 2);
        return hashMap;
    }

    /**
     * Null and empty Bundles, and any without a step flag, are ignored because there is no slot to
     * file them under.
     */
    private void putResult(@Nullable Bundle bundle) {
        synchronized (this.mLockObj) {
            if (bundle != null) {
                if (!bundle.isEmpty()) {
                    int i = bundle.getInt(ArticleEntitiesKeys.NEWS_LOAD_STEP_FLAG_KEY, -1);
                    if (i == -1) {
                        return;
                    }
                    this.allTaskResult.put(i, bundle);
                }
            }
        }
    }

    /**
     * Removing the entry after the call means any later tryRunCallback for the same key finds no
     * callback and delivers nothing again.
     */
    private void runCallback(@Nullable Callback callback, @NonNull String articlePk, @Nullable Bundle bundle) {
        if (callback != null) {
            callback.onComplete(bundle);
            try {
                this.mCallbackInfo.remove(articlePk);
                printInfo("-------> runCallback articlePk: " + articlePk);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs after every stored result and once more when the stream ends. Example: full content
     * arrives at 800 ms while the template is still pending, so nothing is delivered. At 2000 ms
     * the marker triggers this method again, the elapsed check passes, and the callback gets the
     * Bundle without a template path.
     */
    private void tryRunCallback() {
        synchronized (this.mLockObj) {
            Bundle bundle = this.allTaskResult.get(2);
            if (bundle == null) {
                printInfo("tryRunCallback-------> 1");
                return;
            }
            String articlePk = bundle.getString(ArticleEntitiesKeys.ARTICLE_PK_KEY);
            if (TextUtils.isEmpty(articlePk)) {
                printInfo("tryRunCallback-------> is error !");
                return;
            }
            // A missing entry, because the callback was already delivered or the executor was
            // destroyed, leaves callback null, and every branch below then does nothing.
            Pair<Callback, Boolean> pair = this.mCallbackInfo.get(articlePk);
            Callback callback = pair != null ? pair.first : null;
            boolean waitForDynamicTpl = pair != null ? pair.second.booleanValue() : false;
            ArticleFullContentModel articleFullContentModel = (ArticleFullContentModel) bundle.getParcelable(ArticleEntitiesKeys.NEWS_FULL_RESULT_KEY);
            // A null model also covers the fallback Bundle from a failed or timed-out full-content
            // task, which carries only the flag and the key; in that case the caller receives
            // null.
            if (articleFullContentModel == null) {
                printInfo("tryRunCallback-------> 2");
                runCallback(callback, articlePk, null);
                return;
            } else if (!waitForDynamicTpl) {
                printInfo("tryRunCallback-------> 3");
                runCallback(callback, articlePk, bundle);
                return;
            } else {
                Bundle dynamicTplResult = this.allTaskResult.get(0);
                if (dynamicTplResult != null) {
                    printInfo("tryRunCallback-------> 4");
                    // The template Bundle's keys, including the web URI path, are merged into the
                    // full-content Bundle so the caller reads both from one object.
                    bundle.putAll(dynamicTplResult);
                    runCallback(callback, articlePk, bundle);
                    return;
                } else if (SystemClock.elapsedRealtime() - this.mStartingTime >= MAX_DYNAMIC_TPL_MILLISECOND_TIMEOUT) {
                    printInfo("tryRunCallback-------> 5");
                    runCallback(callback, articlePk, bundle);
                }
            }
        }
    }

    /**
     * Cancels pending tasks and forgets stored results and registered callbacks, so this
     * executor's tasks deliver nothing afterward.
     */
    public void destroy() {
        CompositeDisposable compositeDisposable = this.mCompositeDisposable;
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            this.mCompositeDisposable = null;
        }
        this.allTaskResult.clear();
        this.mCallbackInfo.clear();
        printInfo("-----------> destroy!!!");
    }

    public void execute(@NonNull ArticleModel articleModel, @Nullable String apiParam, @NonNull Callback callback) {
        String pk = articleModel.getPk();
        // An article without a key gets one from the current uptime, so its callback can still be
        // registered and found again.
        if (TextUtils.isEmpty(pk)) {
            pk = String.valueOf(SystemClock.elapsedRealtime());
            articleModel.setPk(pk);
        }
        final String articlePk = pk;
        final Map<Flowable<Bundle>, Integer> allTasks = composeAllTasks(articleModel, apiParam);
        // containsValue(0) is true only when composeAllTasks added the template task, and that
        // flag decides whether tryRunCallback waits for the template.
        this.mCallbackInfo.put(articlePk, new Pair<>(callback, Boolean.valueOf(allTasks.containsValue(0))));
        this.mStartingTime = SystemClock.elapsedRealtime();
        // Results stored for an earlier article are dropped before this article's tasks run.
        synchronized (this.mLockObj) {
            this.allTaskResult.clear();
        }
        if (this.mCompositeDisposable == null) {
            this.mCompositeDisposable = new CompositeDisposable();
        }
        // Each task runs in parallel on the computation scheduler; the results are merged back
        // into one sequence and handled on the main thread, so putResult and tryRunCallback run
        // there.
        this.mCompositeDisposable.add(Flowable.fromIterable(allTasks.keySet()).parallel().runOn(Schedulers.computation()).flatMap(new Function<Flowable<Bundle>, Publisher<Bundle>>() {
            @Override
            public Publisher<Bundle> apply(Flowable<Bundle> task) {
                Integer stepFlag = allTasks.get(task);
                if (stepFlag == null) {
                    return task;
                }
                // Fallback result emitted when the task fails or times out
                Bundle bundle = new Bundle();
                bundle.putInt(ArticleEntitiesKeys.NEWS_LOAD_STEP_FLAG_KEY, stepFlag.intValue());
                bundle.putString(ArticleEntitiesKeys.ARTICLE_PK_KEY, articlePk);
                // onErrorReturnItem turns a failure into a normal emission, so one failing task
                // does not end the others and the slot for its flag is still filled.
                return task.timeout(ArticleFullApiExecutor.MAX_TOTAL_MILLISECOND_TIMEOUT, TimeUnit.MILLISECONDS).onErrorReturnItem(bundle);
            }
        }).sequential().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() {
                ArticleFullApiExecutor.this.printInfo("!!!doFinally ------>");
                // Last chance to deliver, once every task has finished, errored or been cancelled.
                ArticleFullApiExecutor.this.tryRunCallback();
            }
        }).subscribe(new Consumer<Bundle>() {
            @Override
            public void accept(Bundle bundle) {
                ArticleFullApiExecutor.this.putResult(bundle);
                ArticleFullApiExecutor.this.tryRunCallback();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Reached only if an error escapes the per-task fallback; the error is logged and
                // never delivered to the callback.
                ArticleFullApiExecutor.this.printInfo("Consumer<Throwable> -----> " + (throwable != null ? throwable.getMessage() : null));
            }
        }));
    }

    private void printInfo(String message) {
    }

    /**
     * Source-only grouping of the step flags used as keys in allTaskResult: 0 for the template, 2
     * for the full content and 3 for the wait marker.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NewsLoadTraceStepFlag {
        public static final int LOAD_DYNAMIC_TPL = 0;
        public static final int LOAD_FULL_API = 2;
        public static final int TASK_TIME_LIMIT_UP_FLAG = 3;
    }
}
