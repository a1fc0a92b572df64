/*
 * Shows a loading screen while it resolves a channel from the "blockPk" extra, then opens that
 * channel and closes. The lookup runs on a ThreadPoolManager thread, first in the cached channel
 * list and then over the network. The result is posted as a Message to LoadingHandler on the UI
 * thread. A null result shows a network error and a toast before closing. Otherwise the channel is
 * dispatched through ChannelOpener, flagged private when BlockManager reports its pk as blocked.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import app.executor.ThreadPoolManager;
import app.channel2.ChannelService;
import app.analytics.OpenSource;
import app.channel3.ChannelOpener;
import app.block.BlockManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockInfolResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;

import java.lang.ref.WeakReference;

public class LoadingActivity extends BaseActivity {
    /**
     * Created in onCreate before the background lookup starts, because the worker posts its result
     * to it.
     */
    private LoadingHandler uiHandler;
    /**
     * Package-private so LoadingHandler can switch it to the error state directly.
     */
    GlobalLoadingView loadingView = null;

    /**
     * Both handler outcomes end here, closing without a transition animation.
     */
    private void close() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);
        uiHandler = new LoadingHandler(this);
        loadingView = (GlobalLoadingView)findViewById(R.id.loading_activity_view);
        loadingView.showLoading();
        Intent intent = getIntent();
        //获取从第三方拉起ZAKER的参数
        String blockPk = intent.getStringExtra("blockPk");
        loadChannelByPk(blockPk,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingView!=null){
            loadingView.hideWithAnimation();
        }
    }

    /**
     * 根据Pk去获取 Channel 数据
     */
    private void loadChannelByPk(final String blockPk, final Context context) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //先从本地查找Channel
                ChannelModel mChannelModel = new ChannelService(context).loadCachedChannels().getModelByPk(blockPk);
                if (mChannelModel==null){
                    //本地未找到，从网络获取
                    mChannelModel = fetchBlockChannel(blockPk);
                }
                // Posts even when the model is null, so the handler always gets to either show the
                // error or dispatch the channel.
                Message message = uiHandler.obtainMessage();
                message.obj = mChannelModel;
                uiHandler.sendMessage(message);
            }



            //从网络获取Channel
            private ChannelModel fetchBlockChannel(String blockPk) {
                AppGetBlockInfolResult appGetBlockInfolResult = AppService.getInstance().getBlockInfoWithPkOl(blockPk);
                // Only a non-null result whose isNormal() is true yields a channel; anything else
                // maps to null.
                if (appGetBlockInfolResult!=null && appGetBlockInfolResult.isNormal()){
                    return appGetBlockInfolResult.getChannelModel();
                }else{
                    return null;
                }
            }
        });
    }

    /**
     * Static, holding the activity through a WeakReference, so a pending message does not keep a
     * finished activity reachable.
     */
    public static class LoadingHandler extends Handler{
        private final WeakReference<LoadingActivity> mActivity;
        public  LoadingHandler(LoadingActivity paramActivity){
            mActivity = new WeakReference<LoadingActivity>(paramActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingActivity activity = mActivity.get();
            // Drops the result if the activity has been collected, is finishing or is destroyed,
            // since its views can no longer be updated meaningfully.
            if (activity==null || activity.isFinishing() || activity.isDestroyed()){
                return;
            }
            Object msgObj = msg.obj;
            if (msgObj==null){
                // A null obj means both the cache and the network fetch found nothing; the toast
                // uses the illegal-parameter string before the screen closes.
                activity.loadingView.showNetError();
                CustomToast customToast = new CustomToast(activity);
                customToast.show(activity.getString(R.string.illegal_param_from_third_app), Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                activity.close();
                return;
            }
            ChannelModel channelModel = (ChannelModel) msgObj;
            boolean isPrivate = BlockManager.getInstance().isBlocked(channelModel.getPk());
            ChannelOpener.dispatchChannel(activity, channelModel, OpenSource.OpenFromThirdApp, isPrivate);
            activity.close();
        }
    }
}
