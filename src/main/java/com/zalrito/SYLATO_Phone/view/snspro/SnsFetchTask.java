/*
 * Runs a feed action request for one user on a background thread and reports the outcome through
 * the event bus. The constructor captures the user id, direction, remove flag and list position.
 * doInBackground passes the first three to SnsApi, and onPostExecute posts an SnsFetchResultEvent
 * that pairs the result with the position, so subscribers can tell which row the response belongs
 * to.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import app.http.WebServiceResult;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import de.greenrobot.event.EventBus;

public class SnsFetchTask extends BaseAsyncTask<Void, Void, WebServiceResult> {

    private WeakReference<Context> contextRef;
    private String uid;
    private String direction;
    private boolean isRemove;
    private int position;

    public SnsFetchTask(@NonNull Context context, @NonNull String uid, @NonNull String direction, boolean isRemove, int position) {
        this.contextRef = new WeakReference<>(context);
        this.uid = uid;
        this.direction = direction;
        this.isRemove = isRemove;
        this.position = position;
    }

    @Override
    protected WebServiceResult doInBackground(Void... voids) {
        if (this.contextRef == null) {
            return null;
        }

        return SnsApi.getInstance().requestFeedAction(uid, direction, isRemove);
    }

    @Override
    protected void onPostExecute(WebServiceResult result) {
        super.onPostExecute(result);

        // A null result posts no event, so subscribers hear only about requests that produced a
        // response object.
        if (null != result) {
            EventBus.getDefault().post(new SnsFetchResultEvent(result, position));
        }
    }
}
