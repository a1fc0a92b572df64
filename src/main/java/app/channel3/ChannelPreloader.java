/*
 * Loads one channel's articles in the background and reports the outcome to a PreloadListener on
 * the handler's thread. start queues a start message, cancels any previous load and runs a new
 * ChannelArticleLoader on the fixed pool with this object as its callback. The loader callbacks
 * store data and post message codes to ChannelMessageHandler, which calls back into notifySuccess,
 * notifyFailure, startPreload or showTip. release detaches the loader, drops queued messages and
 * clears every field, so later callbacks find no handler and post nothing.
 */
package app.channel3;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.channel2.ChannelCache;
import app.executor.ThreadPoolManager;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;

import java.util.List;

public class ChannelPreloader implements ChannelLoadListener {
    private Context context = null;
    private View view = null;
    private ChannelModel channel = null;
    private ChannelCacheData cacheData = null;
    /**
     * The current background load. Any loader callback clears it, and each start replaces it.
     */
    private ChannelArticleLoader loadTask= null;
    private ChannelMessageHandler handler;
    private PreloadListener listener = null;

    public ChannelPreloader(final Context context, final View view, final ChannelModel channel) {
        this.context = context;
        this.view = view;
        this.channel = channel;
        this.handler = new ChannelMessageHandler(this);
    }

    public void setListener(final PreloadListener listener) {
        this.listener = listener;
    }

    /**
     * Runs from the handler for code 8. A failure carries no cache data, only the recommended
     * channels, the message and the flag.
     */
    public void notifyFailure(final int failFlag, List<ChannelModel> recommendsList, final String msg) {

        if (listener != null) {
            this.listener.onCompletePreload(false, null, recommendsList, msg, failFlag);
        }
    }

    protected boolean startPreload() {
        if (listener != null) {
            return this.listener.onStartPreload();
        }
        return false;
    }

    /**
     * Reports whatever cacheData onChannelData last stored, read when the message is dispatched
     * rather than when it was sent.
     */
    public void notifySuccess() {
        if (listener != null) {
            this.listener.onCompletePreload(true, this.cacheData, null, null, 0);
        }
    }

    /**
     * Sends code 8 with failFlag in the bundle; ChannelMessageHandler turns it into notifyFailure.
     */
    void sendResult(int failFlag, AppGetCacheArticlesResult rs) {
        if (handler != null) {
            final Message msg = Message.obtain();
            msg.what = 8;
            msg.obj = rs;
            Bundle data = new Bundle();
            data.putInt("failFlag", failFlag);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    void sendTip(String msg) {
        final ChannelMessageHandler handler = this.handler;
        if (handler != null) {
            final Message message = Message.obtain();
            message.what = 7;
            message.obj = msg;
            handler.sendMessage(message);
        }
    }


    /**
     * Runs before each new load and on release, so at most one loader is attached at a time.
     */
    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.setListener(null);
            ThreadPoolManager.getInstance().removeTask(loadTask);
            loadTask = null;
        }
    }

    private void clearTask() {
        this.loadTask = null;
    }

    @Override
    public void onError(String msg) {
        this.clearTask();
        this.sendTip(msg);
    }

    /**
     * errorFlag 2 posts code 3 and any other value posts code 5; both end in notifySuccess. The
     * channel's offline download time is cleared in ChannelCache only when the data, its channel
     * and the context are present.
     */
    @Override
    public void onChannelData(int errorFlag, ChannelCacheData cacheData) {

        this.clearTask();
        this.cacheData = cacheData;
        final Context ctx = this.context;
        if (cacheData != null && cacheData.getChannel() != null && ctx != null) {
            new ChannelCache(ctx).clearOfflineDownloadTime(cacheData.getChannel().getPk());
        }
        final ChannelMessageHandler handler = this.handler;
        if (handler != null) {
            if (errorFlag == 2) {
                handler.sendEmptyMessage(3);
            } else {
                handler.sendEmptyMessage(5);
            }
        }

    }

    /**
     * Article results reach the listener as a failure through code 8, with errorFlag as failFlag.
     */
    @Override
    public void onArticles(int errorFlag, AppGetCacheArticlesResult rs) {
        this.clearTask();
        try {
            this.sendResult(errorFlag, rs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void release() {
        this.view = null;
        this.channel = null;
        this.cacheData = null;
        this.cancelLoad();
        if (this.handler != null) {
            this.handler.cancelPending();

            this.handler = null;
        }
        this.listener = null;
        this.context = null;
    }

    /**
     * The start message is sent before the load is queued on the same handler, so onStartPreload
     * is dispatched ahead of any result message.
     */
    public void start() {
        if (handler != null) {
            handler.sendEmptyMessage(6);
        }

        cancelLoad();
        loadTask = new ChannelArticleLoader(channel, context);
        loadTask.setListener(this);
        ThreadPoolManager.getInstance().executeOnFixedPool(loadTask);
    }

    /**
     * Blank text is skipped here as well as in the handler.
     */
    protected void showTip(final String msg) {
        if (msg != null && !msg.trim().equals("")) {
            ToastBuilder toast = new ToastBuilder(context, view, msg);
            toast.setDuration(2000);
            toast.show();
        }
    }

}
