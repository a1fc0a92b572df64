/*
 * Manages the overlay shown over the article body while it loads or fails. initView must run
 * first: it binds the overlay root and the GlobalLoadingView inside it, then paints the day or
 * night background. Until then, the show, hide and close calls leave the overlay root alone.
 * showLoading and showError make the overlay visible at once, while hide fades it out and sets it
 * GONE when the fade ends. The current fade is kept in mAnimation so a later show or close can
 * cancel it first.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

import app.executor.AppSettings;

/**
 * 文章正文界面的Loading和error页面的管理类
 */
public class ArticleContentLoadingViewManage {
    /**
     * The fade-out started by hide; null until the first fade.
     */
    private Animation mAnimation;
    Context mContext;
    View mLoadingMain;
    GlobalLoadingView mZakerloading;

    public ArticleContentLoadingViewManage(Context context) {
        this.mContext = context;
    }

    /**
     * The listener is removed before cancel so that cancelling a running fade cannot fire its end
     * callback and set the overlay GONE just after it was shown again.
     */
    private void cancelFadeOut() {
        if (this.mAnimation != null) {
            this.mAnimation.setAnimationListener((Animation.AnimationListener) null);
            this.mAnimation.cancel();
        }
    }

    public void close() {
        cancelFadeOut();
        // With the root dropped, a fade that ends later finds null and leaves the view alone, and
        // hide and the show calls skip the root.
        this.mLoadingMain = null;
        if (this.mZakerloading != null) {
            this.mZakerloading.hideWithAnimation();
        }
    }

    public void hide() {
        if (this.mLoadingMain != null) {
            if (this.mZakerloading != null) {
                this.mZakerloading.hideWithAnimation();
            }
            // Only a visible overlay is faded; one already GONE or INVISIBLE stays as it is.
            if (this.mLoadingMain.getVisibility() == View.VISIBLE) {
                this.mAnimation = new AlphaAnimation(1.0f, 0.0f);
                this.mAnimation.setDuration(250);
                this.mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        if (ArticleContentLoadingViewManage.this.mLoadingMain != null) {
                            ArticleContentLoadingViewManage.this.mLoadingMain.clearAnimation();
                            ArticleContentLoadingViewManage.this.mLoadingMain.setVisibility(View.GONE);
                        }
                    }
                });
                this.mLoadingMain.startAnimation(this.mAnimation);
            }
        }
    }

    public void initNight() {
        if (AppSettings.isNightModel(this.mContext)) {
            this.mLoadingMain.setBackgroundColor(this.mContext.getResources().getColor(R.color.article_content_bg_night));
        } else {
            this.mLoadingMain.setBackgroundColor(this.mContext.getResources().getColor(R.color.article_content_bg));
        }
        this.mZakerloading.updateBackground();
    }


    public void initView(View loadingMain) {
        if (loadingMain != null) {
            this.mLoadingMain = loadingMain;
            // Set transparent first; initNight at once replaces it with the day or night article
            // color.
            this.mLoadingMain.setBackgroundColor(Color.TRANSPARENT);
            this.mZakerloading = (GlobalLoadingView) this.mLoadingMain.findViewById(R.id.zakerloading);
            initNight();
        }
    }

    public void showError() {
        if (this.mZakerloading != null) {
            this.mZakerloading.showNetError();
        }
        if (this.mLoadingMain != null) {
            cancelFadeOut();
            this.mLoadingMain.clearAnimation();
            this.mLoadingMain.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if (this.mZakerloading != null) {
            this.mZakerloading.showLoading();
        }
        if (this.mLoadingMain != null) {
            cancelFadeOut();
            this.mLoadingMain.clearAnimation();
            this.mLoadingMain.setVisibility(View.VISIBLE);
        }
    }
}
