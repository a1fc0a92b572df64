package push;

import android.content.Context;

import app.config.ShowCounter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.view.pushpro.PushLog;
import com.zalrito.SYLATO_Phone.view.pushpro.PushSender;

import java.util.Map;

import push.timedad.RequestManager;

public class PushTimerHelper {

    /**
     * Logs the clear, then removes the key from both stores, so checkTimers never shows a cleared
     * key again.
     */
    public static void clearTimers(Context context, String key) {
        String logText = context.getString(R.string.push_live_clear_subscribe);
        PushLog pushLog = new PushLog.Builder(PushLog.LogType.isLive, context)
                .setContent(logText)
                .build();
        RequestManager.getInstance(context).submit(pushLog);
        ShowCounter timerStore = getTimerStore(context);
        timerStore.remove2(key);
        ShowCounter subTimerStore = getSubTimerStore(context);
        subTimerStore.remove2(key);
    }

    /**
     * Returns false only when the sub-timer store is empty. True means entries existed, whether or
     * not any was shown. Values that are not a positive Long are skipped.
     */
    public static boolean checkTimers(Context context) {
        ShowCounter subTimer = getSubTimerStore(context);
        Map<String, ?> all = subTimer.getAll();
        if (all == null || all.isEmpty()) {
            return false;
        }
        String logText = context.getString(R.string.push_live_check);
        PushLog pushLog = new PushLog.Builder(PushLog.LogType.isLive, context)
                .setContent(logText)
                .build();
        RequestManager.getInstance(context).submit(pushLog);
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (!(entry.getValue() instanceof Long)) {
                continue;
            }
            long timer = (long) entry.getValue();
            if (timer <= 0L) {
                continue;
            }
            // Fires once more than 5000 ms have passed since the stored time. For example, stored
            // 1,000,000 and now 1,006,000 gives 6000 > 5000, so it is shown.
            if ((System.currentTimeMillis() - timer) > 5000L) {
                ShowCounter timerStore = getTimerStore(context);
                // The push JSON sits in the timer store under the same key. The key's hashCode
                // serves as the notification id.
                String json = timerStore.getString(entry.getKey(), "");
                PushDataModel pushDataModel = BasicProObject.convertFromJson(new PushDataModel(), json);
                long noticeTime = pushDataModel.getNoticeTime();
                pushDataModel.setPushTime(noticeTime);
                PushSender.showPushNotification(context, pushDataModel, entry.getKey().hashCode());
                String logDesc = context.getString(R.string.push_live_show);
                PushLog log = new PushLog.Builder(PushLog.LogType.isLive, context)
                        .setContent(logDesc)
                        .build();
                RequestManager.getInstance(context).submit(log);
                // Clearing after showing removes the entry from both stores, so the next check
                // skips it.
                clearTimers(context, entry.getKey());
            }
        }
        return true;
    }

    private static ShowCounter getTimerStore(Context context) {
        return new ShowCounter(context, "NotificationTimer", 4);
    }

    private static ShowCounter getSubTimerStore(Context context) {
        return new ShowCounter(context, "NotificationSubTimer", 4);
    }
}
