/*
 * Watches activity lifecycles across the app and, when one of four listed screens comes back to
 * the foreground after pausing, hands that activity to DspInstallHandler to queue the deep-link
 * worker. register installs a LifecycleCallbacks instance on the Application. onActivityPaused
 * records the class name of a listed activity, and onActivityResumed consumes one matching record,
 * so only a resume that follows a recorded pause triggers the worker. The name list is fixed at
 * class load and shared by all instances, while the pending names belong to each tracker.
 */
package com.zalrito.SYLATO_Phone.view.components.dsp.attribution;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.flock.FlockActivity;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 跟踪Activity，记录哪些Activity可以开放DSP的DeepLink
 */
public class DspActivityTracker {
    /**
     * Fixed-size list from Arrays.asList, matched by exact class name, so subclasses of these
     * activities are not tracked.
     */
    private final static List<String> trackedActivityNames =
            Arrays.asList(SnsArticleContentActivity.class.getName(),
                    BoxViewActivity.class.getName(),
                    FlockActivity.class.getName(),
                    ArticleListFragmentActivity.class.getName());
    @Nullable
    private Application application;
    @Nullable
    private LifecycleCallbacks callbacks;
    /**
     * Holds one entry per recorded pause that no resume has matched yet; the same name can appear
     * more than once.
     */
    private final List<String> resumedActivities = new LinkedList<>();

    public void register(@NonNull Application application) {
        callbacks = new LifecycleCallbacks();
        this.application = application;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Both guards must pass before unregistering; afterwards application is null, so a second call
     * returns early.
     */
    public void unregister() {
        if (application == null) {
            return;
        }
        if (callbacks == null) {
            return;
        }
        application.unregisterActivityLifecycleCallbacks(callbacks);
        application = null;
    }

    private void recordPausedActivity(Activity activity) {
        String name = activity.getClass().getName();
        if (!trackedActivityNames.contains(name)) {
            return;
        }
        resumedActivities.add(name);
    }

    private void handleResumedActivity(Activity activity) {
        String name = activity.getClass().getName();
        if (!trackedActivityNames.contains(name)) {
            return;
        }
        // remove drops a single occurrence and reports whether one existed, so the first resume
        // after creation finds nothing and enqueues nothing. For example: create, resume
        // (ignored), pause (recorded), resume (enqueues).
        if (resumedActivities.remove(name)) {
            DspInstallHandler.getInstance().enqueueDeepLinkWorker(activity);
        }
    }

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            handleResumedActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            recordPausedActivity(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
