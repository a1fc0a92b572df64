/*
 * Runs one FavoriteService call off the main thread, chosen by TagAction: CHK fetches the favorite
 * list and SUMBIT sends the removed and added tag lists. The result reaches the callback on the
 * main thread in onPostExecute. The tag lists and the callback must be set before execute, because
 * doInBackground and onPostExecute read those fields. The Context is held only through a
 * WeakReference.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

import java.lang.ref.WeakReference;
import java.util.List;

import app.channel2.FavoriteService;

public class FavoriteTagTask extends AsyncTask<Void, Void, Object> {
    private TagAction action;
    private List<String> addedTags;
    private List<String> removedTags;

    private WeakReference<Context> contextRef;
    private ResultCallback callback;

    public FavoriteTagTask(TagAction action, Context context) {
        this.action = action;
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected Object doInBackground(Void... params) {
        // contextRef.get() returns null if the Context has been collected, and that value is
        // passed on as is.
        FavoriteService favoriteService = new FavoriteService(contextRef.get());
        AppGetBasicResult result = null;
        switch (action) {
            case CHK:
                result = favoriteService.fetchFavoriteList();
                break;
            case SUMBIT:
                result = favoriteService.submitFavorites(removedTags, addedTags);
                break;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // The callback is optional and may receive a null result.
        if (callback != null)
            callback.onResult(o);
    }

    public void setAddedTags(List<String> tags) {
        addedTags = tags;
    }

    public void setRemovedTags(List<String> tags) {
        removedTags = tags;
    }

    public void setCallback(ResultCallback callback) {
        WeakReference<ResultCallback> cb = new WeakReference<>(callback);
        this.callback = cb.get();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public static interface ResultCallback {
        public void onResult(Object result);
    }

    public static enum TagAction {
        SUMBIT, CHK
    }
}
