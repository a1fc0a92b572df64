/*
 * Swipe-back listener that logs a LeftSlipBack stat event on every swipe back, and a second
 * LeftSlipBackFromArticle event when it was built for an ArticleContentProBaseActivity.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Context;

import androidx.annotation.NonNull;

import app.analytics.StatsManager;

import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentProBaseActivity;
import com.sylato.support.swipeback.SwipeBackListener;

public class ArticleSwipeBack extends SwipeBackListener {
    private String source;
    private Context appContext;
    private boolean fromArticle;

    /**
     * Same as passing a null source.
     */
    public ArticleSwipeBack(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public void onSwipeBack() {
        String key = "LeftSlipBack";
        String category = "SwipeBackAction";
        StatsManager.getInstance().logEvent(appContext, key, category);
        if (fromArticle) {
            String articleKey = "LeftSlipBackFromArticle";
            StatsManager.getInstance().logEvent(appContext, articleKey, category);
        }
    }

    public ArticleSwipeBack(@NonNull Context context, String source) {
        this.source = source;
        // Holds the application context, so the listener does not keep the activity; whether the
        // article event is also logged is fixed here from the type of the context passed in.
        appContext = context.getApplicationContext();
        fromArticle = context instanceof ArticleContentProBaseActivity;
    }
}
