package push;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetPushSwitchResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;
import app.channel2.PushSettingsLoader;
import app.event.PushSwitchHolder;

public class PushSwitchTask extends BaseAsyncTask<Void,Void, AppGetPushSwitchResult> {
    private final WeakReference<Context> contextRef;
    private PushSwitchListener listener;
    boolean useLocalSwitch;

    /**
     * 后台读取推送开关设置，context已回收时返回null
     */
    @Override
    protected AppGetPushSwitchResult doInBackground(Void... params) {
        // The context is held weakly. Once it is collected, the task returns null without loading
        // anything.
        if (contextRef == null) {
            return null;
        }
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        PushSettingsLoader loader = new PushSettingsLoader(context);
        if (useLocalSwitch) {
            return loader.loadPushSwitchesFallback();
        } else {
            return loader.loadPushSwitches();
        }
    }

    @Override
    protected void onPostExecute(AppGetPushSwitchResult result) {
        super.onPostExecute(result);
        // 通过事件分发推送设置结果
        EventBus.getDefault().post(new PushSwitchHolder(result));
        final Context context = contextRef.get();
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public interface PushSwitchListener {
        void onResult(AppGetPushSwitchResult result);
    }

    /**
     * Defaults to the local switch; pass false to load the remote one.
     */
    public PushSwitchTask(Context context) {
        this(context, true);
    }

    public PushSwitchTask(Context context, boolean useLocal) {
        contextRef = new WeakReference<>(context);
        useLocalSwitch = useLocal;
    }
}
