package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loads comments of a live tab: the first page ("api_url_key"), a refresh ("refresh_url_key")
 * or the next page ("next_url_key") of the arguments, picked by the loader id (a LoadMode code).
 * The result is an AppLiveCommentResult, or null without URL or answer.
 */
public class LiveTabCommentLoader extends AsyncTaskLoader<Object> {

    public enum LoadMode {
        isInitLoader(0, "api_url_key"),
        isRefreshLoader(1, "refresh_url_key"),
        isNextLoader(2, "next_url_key");

        public final int code;
        final String urlKey;

        LoadMode(int code, String urlKey) {
            this.code = code;
            this.urlKey = urlKey;
        }

        public static LoadMode fromCode(int code) {
            for (LoadMode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            return isInitLoader;
        }
    }

    private final Bundle args;
    private Object result;

    public LiveTabCommentLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Object data) {
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
        result = null;
    }

    @Override
    public Object loadInBackground() {
        if (args == null) {
            return null;
        }
        String url = args.getString(LoadMode.fromCode(getId()).urlKey);
        return new LiveApiClient(getContext()).loadComments(url);
    }
}
