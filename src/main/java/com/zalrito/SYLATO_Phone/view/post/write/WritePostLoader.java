/*
 * Fetches one server result on a background thread, choosing the request from the loader id mapped
 * to LoaderType. Most URLs come from the shared common-API info, while the friend next-page URL
 * and the search text come from the args bundle. The last result is cached: onStartLoading
 * redelivers it and starts a new load only when nothing is cached or content has changed, and
 * deliverResult passes data on only while the loader is started.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import app.config.AppSettings;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.social.FriendApi;

public class WritePostLoader extends AsyncTaskLoader {
    private FriendApi dataClient;
    private Context appContext;
    /**
     * Most recent result. It is set in deliverResult, redelivered on start and cleared on reset.
     */
    private Object cachedResult;
    private Bundle args;

    public WritePostLoader(Context context, Bundle bundle) {
        super(context);
        this.appContext = context;
        this.args = bundle;
        this.dataClient = new FriendApi(context);
    }

    @Override
    public void deliverResult(Object data) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            if (data != null) {
                onReleaseResources(data);
            }
            return;
        }

        // The previous result is kept until the new one has been handed out, then released if it
        // is a different object.
        Object oldApps = cachedResult;
        cachedResult = data;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(data);
        }

        // Release resources once the new result has been delivered.
        if (oldApps != null && oldApps != data) {
            onReleaseResources(oldApps);
        }
    }

    @Override
    public Object loadInBackground() {
        // An id that matches no type maps to isNone, which leaves result null.
        LoaderType loaderType = LoaderType.fromValue(this.getId());
        AppCommonApiModel model = SnsApi.getInstance().getCommonApi().getInfo();
        AppBasicProResult result = null;
        switch (loaderType) {
            case isNone:
                break;
            case isPostLabel:
                String postLabelUrl = model.getDiscussion_get_post_label_url();
                result = this.dataClient.loadPostLabels(postLabelUrl);
                break;
            case isFriendFirstLoader:
                String friendGetUrl = model.getSns_at_list();
                result = this.dataClient.loadFriends(friendGetUrl);
                break;
            case isFriendNextLoader:
                // Paging reuses loadFriends with the next-page URL passed under
                // "add_next_url_key".
                String nextUrl = args.getString("add_next_url_key");
                result = this.dataClient.loadFriends(nextUrl);
                break;
            case isSearchLoader:
                // Search sends the logged-in user id together with the text stored under
                // "add_friend_search_text_key" to the same at-list URL that the first friend page
                // uses.
                String userId = AppSettings.getInstance(appContext).getLoginUid();
                String searchText = args.getString("add_friend_search_text_key");
                String searchUrl = model.getSns_at_list();
                result = this.dataClient.searchUsers(searchUrl, userId, searchText);
                break;
        }
        return result;
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
        onReleaseResources(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (this.cachedResult != null) {
            onReleaseResources(this.cachedResult);
            cachedResult = null;
        }
    }

    /**
     * For example, returning to the screen with a cached result delivers it at once without a
     * network call. forceLoad runs only if takeContentChanged reports a change or no result is
     * cached yet.
     */
    @Override
    protected void onStartLoading() {
        if (cachedResult != null) {
            deliverResult(cachedResult);
        }
        if (takeContentChanged() || cachedResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    protected void onReleaseResources(Object app) {

    }

    /**
     * Each value doubles as a loader id, so the fragment and this loader must agree on them.
     */
    enum LoaderType {
        isNone(0), isFriendFirstLoader(1), isFriendNextLoader(2), isSearchLoader(3),
        isPostLabel(4);
        public int value = 0;

        LoaderType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the values. An unknown id falls back to isNone instead of throwing.
         */
        public static LoaderType fromValue(int value) {
            for (int index = 0; index < LoaderType.values().length; index++) {
                if (LoaderType.values()[index].value == value) {
                    return LoaderType.values()[index];
                }
            }
            return isNone;
        }
    }
}
