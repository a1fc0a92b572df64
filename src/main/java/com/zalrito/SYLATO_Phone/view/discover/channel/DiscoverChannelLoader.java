/*
 * Fetches one page of channels per load call and hands the result back tagged with the caller's
 * load type. Every pending request is held in one CompositeDisposable, so release cancels them all
 * and drops the callback. Once disposed, a CompositeDisposable also disposes anything added to it
 * later, so loads issued after release deliver nothing.
 */
package com.zalrito.SYLATO_Phone.view.discover.channel;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.discover.model.AppDiscoverChannelResult;

import io.reactivex.observers.DisposableObserver;

import request.ChannelResultRequest;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs one channel request per load on the io scheduler and reports on the main thread. Each load
 * overwrites callback, and each result is reported with its own load's loadType.
 */
public class DiscoverChannelLoader {
    @NonNull
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Context context;
    private LoadCallback callback;

    DiscoverChannelLoader(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Runs on an io thread. A null return makes RxJava 2's map fail with a NullPointerException,
     * which reaches onError and is reported as a null result.
     */
    private AppDiscoverChannelResult loadResult(String url) {
        if (context == null) {
            return null;
        }
        ChannelResultRequest channelResultOperate = new ChannelResultRequest(context);
        return channelResultOperate.fetch(url);
    }

    @MainThread
    private void deliverResult(AppDiscoverChannelResult result, int loadType) {
        // Delivery is skipped once release has cleared the callback.
        final LoadCallback cb = callback;
        if (cb != null) {
            cb.onChannelsLoaded(result, loadType);
        }
    }

    public void release() {
        disposables.dispose();
        callback = null;
    }

    public void load(@NonNull LoadCallback loadCallback, String url, int loadType) {
        callback = loadCallback;
        // Observable.just emits the URL once, map runs the blocking fetch on io, and the single
        // result or error is delivered on the main thread.
        DisposableObserver<AppDiscoverChannelResult> observer = Observable.just(url)
                .map(new Function<String, AppDiscoverChannelResult>() {
                    @Override
                    public AppDiscoverChannelResult apply(String s) {
                        return loadResult(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<AppDiscoverChannelResult>() {
                    @Override
                    public void onNext(AppDiscoverChannelResult result) {
                        deliverResult(result, loadType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, including an exception thrown by fetch, is reported as a
                        // null result with the same load type, so the caller takes its failure
                        // path.
                        deliverResult(null, loadType);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // Tracked so that release can dispose it. Finished observers stay in the set until then.
        disposables.add(observer);
    }

    public interface LoadCallback {
        @MainThread
        void onChannelsLoaded(AppDiscoverChannelResult result, int loadType);
    }
}
