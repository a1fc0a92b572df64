/*
 * Drives one view ad through idle, loading, loaded and shown states, moved by the "ad_*" events
 * that arrive in onAdEvent. Load, show and destroy calls and incoming events are all posted to a
 * main-looper handler, so the state, showPending, closed and activity fields are touched only on
 * that thread, in posting order. A show asked for before loading finishes is remembered and
 * replayed on "ad_loaded", and once closed the controller refuses new loads.
 */
package com.zalrito.SYLATO_Phone.view.components.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import app.ad.Ad;
import app.ad.AdError;
import app.ad.AdListener;
import app.ad.AdManagerState;
import app.ad.AdParams;
import app.ad.AdRequest;
import ad.AdResult;

/**
 * 定义模版布局View广告的控制器
 */
public final class AppViewAdController implements AdListener, LifecycleObserver {
    // States
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_SHOWN = 2;
    private static final int STATE_LOADING = 3;

    /**
     * Any Exception thrown by a posted task is caught here. It resets the state to idle and is
     * reported to the listener as "ad_error", with code 1000 and the exception's message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            try {
                super.dispatchMessage(msg);
            }catch (Exception e){
                AdError error = AdError.create(1000,e.getMessage());
                AppViewAdController.this.handleError(error);
                AppViewAdController.this.dispatchEvent("ad_error",null,error.toParams());
            }
        }
    };

    private Activity activity;
    private AdListener listener;
    @Nullable
    private AdRequest currentAd;
    /**
     * Set when a show is requested before the ad has loaded; only a change to STATE_IDLE clears
     * it.
     */
    private boolean showPending = false;
    private int state = STATE_IDLE;
    /**
     * Set by "ad_close" or release() and never reset, so later load requests are ignored.
     */
    private boolean closed = false;

    public AppViewAdController(@Nullable Context context) {
        bindActivity(context);
    }

    /**
     * Any context that is not an Activity, null included, leaves the previous reference in place.
     */
    private void bindActivity(@Nullable Context context) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Nullable
    public AdRequest getCurrentAd() {
        return currentAd;
    }

    /**
     * Repeating the current state is a no-op, so going idle clears showPending only on a real
     * change: an error while already idle keeps a pending show.
     */
    private void setState(int state) {
        if (this.state == state) {
            return;
        }
        if(state == STATE_IDLE){
            showPending = false;
        }
        this.state = state;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isLoaded() {
        return state == STATE_LOADED;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public boolean isShown() {
        return state == STATE_SHOWN;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * 加载广告，不展示
     */
    public final void requestLoad(@NonNull final AdRequest request){
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppViewAdController.this.loadAd(request);
            }
        });
    }

    /**
     * 加载并展示广告
     * @param request 广告请求类
     * @param container 显示的容器
     */
    public final void loadAndShow(@NonNull final AdRequest request, @Nullable final ViewGroup container){
        // showPending is set first so that a later "ad_loaded" replays the show; the early returns
        // in loadAd leave it set.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPending = true;
                loadAd(request);
                bindActivityFromView(container);
            }
        });
    }

    public final void showAdAsync(@Nullable final ViewGroup container){
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppViewAdController.this.showAd(container);
            }
        });
    }

    public final void destroy(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    /**
     * Skips while loading, loaded or closed, and when the ad manager is not initialized. Otherwise
     * it records currentAd, calls createAd, then reports code 1000 naming the ad type, which
     * returns the state to idle.
     */
    private void loadAd(@NonNull AdRequest request){

        if (isLoading() || isLoaded() || isClosed()) {
            return;
        }

        if(!AdManagerState.getInstance().isInitialized()){
            return;
        }

        currentAd = request;
        createAd(request);
        handleError(AdError.create(1000,"不支持当前AppAdType:"+request.getAdType()));
    }

    @Nullable
    private AdResult createAd(AdRequest request) {

        return null;
    }

    /**
     * While loading, the show is deferred to handleLoaded through showPending; when not loaded, or
     * when closed, it is dropped.
     */
    private void showAd(@Nullable ViewGroup container) {
        if (this.isLoading()) {
            this.showPending = true;
            this.bindActivityFromView(container);
            return;
        }

        if (!this.isLoaded()) {
            return;
        }

        if (this.isClosed()) {
            return;
        }

        this.bindActivityFromView(container);
    }

    private void handleLoading() {
        setState(STATE_LOADING);
    }

    private void handleLoaded(){
        setState(STATE_LOADED);
        // The replay posts a task with a null container, so the Activity bound earlier is kept.
        if(showPending){
            showAdAsync(null);
        }
    }

    private void handleShown() {
        setState(STATE_SHOWN);
    }

    private void handleError(@NonNull AdError error) {
        String.format("onAdEvent: error[%s]", error);
        setState(STATE_IDLE);
    }

    /**
     * Going idle first also clears showPending; closed then stays true for good.
     */
    private void release(){
        setState(STATE_IDLE);
        closed = true;
        activity = null;
    }

    /**
     * 从AppView中获取Activity引用
     */
    private void bindActivityFromView(@Nullable View context) {
        if(context == null){
            return;
        }
        this.bindActivity(context.getContext());
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * May run on any thread. The posted task updates state first, then forwards every event,
     * unknown names included, to the listener with a null Ad.
     */
    @Override
    public void onAdEvent( String event, @Nullable Ad currentAd, AdParams args) {
        String.format("onAdEvent: event[%s] currentAd[%s]", event, currentAd);
        handler.post(new Runnable() {
            @Override
            public void run() {

                switch (event) {
                    case "ad_loading":
                        handleLoading();
                        break;
                    case "ad_loaded":
                        handleLoaded();
                        break;
                    case "ad_shown":
                        handleShown();
                        break;
                    case "ad_error":
                        AdError error = args.get("ad_error", AdError.INTERNAL_ERROR);
                        handleError(error);
                        break;
                    case "ad_close":
                        // closed is set at once, before the posted release runs, so loads queued
                        // in between are refused.
                        AppViewAdController.this.closed = true;
                        AppViewAdController.this.destroy();
                        break;

                }
                dispatchEvent(event, null, args);
            }
        });
    }
    private void dispatchEvent(String event, @Nullable Ad currentAd, AdParams args){
        if (listener != null) {
            listener.onAdEvent(event, currentAd, args);
        }
    }

    /**
     * Needs this controller added as an observer of the owner's lifecycle; it removes itself
     * before posting the release.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy(LifecycleOwner lifecycleOwner){
        lifecycleOwner.getLifecycle().removeObserver(this);
        this.destroy();
    }

    /**
     * Day/night switch of the page. The ad view itself comes from an ad SDK, which is not rebuilt
     * here (createAd makes none), so there is no view to restyle.
     */
    public final void switchSkin(){
    }

    public final void warmUp(){
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
