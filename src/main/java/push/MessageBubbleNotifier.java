package push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import app.config.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppMessageBubbleResult;
import com.zalrito.SYLATO_Phone.view.push.FakePushActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.bubble.MessageBubbleType;
import app.http.WebServiceClient;
import app.http.WebServiceResult;
import app.util.AppUtils;
import app.util.CommonParams;
import app.util.NetworkUtils;
import app.util.NotificationHelper;

public class MessageBubbleNotifier {
    /**
     * Created when the class loads, so getInstance returns this object. The public constructor
     * still allows separate instances.
     */
    private static MessageBubbleNotifier instance = new MessageBubbleNotifier();

    /**
     * 1000 * 60 * 60 * 3 = 10,800,000 ms, which is three hours and fits in an int without
     * overflow.
     */
    final long intervalMs = 1000 * 60 * 60 * 3;// default query message interval time: 3 hours

    public MessageBubbleNotifier() {
    }

    public static MessageBubbleNotifier getInstance() {
        if (instance == null) {
            instance = new MessageBubbleNotifier();
        }
        return instance;
    }

    // 异步查询未读消息
    public void checkMessages(Context context) {
        // Each call starts a new task; concurrent checks are not merged.
        new MessageBubbleTask(context).execute();
    }

    public void checkNetwork(Context context) {
        NetworkUtils.isNetworkConnected(context);
    }

    public void stop(Context context) {
    }

    private void showThemeNotification(Context context, String content) {
        if (context == null) {
            return;
        }
        // message and contentText are built from the same format and content, while bigText is the
        // title.
        final String message = context.getString(R.string.get_unread_theme_message, content);
        final boolean isAppStart = AppUtils.isAppInRecentTasks(context);

        // The from-push flag is saved when the notification is built, not when it is tapped.
        AppSettings.getInstance(context).setBooleanPref("push.isFromPush", true);
        Intent _intent = new Intent();
        _intent.setClass(context, FakePushActivity.class);
        // NEW_TASK lets a non-activity context start it. CLEAR_TOP brings an existing
        // FakePushActivity forward instead of stacking a new one.
        _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putBoolean("isAppStart", isAppStart);
        bundle.putBoolean("isPush", true);
        bundle.putBoolean("isThemeMessage", true);

        _intent.putExtras(bundle);

        // A fixed request code with FLAG_UPDATE_CURRENT replaces the extras of an earlier pending
        // intent rather than adding a second one. The fixed notification id means a later message
        // replaces the earlier notification.
        PendingIntent pIntent = PendingIntent.getActivity(context, 223640, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String bigText = context.getString(R.string.pull_message_title);
        String contentText = context.getString(R.string.get_unread_theme_message, content);
        NotificationHelper.showTimedNotification(context, 305359256, message, bigText, contentText, pIntent, false);

        NotificationHelper.showTimedNotification(context, 305359256, message, bigText, contentText, pIntent, false);
    }

    // 自动化查询消息并且显示的类
    class MessageBubbleTask extends AsyncTask<Context, Void, AppMessageBubbleResult> {
        private Context context;

        public MessageBubbleTask(Context context) {
            WeakReference<Context> contextRef = new WeakReference<>(context);
            this.context = contextRef.get();
        }

        private AppMessageBubbleResult fetchMessages(String apiURL) {
            WebServiceResult webServiceResult;
            HashMap<String, String> urlArgs = new HashMap<String, String>();
            urlArgs = CommonParams.getCommonParams(context);
            AppMessageBubbleResult result = new AppMessageBubbleResult();
            // When offline, an empty result is returned without a request.
            if (NetworkUtils.isNetworkConnected(context)) {
                webServiceResult = WebServiceClient.getInstance().requestWithParams(apiURL, urlArgs);
                result.fillWithWebServiceResult(webServiceResult);
                if (result.isNormal()) {
                    // Data is parsed only when the service result is normal.
                    result.fillWithJSONObject(webServiceResult.getDataJson());
                }
            }
            return result;
        }

        @Override
        protected AppMessageBubbleResult doInBackground(Context... contextArgs) {
            if (context == null) {
                return null;
            }
            String apiURL = SnsApi.getInstance().getCommonApi().getInfo().getDiscussion_message_url();
            return fetchMessages(apiURL);
        }

        @Override
        protected void onPostExecute(AppMessageBubbleResult result) {
            super.onPostExecute(result);
            // Only the first discussion-interaction message is shown, and the loop stops after it,
            // so each check shows at most one notification.
            if (context != null && result != null && result.isNormal()) {
                new StringBuilder().append("app message : ").append(result.getMsg());
                ArrayList<MessageBubbleModel> messages = result.getMessages();
                if (messages == null) {
                    return;
                }
                for (MessageBubbleModel message : messages) {
                    if (MessageBubbleType.PT_DISCUSSION_INTERACTION.getKey()
                            .equals(message.getType())) {
                        stop(context);
                        showThemeNotification(context, message.getShow_type_info().getText());
                        break;
                    }
                }

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
