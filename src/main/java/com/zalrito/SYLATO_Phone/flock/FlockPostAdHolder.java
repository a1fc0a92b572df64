/*
 * Wraps a FlockAdLoader so an activity can load, reload and prepend items to an ad-backed flock
 * page. attach must run first: it stores the activity and creates the loader, and sendFlockItems
 * and reloadPage do nothing until then. setGroupInfo and setListener should be called before
 * attach, because attach hands the listener, groupId and sourceId to the new loader. dismiss
 * releases the loader and drops the listener.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.view.Gravity;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;

import java.util.ArrayList;

import app.flock.FlockAdHelper;
import app.util.NetworkUtils;
import app.util.DialogHelper;

public final class FlockPostAdHolder implements FlockAdHelper {
    private Activity activity;
    private FlockAdLoader page;
    private FlockAdLoader.LoadCallback listener;
    private String groupId;
    private String sourceId;

    @Override
    public void dismiss() {
        if (page != null) {
            page.release();
        }
        page = null;
        listener = null;
    }

    @Override
    public void attach(@NonNull Activity activity) {
        this.activity = activity;
        // A fresh loader is made on each attach, and the first load uses mode 0 with empty notes.
        page = new FlockAdLoader(activity);
        page.setParams(listener, groupId, "", sourceId);
        page.load(0);
    }

    public void sendFlockItems(String discussionId, String notes, @NonNull ArrayList<FlockItemModel> items) {
        // Before attach there is no activity to check the network against or to show a toast on,
        // so the call is dropped.
        if (activity == null) return;
        if (!NetworkUtils.isNetworkConnected(activity)) {
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, activity);
            return;
        }
        if (page != null) {
            // Unlike reloadPage, this targets the given discussionId and notes, not the stored
            // groupId. It then queues the items to be prepended and loads with mode 2.
            page.setParams(listener, discussionId, notes, sourceId);
            page.setPrependItems(items);
            page.load(2);
        }
    }

    public void reloadPage() {
        if (activity == null) return;
        if (page != null) {
            page.setParams(listener, groupId, "", sourceId);
            page.load(1);
        }
    }

    public void setGroupInfo(String groupId, String p_id) {
        this.groupId = groupId;
        this.sourceId = p_id;
    }

    @Override
    public AppViewAdController createAdView(String pk) {
        // Reads the ad view cached under pk in the loader created by attach.
        return page.adViewCache.get(pk);
    }

    public void setListener(@NonNull FlockAdLoader.LoadCallback listener) {
        this.listener = listener;
    }
}
