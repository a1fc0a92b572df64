/*
 * Fetches the discover page data off the main thread and hands it back on the main thread through
 * a LoadCallback. load stores the callback and load type, then runs fetchDiscoverResult on the IO
 * scheduler inside a one-item Observable. Any result goes to notifyResult on the main thread, and
 * an error goes there as null; notifyResult forwards it with the stored load type. dispose cancels
 * pending subscriptions and drops the callback, so results that arrive afterwards are discarded.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.view.discover.model.AppDiscoverResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import io.reactivex.Observable;

import request.ChannelResultRequest;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.functions.Function;

public class DiscoverLoader {

    @NonNull
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private Context context;

    private LoadCallback callback;

    // 0: request, 1: refresh
    private int loadType = 0;

    public interface LoadCallback {
        @MainThread
        void onResult(AppDiscoverResult result, int loadType);
    }

    DiscoverLoader(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Runs on the IO thread. The URL is read from the shared SnsApi config. Any exception on that
     * chain is swallowed and treated as an empty URL, and an empty URL falls back to the default
     * from a fresh AppCommonApiModel. Returns null when no context is set.
     */
    private AppDiscoverResult fetchDiscoverResult() {
        if (context == null) {
            return null;
        }
        String url = "";
        try {
            url = SnsApi.getInstance().getCommonApi().getInfo().getDiscover_url();
        } catch (Exception e) {
            e.printStackTrace();
            url = "";
        }

        if (TextUtils.isEmpty(url)) {
            AppCommonApiModel commonModel = new AppCommonApiModel();
            url = commonModel.getDiscover_url();
        }

        ChannelResultRequest request = new ChannelResultRequest(context);
        return request.request(url);
    }

    @MainThread
    private void notifyResult(AppDiscoverResult result) {
        if (callback != null) {
            callback.onResult(result, loadType);
        }
    }

    public void dispose() {
        // clear, unlike dispose, leaves the container usable, so load may be called again after
        // dispose.
        compositeDisposable.clear();
        callback = null;
    }

    public void load(@NonNull LoadCallback callback, int loadType) {
        this.callback = callback;
        this.loadType = loadType;
        // The just("") item is only a trigger that map ignores. subscribeOn(io) moves the fetch
        // off the main thread, and observeOn delivers onNext and onError on the main thread, as
        // the MainThread callback requires.
        DisposableObserver<AppDiscoverResult> disposable = Observable.just("")
                .map(new Function<String, AppDiscoverResult>() {
                    @Override
                    public AppDiscoverResult apply(String string) {
                        return fetchDiscoverResult();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<AppDiscoverResult>() {
                    @Override
                    public void onNext(AppDiscoverResult appDiscoverResult) {
                        notifyResult(appDiscoverResult);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failure reaches the callback as a null result, and so does a null
                        // fetch result, because RxJava's map turns a null return into an error.
                        // Callers must treat null as failure.
                        notifyResult(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        compositeDisposable.add(disposable);
    }
}
