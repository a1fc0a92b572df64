/*
 * Shows a loading screen while a background task fetches open info for the URL passed in the
 * intent, then passes the result to the content opener. createIntent stores the three extras that
 * onCreate reads back before starting the first load. onOpenInfoResult either turns the loading
 * view into an error with a retry button or hides it and opens the content. Both finish and
 * onDestroy cancel the task and drop the loading view. onPause calls finish, so the screen does
 * not stay behind once it loses the foreground.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;

import ads.ContentOpener;
import app.analytics.OpenSource;
import app.rom.RomUtils;

public class SnsOpenModelActivity extends BaseActivity implements SnsOpenInfoTask.OpenInfoCallback, View.OnClickListener {
    GlobalLoadingView loadingView = null;
    private String detailUrl = null;
    private SnsOpenInfoTask loader;
    private String pos;
    private String posId;

    /**
     * These extra keys must match the ones read in onCreate.
     */
    public static Intent createIntent(Context context, String url, String pos, String posId){
        Intent intent = new Intent(context, SnsOpenModelActivity.class);
        intent.putExtra("open_detail_url", url);
        intent.putExtra("pos", pos);
        intent.putExtra("pos_id", posId);
        return intent;
    }

    /**
     * Called from onCreate and from the retry button; each call builds and starts a new task with
     * this activity as its callback.
     */
    private void startLoading() {
        loader = new SnsOpenInfoTask(getApplicationContext());
        loader.setCallback(this);
        loader.execute(detailUrl);
    }

    @Override
    public void onOpenInfoResult(AppOpenInfoResult result) {
        // A null loader means finish or onDestroy has already run, so a late result is ignored.
        if (loader != null) {
            // A null result is treated as a failed load and offers a retry.
            if (result == null) {
                loadingView.showNetError();
                loadingView.setRetryButtonOnClickListener(this);
            }else {
                loadingView.hideWithAnimation();
                ContentOpener.reportClickAndOpen(result.open_info, this, null, OpenSource.OpenDefault, pos, posId);
            }
        }
    }

    @Override
    public void finish() {
        // Outside EMUI, the exit transition animation is disabled.
        if(!RomUtils.isEmui()){
            this.overridePendingTransition(0,0);
        }
        super.finish();
        if(this.loader != null) {
            this.loader.cancel(true);
            this.loader = null;
        }
        if(loadingView != null) {
            loadingView.hideViews();
            loadingView = null;
        }
        detailUrl = null;
    }

    @Override
    public void onClick(View v) {
        // Only the retry button has this listener, so a click restarts the load.
        loadingView.showLoading();
        startLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.loading_activity);
        loadingView = (GlobalLoadingView) this.findViewById(R.id.loading_activity_view);
        loadingView.showLoading();
        detailUrl = getIntent().getStringExtra("open_detail_url");
        pos = getIntent().getStringExtra("pos");
        posId = getIntent().getStringExtra("pos_id");
        startLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detailUrl = null;
        if(this.loader != null) {
            this.loader.cancel(true);
            this.loader = null;
        }
        if(loadingView != null) {
            loadingView.hideWithAnimation();
            loadingView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground ends the screen, and finish cancels any pending load.
        SnsOpenModelActivity.this.finish();
    }
}
