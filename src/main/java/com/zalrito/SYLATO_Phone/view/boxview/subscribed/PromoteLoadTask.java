/*
 * Background task that loads promotions from local storage or from the server, chosen by LoadType,
 * and reports the outcome to a LoadCallback. The Context is held weakly; when it is gone,
 * doInBackground returns null and onPostExecute returns without calling back. A normal result goes
 * to onLocalSuccess or onServerSuccess by type; anything else goes to onError. A normal server
 * result also saves the refresh time that PromoteDataSource's interval check reads, updates the
 * message record keys and marks the bubble read.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;

import app.bubble.MessageBubbleManager2;
import app.bubble.MessageBubbleType;
import app.bubble.MessageBubbleUtils;
import app.bubble.MessageRecordHelper;
import app.channel2.BoxService;
import app.config.AppSettings;
import app.util.CommonParams;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageInfo;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppPromoteResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;

/**
 * 推广加载Task
 */
public class PromoteLoadTask extends BaseAsyncTask<Void, Void, AppPromoteResult> {

    /**
     * 加载类型
     */
    public enum LoadType {
        LOAD_LOCAL_TYPE,
        LOAD_SERVER_TYPE,
    }

    private PromoteLoadTask.LoadCallback callback = null;
    /**
     * Weak, so a pending task does not keep an Activity alive.
     */
    protected WeakReference<Context> context = null;
    protected LoadType loadType = LoadType.LOAD_LOCAL_TYPE;

    public PromoteLoadTask(Context context, LoadType loadType) {
        super();
        this.context = new WeakReference<>(context);
        this.loadType = loadType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(AppPromoteResult result) {
        super.onPostExecute(result);
        Context context = null;
        // A collected context ends the task with no callback at all, not even onError.
        if (this.context != null && this.context.get() != null) {
            context = this.context.get();
        } else {
            return;
        }
        if (callback != null) {
            if (result != null && result.isNormal()) {
                if (loadType == LoadType.LOAD_LOCAL_TYPE) {
                    callback.onLocalSuccess(result);
                } else {
                    callback.onServerSuccess(result);
                }
            } else {
                if (callback != null) {
                    // A null result, for example after the context was lost in the background,
                    // reports the net_error text; otherwise the server's message is passed on.
                    String msg = (result == null) ? context.getString(R.string.net_error) : result.getMsg();
                    callback.onError(msg);
                }
            }
        }
    }

    /**
     * The callback is cleared first, so a task that still finishes reports nothing. cancel(true)
     * also asks AsyncTask to interrupt the worker thread.
     */
    public void cancelLoad() {
        this.callback = null;
        this.cancel(true);
    }

    public void setCallback(PromoteLoadTask.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected AppPromoteResult doInBackground(Void... params) {
        AppPromoteResult result = null;
        if (this.context != null && this.context.get() != null) {
            if (loadType == LoadType.LOAD_LOCAL_TYPE) {
                result = loadLocal(this.context.get());
            } else {
                result = loadServer(this.context.get());
            }
        }
        return result;
    }

    /**
     * 加载本地推广
     *
     * @param context
     * @return AppPromoteResult
     */
    private AppPromoteResult loadLocal(Context context) {
        // Checks the weak reference field, not the context argument.
        if (this.context == null) return null;

        BoxService channelService = new BoxService(context);
        return channelService.loadBoxPromote();
    }

    /**
     * 从服务器加载推广
     *
     * @param context
     * @return AppPromoteResult
     */
    private AppPromoteResult loadServer(Context context) {
        if (this.context == null) return null;

        BoxService channelService = new BoxService(context);
        MessageBubbleType promotionType = MessageBubbleType.MS_PROMOTION;
        String urlString = MessageBubbleUtils.getRefreshInfo(promotionType, context).getValidApiUrl();//获取Api链接
        AppPromoteResult appPromoteResult = channelService.fetchBoxPromote(urlString, CommonParams.getLogParams(context));

        // These side effects run on the worker thread before the callback, and only for a normal
        // result.
        if (appPromoteResult != null && appPromoteResult.isNormal()) {
            // Uses the same preference key that PromoteDataSource.isIntervalElapsed reads.
            saveRefreshTime(context);
            MessageInfo messageInfo = appPromoteResult.getmMessageInfo();
            if (messageInfo != null) {
                String refresh = messageInfo.getRefresh_key();
                String show = messageInfo.getShow_key();
                MessageRecordHelper.getInstance().updateKeys(promotionType, refresh, show, context);
            }
            MessageBubbleManager2.getInstance(context.getApplicationContext()).markParentReaded(promotionType);//标记气泡提醒已读
        }
        return appPromoteResult;
    }

    /**
     * 保存刷新的时间
     */
    private void saveRefreshTime(Context context) {
        AppSettings appSettings = AppSettings.getInstance(context);
        String key = context.getString(R.string.box_promote_interval_key);
        appSettings.setLongValue(key, System.currentTimeMillis());
    }

    public interface LoadCallback {
        void onServerSuccess(AppPromoteResult result);

        void onLocalSuccess(AppPromoteResult result);

        void onError(String error);
    }

}
