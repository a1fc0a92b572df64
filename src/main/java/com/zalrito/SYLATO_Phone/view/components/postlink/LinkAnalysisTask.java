/*
 * Runs one link analysis off the main thread. The constructor captures a context, a URL and a
 * referrer, and call() builds an AppLinkLoader on that context and returns its analysis of that
 * URL and referrer.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.appresult.AppLinkAnalysisResult;

import app.links.AppLinkLoader;

import java.util.concurrent.Callable;

public class LinkAnalysisTask implements Callable<AppLinkAnalysisResult> {
    @NonNull
    private final Context context;
    private String url;
    private String referrer;

    LinkAnalysisTask(@NonNull Context context, String url, String referrer) {
        this.context = context;
        this.url = url;
        this.referrer = referrer;
    }

    @WorkerThread
    @Override
    public AppLinkAnalysisResult call() {
        // A new loader is made on each call, so the task keeps no loader state between runs.
        AppLinkLoader loader = new AppLinkLoader(context);
       return loader.analyzeLink(url, referrer);
    }
}
