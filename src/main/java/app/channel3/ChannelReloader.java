/*
 * Reloads a channel's articles on the thread pool and reports progress to an optional
 * RestoreListener and an optional ReloadListener, which both receive the same events. load fires
 * the start events and then posts a ChannelArticleLoader with the force-refresh flag. Loader
 * callbacks become handler messages, 0 for channel data and -1 for an error text. LoaderHandler
 * then delivers the end event followed by success or failure. release removes queued messages and
 * clears the handler, which makes any later dispatch return early.
 */
package app.channel3;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.executor.ThreadPoolManager;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;

import java.lang.ref.WeakReference;

public class ChannelReloader implements ChannelLoadListener {
    private Context context = null;
    private ChannelModel channelModel = null;
    private ChannelArticleLoader loadTask = null;
    private ChannelCacheData cacheData = null;
    private LoaderHandler handler = null;
    private RestoreListener restoreListener = null;
    private ReloadListener reloadListener = null;

    /**
     * Runs before each success or failure event, so listeners see End before the matching Success
     * or Fail.
     */
    private void notifyEnd() {
        if (restoreListener != null) {
            restoreListener.OnEndRestore();
        }

        if (reloadListener != null) {
            reloadListener.OnEndReload();
        }
    }

    public ChannelReloader(Context mContext) {
        context = mContext;
        handler = new LoaderHandler(this);
    }

    /**
     * Stores the data on the field; LoaderHandler reads it at dispatch time and passes it as the
     * success payload.
     */
    @Override
    public void onChannelData(int errorFlag, ChannelCacheData cacheData) {
        this.cacheData = cacheData;
        LoaderHandler loaderHandler = handler;
        if (loaderHandler != null) {
            loaderHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Only a non-null result produces a failure event. A null result sends nothing, so listeners
     * get neither End nor Fail.
     */
    @Override
    public void onArticles(int errorFlag, AppGetCacheArticlesResult rs) {
        if ((handler != null) && (rs != null)) {
            sendError(rs.getMsg());
        }
    }

    /**
     * Clearing handler also makes LoaderHandler ignore any message still delivered after this
     * point.
     */
    public void release() {
        if (loadTask != null) {
            loadTask.setListener(null);
            ThreadPoolManager.getInstance().removeTask(loadTask);
        }
        if (handler != null) {
            handler.removeMessages(-1);
            handler.removeMessages(0);
        }

        restoreListener = null;
        reloadListener = null;
        handler = null;
        channelModel = null;
        loadTask = null;
        cacheData = null;
        context = null;

    }

    /**
     * Start events fire before the task is queued, and forceRefresh is set on the loader before it
     * is posted.
     */
    public void load(ChannelModel channelModel, boolean isForce) {
        this.channelModel = channelModel;
        if (restoreListener != null) {
            restoreListener.OnStartRestore();
        }

        if (reloadListener != null) {
            reloadListener.OnStartReload();
        }
        loadTask = new ChannelArticleLoader(channelModel, context);
        loadTask.setListener(this);
        loadTask.setForceRefresh(isForce);
        ThreadPoolManager.getInstance().post(loadTask);
    }

    @Override
    public void onError(String msg) {

    }

    private void sendError(String msg) {
        // Reads handler once, because release may clear the field from another thread.
        LoaderHandler loaderHandler = handler;
        if (loaderHandler == null) {
            return;
        }
        Message message = loaderHandler.obtainMessage();
        message.obj = msg;
        // -1 is the error code that LoaderHandler maps to OnFailRestore and OnFailReload.
        message.what = -1;
        loaderHandler.sendMessage(message);
    }

    public interface RestoreListener {

        void OnSuccessRestore(Object data);

        void OnStartRestore();

        void OnFailRestore(String errorMsg);

        void OnEndRestore();

    }

    public interface ReloadListener {

        void OnSuccessReload(Object data);

        void OnStartReload();

        void OnFailReload(String errorMsg);

        void OnEndReload();

    }


    public void setReloadListener(ReloadListener listener) {
        this.reloadListener = listener;
    }

    public void setRestoreListener(RestoreListener listener) {
        this.restoreListener = listener;
    }

    /**
     * Runs on the Looper of the thread that constructed the ChannelReloader, so the listener
     * callbacks run there.
     */
    private static class LoaderHandler extends Handler {
        private ChannelReloader loader = null;

        public LoaderHandler(ChannelReloader channelReloader) {
            WeakReference<ChannelReloader> ref = new WeakReference<>(channelReloader);
            loader = ref.get();
        }

        @Override
        public void dispatchMessage(Message message) {

            // loader.handler is null after release, which turns every later message into a no-op.
            if (loader == null || loader.handler == null) {
                return;
            }

            loader.notifyEnd();
            String msg;
            // what: 0 = success, -1 = error
            switch (message.what) {
                case 0:
                    if (loader.restoreListener != null) {
                        loader.restoreListener.OnSuccessRestore(loader.cacheData);
                    }

                    if (loader.reloadListener != null) {
                        loader.reloadListener.OnSuccessReload(loader.cacheData);
                    }
                    break;
                case -1:
                    msg = (String) message.obj;
                    if (loader.restoreListener != null) {
                        loader.restoreListener.OnFailRestore(msg);
                    }

                    if (loader.reloadListener != null) {
                        loader.reloadListener.OnFailReload(msg);
                    }
                    break;
            }

        }
    }
}
