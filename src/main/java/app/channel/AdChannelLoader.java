/*
 * Fetches an ad channel list on the shared thread pool and reports the outcome on the handler's
 * thread. load stores the id and queues a FetchTask. The task fills result from ChannelService and
 * sends message 1 or -1, which the handler turns into onLoaded or onFailed. Callers read getResult
 * once onLoaded fires.
 */
package app.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrito.SYLATO_Phone.model.appresult.AppAdChannelListResult;

import app.channel2.ChannelService;
import app.executor.ThreadPoolManager;

public class AdChannelLoader {
    private String channelId = null;
    private LoadCallback callback = null;
    private AppAdChannelListResult result = null;
    private Context context = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the loader, so
     * callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    if (callback != null) {
                        callback.onFailed();
                    }
                    break;
                case 1:
                    if (callback != null) {
                        callback.onLoaded();
                    }
                    break;
            }
        }
    };

    public AdChannelLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void clear() {
        result = null;
        // With the callback cleared, a fetch still in flight sends its message but nothing is
        // called.
        callback = null;
        channelId = null;
    }

    public void load(String channelId) {
        this.channelId = channelId;
        ThreadPoolManager.getInstance().execute(new FetchTask());
    }

    public AppAdChannelListResult getResult() {
        return result;
    }

    class FetchTask implements Runnable {

        @Override
        public void run() {
            ChannelService channelService = new ChannelService(context);
            result = channelService.fetchAdChannelList(channelId);
            if (result.isNormal()) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(-1);
            }
        }

    }
}
