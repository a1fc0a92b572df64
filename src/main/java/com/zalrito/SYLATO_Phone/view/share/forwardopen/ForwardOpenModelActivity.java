/*
 * Entry activity for incoming links: once launch tasks finish, it reads the link's scheme and the
 * rest of its data string, then either hands the path to ActionRouter or requests open info from
 * the server through ForwardOpenTask. The callback onOpenInfoResult starts the main
 * BoxViewActivity if needed, finishes this activity and opens the page that matches the item's
 * type. A missing intent or a relaunch from recents skips the link and only opens the main screen.
 * The running task is kept so onDestroy can cancel it.
 */
package com.zalrito.SYLATO_Phone.view.share.forwardopen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.OpenSource;
import app.config.SettingsStore2;
import app.startup.HotStartInvigilator;
import app.util.AppUtils;
import app.util.PushSimulator;

import ads.ActionRouter;
import ads.ContentOpener;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.AppLaunchBaseActivity;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.components.globalloading.CycleLoadingView;

/**
 * 接收外部 scheme 跳转请求，并转发到对应页面的中转 Activity。
 */
public class ForwardOpenModelActivity extends AppLaunchBaseActivity implements ForwardOpenTask.ResultCallback {

    /**
     * Immutable pair of the link's scheme and the rest of its data string, built only by
     * parseForwardParams.
     */
    private static class ForwardParams {

        @NonNull
        final String scheme;//open info 请求方式的 scheme
        @NonNull
        final String forwardPath;//open info を請求するためのパラメータ。 scheme の違いにより動作が変化する

        private ForwardParams(@NonNull String scheme, @NonNull String forwardPath) {
            this.scheme = scheme;
            this.forwardPath = forwardPath;
        }

        @Override
        public String toString() {
            return "ForwardParams{" +
                    "mScheme='" + scheme + '\'' +
                    ", mForwardPath='" + forwardPath + '\'' +
                    '}';
        }
    }

    private ForwardOpenTask forwardTask;
    private CycleLoadingView loadingView;

    /**
     * Only sets the loading layout; the link itself is handled in onTasksFinished, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher_loading);
    }

    @Override
    public void onTasksFinished() {
        HotStartInvigilator.setBanForOnceEnable(true, this.getComponentName().toString());
        super.onTasksFinished();
        if (getIntent() != null && !BoxViewActivity.isForeground) {
            getIntent().putExtra("can_show_usub_key", true);
        }
        Intent sourceIntent = getIntent();
        // With no intent, or a relaunch from recents, the link is not replayed and the main screen
        // opens instead, and no task starts.
        if (sourceIntent == null || AppUtils.isLaunchedFromHistory(this, sourceIntent)) {
            openBoxViewActivity();
            closeActivity();
            return;
        }
        //解析跳转参数
        ForwardParams forwardParams = parseForwardParams(sourceIntent);
        // A null result from parsing, such as a link with no data or no scheme, makes
        // startForwardTask return without doing anything.
        startForwardTask(forwardParams);
    }


    @Nullable
    private ForwardParams parseForwardParams(@Nullable Intent sourceIntent) {
        if (sourceIntent == null) {
            return null;
        }
        Uri inputUri = sourceIntent.getData();
        String inputDataStr = sourceIntent.getDataString();
        if (inputUri == null || TextUtils.isEmpty(inputDataStr)) {
            return null;
        }
        String scheme = inputUri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        String path = inputDataStr.replace("zakeriphone://", "");

        return new ForwardParams(scheme, path);
    }


    /**
     * 开启跳转需要的 Open Info 请求，这个请求存在多种方式。
     *
     * @param forwardParams 开启跳转的关键参数。
     */
    private void startForwardTask(@Nullable ForwardParams forwardParams) {
        if (forwardParams == null) {
            return;
        }

        String scheme = forwardParams.scheme;
        // Schemes other than these two cases are ignored. For zakeriphone the path becomes the
        // query string of the openinfo.php request, so the path id=5 gives openinfo.php?id=5, and
        // the URL then goes through PushSimulator.toHttpsUrl before the task runs it.
        switch (scheme) {
            case "zkopenthirdapp": {
                new ActionRouter(this).openFromCommandUrl(forwardParams.forwardPath, null);
                break;
            }
            case "zakeriphone": {
                String url = "http://applink.app.example/app/openinfo.php?" + forwardParams.forwardPath;
                url = PushSimulator.toHttpsUrl(url);
                // This activity is the callback, so the outcome arrives in onOpenInfoResult.
                this.forwardTask = new ForwardOpenTask(getApplicationContext());
                this.forwardTask.setCallback(this);
                this.forwardTask.execute(url);
                break;
            }
        }
    }

    /**
     * Opens the page for the item's type through ContentOpener; an empty type, or one not in the
     * switch, opens nothing. With shouldDelay the calling thread sleeps 600 ms first, and an
     * interrupt only cuts that wait short.
     */
    private void forwardToTarget(@NonNull RecommendItemModel model, boolean shouldDelay) {
        if (shouldDelay) {
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        String type = model.getType();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "block": {
                ContentOpener.openBlock(model, this, OpenSource.OpenDefault);
                break;
            }
            case "article": {
                ContentOpener.openArticle(this, model, null, null, null);
                // Article is the only type that also changes a setting after opening.
                SettingsStore2.getInstance(this).setNeedCountArticleContent(true);
                break;
            }
            case "web": {
                ContentOpener.openWeb(model, this);
                break;
            }
            case "discussion": {
                ContentOpener.openDiscussion(model, this);
                break;
            }
            case "post": {
                ContentOpener.openPost(model, this, null, null);
                break;
            }
            case "post_label": {
                ContentOpener.openPostLabel(model, this);
                break;
            }
            case "topic": {
                ContentOpener.openTopic(model, this);
                break;
            }
            case "weekend": {
                ContentOpener.openWeekend(model, this);
                break;
            }
            case "live": {
                ContentOpener.openLive(model, this, null, null);
                break;
            }
        }
    }


    /**
     * Cancels a pending open info request, interrupting it if it is running, and clears the window
     * background drawable.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.forwardTask != null) {
            this.forwardTask.cancel(true);
            this.forwardTask = null;
        }
        if (this.loadingView != null) {
            this.loadingView.stopAnimation();
            this.loadingView = null;
        }
        getWindow().setBackgroundDrawable(null);
    }

    /*
     * 打开 BoxViewActivity
     * */
    private void openBoxViewActivity() {
        // Starts the main screen in a new task with args_open_from_push set, but only when it is
        // not already in the foreground, so a main screen that is already showing is not started
        // again.
        if (!BoxViewActivity.isForeground) {
            Intent aroundpushIntent = new Intent();
            aroundpushIntent.putExtra("args_open_from_push", true);
            aroundpushIntent.setClass(this, BoxViewActivity.class);
            aroundpushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(aroundpushIntent);
        }
    }

    /**
     * 关闭当前的Activity。
     */
    private void closeActivity(){
        // Calling overridePendingTransition(0, 0) right after finish turns off the exit animation.
        finish();
        overridePendingTransition(0,0);
    }

    /**
     * Runs in this order: main screen, finish, then the target page; finish does not stop the
     * method, so the target is still started from here. A null model, which the task sends on any
     * failed request, leaves only the main screen. The 600 ms delay applies when
     * BoxViewActivity.isForeground is false at the time it is read, which is after the main screen
     * was started.
     */
    @Override
    public void onOpenInfoResult(@Nullable RecommendItemModel model) {
        openBoxViewActivity();
        closeActivity();
        if (model != null) {
            forwardToTarget(model, !BoxViewActivity.isForeground);
        }
    }
}
