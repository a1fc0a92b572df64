/*
 * Plays the GIFs of one list item one after another, each once. initGifs finds the item's bound
 * view holder, clears any earlier run and queues its image views and GIF URLs, paired by order;
 * startPlayGif then starts the chain. Each load goes through Glide into a GifTarget whose
 * animation-end or failure callback starts the next load, so one GIF plays at a time. A first pass
 * reads files already in the Universal Image Loader disk cache, and entries that fail in it are
 * retried in a second pass. release stops and rewinds every started GIF and sets the shared
 * stopped flag, which ends the chain at its next step.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import cn.zalrito.future.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import common.GlideHelper;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 控制资讯GIF播放的策略类
 */
public final class FlockPlayGifHelper {

    /**
     * 待加载GIF的图片控件
     */
    @Nullable
    private ConcurrentLinkedQueue<FlockItemImageView> pendingGifViews;
    /**
     * The n-th URL belongs to the n-th view in pendingGifViews. Both queues shrink as loads are
     * taken, and release sets them to null.
     */
    @Nullable
    private ConcurrentLinkedQueue<String> pendingGifUrls;
    //原子操作中断标记
    @NonNull
    private final AtomicBoolean stopped = new AtomicBoolean(true);
    /**
     * Holds views whose first-pass load failed, in the same order as failedGifUrls, for the second
     * pass.
     */
    @NonNull
    private final ConcurrentLinkedQueue<FlockItemImageView> failedGifViews = new ConcurrentLinkedQueue<>();
    @NonNull
    private final ConcurrentLinkedQueue<String> failedGifUrls = new ConcurrentLinkedQueue<>();

    /**
     * Every started load is kept so release can stop its animation. Entries are dropped on release.
     */
    @NonNull
    private ArrayList<GifTarget> gifTargets = new ArrayList<>();

    //debug
    private int recursiveNum = 0;

    /**
     * stopped starts true, so no chain can run before startPlayGif clears it.
     */
    FlockPlayGifHelper() {
    }

    private interface OnAllLoadedListener {
        void onAllLoaded();
    }

    @Nullable
    private static FlockItemHolder findItemHolder(@NonNull FlockAdapter adapter, int pos) {
        if (pos < 0) {
            return null;
        }
        int headerLayoutCount = adapter.getHeaderLayoutCount();
        FaceCropLogger.log("FlockPlayGifHelper headerLayoutCount: " + headerLayoutCount);
        RecyclerView recyclerView = adapter.getRecyclerView();
        if (recyclerView == null) {
            return null;
        }
        // Header views come first in the RecyclerView, so the item position is shifted by their
        // count. A holder that is unbound or of another type yields null.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(pos + headerLayoutCount);
        if (viewHolder instanceof FlockItemHolder) {
            return (FlockItemHolder) viewHolder;
        }
        return null;
    }

    private void loadGif(@NonNull FlockItemImageView imageView, @NonNull String gifUrl, boolean isOnlyFromCache, @NonNull GifLoadCallback loadCallback) {
        ImageView mGifDrawImageView = imageView.getImageView();
        ViewGroup.LayoutParams params = mGifDrawImageView.getLayoutParams();
        FaceCropLogger.log("loadFlockItemGif params.width: " + params.width);
        // A view with no laid-out size is skipped by reporting success at once. This moves the
        // chain on synchronously, so a run of such views recurses on the call stack.
        if (params.width <= 0 || params.height <= 0) {
            loadCallback.onSuccess();
            return;
        }
        Context context = mGifDrawImageView.getContext();

        RequestBuilder<GifDrawable> gifDrawable = GlideHelper.withContext(context).asGif();
        final File diskCacheFile = DiskCacheUtils.findInCache(gifUrl, ImageLoader.getInstance().getDiskCache());
        // 已有磁盘缓存且只从缓存加载时直接读取缓存文件，否则按地址加载
        final RequestOptions requestOptions;
        // Only a first-pass load whose URL is already in the disk cache reads that local file,
        // without Glide's disk cache. Every other load, including a first-pass load with no cached
        // file, fetches the URL with full disk caching and no memory cache.
        if (diskCacheFile != null && isOnlyFromCache) {
            FaceCropLogger.log("loadFlockItemGif-----> isOnlyFromCache: true \ngifFile : " + diskCacheFile);
            requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
            gifDrawable = gifDrawable.load(diskCacheFile);
        } else {
            FaceCropLogger.log("loadFlockItemGif-----> isOnlyFromCache: " + isOnlyFromCache + " mGifUrl : " + gifUrl);
            requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
            gifDrawable = gifDrawable.load(gifUrl);
        }
        GifTarget gifTarget = new GifTarget(imageView, gifUrl, loadCallback);
        int r = context.getResources().getDimensionPixelOffset(R.dimen.img_round_radius);
        // The image is decoded at the view's layout size, centre-cropped and rounded with the
        // img_round_radius dimension.
        gifDrawable.apply(requestOptions).override(params.width, params.height)
                .transform(new CenterCrop(), new RoundedCorners(r)).into(gifTarget);

        // Recorded so release can stop and rewind it later.
        gifTargets.add(gifTarget);
    }


    /**
     * Prepares playback but does not start it. Does nothing unless the holder at gifItemPosition
     * is bound and has both image views and GIF URLs.
     */
    void initGifs(@NonNull FlockAdapter adapter, int gifItemPosition) {
        FaceCropLogger.log("-------> FlockPlayGifHelper try initPlayGifHelper gifItemPosition: " + gifItemPosition);
        FlockItemHolder gifItemHolderView = findItemHolder(adapter, gifItemPosition);
        // getItem takes the position without the header offset that findItemHolder adds.
        FlockItemUIModel gifItemModel = adapter.getItem(gifItemPosition);
        if (gifItemHolderView == null || gifItemModel == null) {
            return;
        }
        Collection<FlockItemImageView> flockItemImageViews = gifItemHolderView.getImageViews();
        Collection<String> gifUrls = gifItemHolderView.getGifUrls();
        if (flockItemImageViews == null || flockItemImageViews.isEmpty()
                || gifUrls == null || gifUrls.isEmpty()) {
            return;
        }
        FaceCropLogger.log("-------> FlockPlayGifHelper ensure initPlayGifHelper content: " + gifItemModel.getContent() + " title: " + gifItemModel.getTitle());
        // 记录GIF图片
        release();
        // release runs first, so GIFs of an earlier item stop and their targets can no longer
        // advance the chain before the queues are replaced.
        pendingGifUrls = new ConcurrentLinkedQueue<>();
        pendingGifUrls.addAll(gifUrls);
        pendingGifViews = new ConcurrentLinkedQueue<>();
        pendingGifViews.addAll(flockItemImageViews);
    }


    /**
     * 加载延迟GIF图片
     */
    private void loadPendingGifs() {
        if (pendingGifViews == null || pendingGifViews.isEmpty()) {
            return;
        }
        if (pendingGifUrls == null || pendingGifUrls.isEmpty()) {
            return;
        }
        // Playback needs at least one URL per view, so with more views than URLs nothing starts.
        if (pendingGifViews.size() > pendingGifUrls.size()) {
            return;
        }
        // Clearing stopped lets the chain run. Once the first pass has emptied the pending queues,
        // its listener starts the second pass over the failures, which has no listener of its own.
        FaceCropLogger.log("in loadGif mGifItemViews.size(): " + pendingGifViews.size() + " mGifUrls.size(): " + pendingGifUrls.size());
        // 原子操作中断标记
        stopped.set(false);

        //先加载已经缓存的
        loadGifRecursive(pendingGifViews, pendingGifUrls, true, new OnAllLoadedListener() {
            @Override
            public void onAllLoaded() {
                //完成了，再加载未缓存的
                loadGifRecursive(failedGifViews, failedGifUrls, false, null);
            }
        });
    }

    /**
     * 开始播放已记录的GIF
     */
    void startPlayGif() {
        FaceCropLogger.log("-------> FlockPlayGifHelper ensure onStartPlayGif ");
        // Without a prior initGifs the pending queues are null and nothing happens.
        loadPendingGifs();
    }

    /**
     * 清除Glide资源，停止延迟加载GIF图操作
     */
    public void release() {
        //停止已加载的GIF图
        for (GifTarget gifTarget : gifTargets) {
            // Targets whose view is gone are not cleared, but every target is dropped from the
            // list below.
            if (gifTarget.itemView == null || gifTarget.itemView.getContext() == null) {
                continue;
            }
            gifTarget.clear();
        }
        gifTargets.clear();
        failedGifViews.clear();
        failedGifUrls.clear();
        // Once stopped is set, a chain step still in flight returns without loading more.
        stopped.set(true);
        if (pendingGifViews != null) {
            pendingGifViews.clear();
            pendingGifViews = null;
        }
        if (pendingGifUrls != null) {
            pendingGifUrls.clear();
            pendingGifUrls = null;
        }
    }

    /**
     * 加载GIF并只播放一次，播放结束后回调
     */
    private static class GifTarget extends CustomTarget<GifDrawable> {

        @Nullable
        private FlockItemImageView itemView;

        @Nullable
        private String url;

        @Nullable
        private GifLoadCallback callback;

        GifTarget(@NonNull FlockItemImageView itemView, @NonNull String url, @Nullable GifLoadCallback callback) {
            this.itemView = itemView;
            this.url = url;
            this.callback = callback;
        }

        private void clear() {
            // Dropping the callback first means later animation or failure events cannot advance a
            // chain that release has ended.
            callback = null;
            try {
                if (itemView != null) {
                    Drawable drawable = itemView.getImageView().getDrawable();
                    if (drawable instanceof GifDrawable) {
                        //stop立即停止
                        if (((GifDrawable) drawable).isRunning()) {
                            ((GifDrawable) drawable).stop();
                        }
                        ((GifDrawable) drawable).startFromFirstFrame();
                        ((GifDrawable) drawable).stop();
                        // The GIF is left stopped on its first frame with the GIF tag shown again.
                        itemView.setGifTagVisible(true);
                        FaceCropLogger.log("clear GifDrawable -----> stop");
                    }
                }
            } catch (Exception e) {
                FaceCropLogger.log("clear Exception: " + e.getMessage());
            }
            itemView = null;
        }

        @Override
        public void onResourceReady(@NonNull final GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
            FaceCropLogger.log("loadFlockItemGif onResourceReady----->");
            // A target cleared before its load finished does not show the result.
            if (itemView == null) {
                return;
            }
            ImageView mGifDrawImageView = itemView.getImageView();
            // A single loop lets the animation end, which is what triggers the next load.
            resource.setLoopCount(1);
            mGifDrawImageView.setImageDrawable(resource);
            // Success is reported only at the animation end, so a shown GIF holds the chain until
            // it has played through once.
            resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    FaceCropLogger.log("loadFlockItemGif onResourceReady-----> onAnimationEnd");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    if (itemView != null) {
                        itemView.setGifTagVisible(true);
                    }
                    // Unregisters itself so the callback fires once.
                    resource.unregisterAnimationCallback(this);
                }

                @Override
                public void onAnimationStart(Drawable drawable) {
                    super.onAnimationStart(drawable);
                    FaceCropLogger.log("loadFlockItemGif onResourceReady-----> onAnimationStart");
                }
            });

            // GifDrawable 直接从头开始播放
            try {
                // Stopping first lets startFromFirstFrame restart a running drawable from the
                // beginning. If that throws, a plain start is used instead.
                if (resource.isRunning()) {
                    resource.stop();
                }
                resource.startFromFirstFrame();
            } catch (Exception e) {
                FaceCropLogger.log("loadFlockItemGif onResourceReady Exception: " + e.getMessage());
                resource.start();
            }

            if (itemView != null) {
                // The GIF tag is hidden while playing and shown again when the GIF ends or is
                // cleared.
                itemView.setGifTagVisible(false);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            FaceCropLogger.log("loadFlockItemGif onLoadFailed----->");
            // A failure goes to onFail when view and URL are still set, then is reported as
            // success so the chain moves on.
            if (callback != null) {
                if (itemView != null && url != null) {
                    callback.onFail(itemView, url);
                }
                callback.onSuccess();
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            FaceCropLogger.log("loadFlockItemGif onLoadCleared----->");
        }
    }

    /**
     * 递归加载
     * 依次加载GIF，上一张播放结束或加载失败后再加载下一张，全部完成后回调
     */
    private void loadGifRecursive(@NonNull final Queue<FlockItemImageView> loadViews,
                                  @NonNull final Queue<String> loadUrls,
                                  final boolean isOnlyFromCache,
                                  @Nullable final OnAllLoadedListener onAllLoadedListener) {
        // More views than URLs, or a stopped run, ends the chain without calling the listener.
        if (loadViews.size() > loadUrls.size() ||
                stopped.get()) {
            return;
        }
        // An empty queue means the pass is done, and the listener is told when one is given.
        if (loadViews.isEmpty() || loadUrls.isEmpty()) {
            if (onAllLoadedListener != null) {
                onAllLoadedListener.onAllLoaded();
            }
            return;
        }

        // Both queues are polled together, keeping views and URLs paired.
        final FlockItemImageView loadItem = loadViews.poll();
        final String gifUrl = loadUrls.poll();
        // A null view or empty URL ends the chain here without calling the listener.
        if (loadItem == null || TextUtils.isEmpty(gifUrl)) {
            return;
        }

        //debug
        recursiveNum += 1;
        FaceCropLogger.log("***********-----------> recursiveLoadGif recursiveNum: " + recursiveNum);
        // The next step runs from this callback, so each load starts only after the previous GIF
        // has finished playing or failed.
        loadGif(loadItem, gifUrl, isOnlyFromCache, new GifLoadCallback() {
            @Override
            public void onSuccess() {
                FaceCropLogger.log("onNext------> isOnlyFromCache: " + isOnlyFromCache);
                // A release between this load and its callback stops the chain.
                if (stopped.get()) {
                    return;
                }
                loadGifRecursive(loadViews, loadUrls, isOnlyFromCache, onAllLoadedListener);
            }

            @Override
            public void onFail(@NonNull FlockItemImageView failedItem, @NonNull String failedUrl) {
                FaceCropLogger.log("onFail------> isOnlyFromCache: " + isOnlyFromCache);
                // Only first-pass failures are queued for retry; failures in the second pass are
                // dropped.
                if (isOnlyFromCache) {
                    failedGifViews.add(failedItem);
                    failedGifUrls.add(failedUrl);
                }
            }
        });
    }

    private interface GifLoadCallback {
        void onSuccess();

        void onFail(@NonNull FlockItemImageView resultItem, @NonNull String resultUrl);
    }

}
