/*
 * Finds a local path for a named article template, downloading the template first when it is not
 * stored and the device is online, and reports the outcome as a Bundle. The Bundle is filed under
 * step flag 0, the dynamic template slot that ArticleFullApiExecutor waits for, and getTplUriPath
 * is how consumers read the path back.
 */
package com.zalrito.SYLATO_Phone.view.article.content.tpl;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleTemplateUtil;

import java.util.concurrent.Callable;

import app.util.NetworkUtils;

public final class GetDynamicTplCallable implements Callable<Bundle> {
    private static final String LOG_TAG = "GetDynamicTplCallable";
    @NonNull
    private final String mTplName;
    @NonNull
    private final String mTplUrl;

    GetDynamicTplCallable(@NonNull String tplUrl, @NonNull String tplName) {
        this.mTplUrl = tplUrl;
        this.mTplName = tplName;
    }

    /**
     * The Bundle is always tagged with flag 0, whatever the outcome; the path may be null or empty
     * when nothing was found.
     */
    private static Bundle buildResult(@Nullable String tplUriPath, @Nullable String traceLog) {
        Bundle bundle = new Bundle();
        bundle.putInt(ArticleEntitiesKeys.NEWS_LOAD_STEP_FLAG_KEY, 0);
        bundle.putString(ArticleEntitiesKeys.NEWS_WEB_URI_PATH_KEY, tplUriPath);
        bundle.putString(ArticleEntitiesKeys.NEWS_LOAD_TRACE_LOGS_KEY, traceLog);
        return bundle;
    }

    private static void printInfo(@NonNull String message) {
    }

    @Override
    public Bundle call() {
        SYLATOApplication application = SYLATOApplication.getInstance();
        String articleTemplate = ArticleTemplateUtil.getInstance().getArticleTemplate(application, this.mTplUrl, this.mTplName);
        if (!TextUtils.isEmpty(articleTemplate)) {
            printInfo("tplUriPath local -------> " + articleTemplate);
            return buildResult(articleTemplate, "tpl is from local");
        }
        // Without a network or a successful download, the empty or null local result is returned
        // as it is, still labelled as from net.
        boolean downloaded = false;
        if (NetworkUtils.isNetworkConnected(application)) {
            downloaded = ArticleTemplateUtil.getInstance().getArticleTemplateOnline(application, this.mTplUrl, this.mTplName);
        }
        if (downloaded) {
            // After a reported download, the local lookup is repeated to get the path.
            articleTemplate = ArticleTemplateUtil.getInstance().getArticleTemplate(application, this.mTplUrl, this.mTplName);
            printInfo("tplUriPath net -------> " + articleTemplate);
        }
        return buildResult(articleTemplate, "tpl is from net");
    }

    @Nullable
    public static String getTplUriPath(@Nullable Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return bundle.getString(ArticleEntitiesKeys.NEWS_WEB_URI_PATH_KEY);
    }
}
