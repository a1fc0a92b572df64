/*
 * Bridges a launcher shortcut to a channel. onCreate rebuilds a ChannelModel from the intent's
 * string extras and shows a white logo screen. After 500 ms the posted task computes screen
 * metrics, dispatches the channel as opened from the launcher, and finishes the activity.
 * onDestroy removes the task if the activity goes away before it runs.
 */
package com.zalrito.SYLATO_Phone.view.boxview.channelShortcut;

import android.os.Bundle;
import android.view.KeyEvent;

import app.analytics.OpenSource;
import app.channel3.ChannelOpener;
import app.config.AppSettings;
import app.util.AppUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.ScreenProportionUtils;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.sylato.support.imerssive.StatusBarUtil;

import share.menu.ScaleUtil;

public class LauncherSwitchToArticleListActivity extends BaseActivity {
    SwitchLoadingView loadingView=null;
    /**
     * Kept so onDestroy can cancel the delayed open if it has not run yet.
     */
    private Runnable openChannelTask=null;

    private void initScreenMetrics() {
        int[] appScreenSize = AppUtils.getScreenSize(this);
        // Usable height excludes the status bar, while width is the full screen width.
        int AppUsableHeight = appScreenSize[1] - StatusBarUtil.getStatusBarHeight(this);
        int appUsableWidth = appScreenSize[0];
        float density = getResources().getDisplayMetrics().density;
        ScreenProportionUtils.computeScreenProportion(appUsableWidth,AppUsableHeight,density);
        ArticleListScreenAdapterConstant.compute();
        ScaleUtil.applyScale();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.getInstance(this).setNewVersionStartCheck(false);

        loadingView = new SwitchLoadingView(this);
        setContentView(loadingView);

        // Missing extras come back null and are set on the model as null; the channel is not
        // opened only when there is no intent at all.
        if(getIntent()!=null){
            String apiURL = getIntent().getStringExtra("apiUrl");
            String channelName = getIntent().getStringExtra("title");
            String tabUrl = getIntent().getStringExtra("tabinfo");
            String channelPk =getIntent().getStringExtra("pk");
            String dataType = getIntent().getStringExtra("dataType");
            String picUrl = getIntent().getStringExtra("picUrl");
            ChannelModel channel = new ChannelModel();
            channel.setApi_url(apiURL);
            channel.setTabinfo_url(tabUrl);
            channel.setTitle(channelName);
            channel.setPk(channelPk);
            channel.setData_type(dataType);
            channel.setPic(picUrl);
            openChannel(channel);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loadingView!=null) {
            if(openChannelTask!=null) {
                loadingView.removeCallbacks(openChannelTask);
            }
            loadingView.destroyDrawingCache();
            loadingView.removeAllViews();
        }
    }

    private void openChannel(final ChannelModel channel) {
        openChannelTask = new Runnable() {
            @Override
            public void run() {
                initScreenMetrics();
                ChannelOpener.dispatchChannel(LauncherSwitchToArticleListActivity.this,
                        channel,
                        OpenSource.OpenFromLauncher,true);
                finish();
            }
        };
        // Posting through the view runs the open on the main thread after the loading screen has
        // shown for 500 ms.
        loadingView.postDelayed(openChannelTask,500L);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode ==KeyEvent.KEYCODE_BACK){
            // Back releases are consumed and not passed to the base class while the channel is
            // waiting to open.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
