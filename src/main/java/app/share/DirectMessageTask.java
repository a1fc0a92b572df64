/*
 * Sends a private message to a user as a background job that reports through notifications.
 * parseParams reads the receiver, the recipient pk and name, the message and the social account pk
 * from the bundle, then loads the notification texts. runInBackground stores the message as a
 * draft, merges base, message and social-account parameters and posts them to the receiver.
 * onResult clears the draft, broadcasts state 3 and plays a sound on success; on failure it shows
 * a notification that may auto-dismiss.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.config.AppSettings;
import app.http.WebServiceResult;
import app.util.AudioPlayerManager;
import app.util.CommonParams;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import solvarix.PrivateMessageSolvaRix;

/**
 *微博私信后台任务
 */

public class DirectMessageTask extends NotifyShareTask<WebServiceResult> {

    private String receiverPk = null;
    private String content = null;
    private String authorName = null;
    private String userPk = null;
    private Context context4;
    private PrivateMessageSolvaRix privateMessageSolvaRix;
    private String socialAccountPk;
    private boolean skipShareData;

    /**
     * skipShareData decides whether onResult hands the outdated-result handler a null bundle
     * (true) or the rebuilt request bundle (false).
     */
    public DirectMessageTask(Context context, boolean skipShareData, Intent intent){
        super(context, intent);
        this.context4 = context;
        this.skipShareData = skipShareData;
    }

    private void setTexts(Context context) {
        startTicker = context.getString(R.string.weibo_sending_letter);
        startTitle = context.getString(R.string.weibo_sending_letter);
        startText = "";

        failTicker = context.getString(R.string.weibo_send_state_fail);
        failTitle = context.getString(R.string.weibo_send_state_fail);

        successTicker = context.getString(R.string.weibo_send_state_success);
        successTitle = "";
        successText = "";

        netErrorTicker = context.getString(R.string.global_net_error_send_fail);
        netErrorTitle = context.getString(R.string.weibo_send_state_fail);
        netErrorText = context.getString(R.string.global_net_error_click_retry);
    }

    /**
     * Broadcasts the send state together with the recipient pk to any receiver registered for this
     * action. onResult only ever sends state 3, and only on success.
     */
    private void broadcastState(int state, String userId){
        Intent stateIntent = new Intent();
        stateIntent.setAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
        stateIntent.putExtra("state",state);
        stateIntent.putExtra("pk",userId);
        context4.sendBroadcast(stateIntent);
    }

    @Override
    protected void parseParams(Bundle bundle) {
        privateMessageSolvaRix = new PrivateMessageSolvaRix();
        privateMessageSolvaRix.parse(bundle);
        receiverPk = privateMessageSolvaRix.getPostUrl();
        authorName = privateMessageSolvaRix.getName();
        userPk = privateMessageSolvaRix.getPk();
        content = privateMessageSolvaRix.getMessage();
        socialAccountPk = privateMessageSolvaRix.getSnsPk();
        // The texts must exist before execute continues, because checkNetwork and notifyStart read
        // them right after parseParams returns.
        setTexts(context4);
    }

    @Override
    protected WebServiceResult runInBackground() {
        // The message is saved as a draft before sending and cleared only on success, so a failed
        // or unanswered send keeps it stored.
        AppSettings.getInstance(context4).setStringValue("PrivateMessage", content);

        new StringBuilder()
            .append("doInBackground sendContent +")
            .append(content)
            .append("   autherName = ")
            .append(authorName);

        HashMap<String,String> params = CommonParams.getBaseParams(context4);
        params.put("user_id", userPk);
        params.put("user_name", authorName);
        params.put("content",content);

        // Social-account parameters are copied last, so they overwrite any base or message key
        // with the same name.
        Map<String, String> socialParams = SocialAccountUtils.getSocialParamsByPk(context4, this.socialAccountPk);
        Set<String> keys = socialParams.keySet();
        for(String key : keys){
            params.put(key, socialParams.get(key));
        }

        return AppService.getInstance().sendOutDirectMessage(receiverPk, params);
    }

    @Override
    protected void onResult(WebServiceResult result) {
        // A null result ends the job without a success or failure notification.
        if (result != null) {
            Bundle bundle = null;
            if(!this.skipShareData){
                bundle = privateMessageSolvaRix.build();
            }
            // Runs before the status check so an outdated-result prompt can appear. Its return
            // value keeps the failure notification below from also being shown.
            boolean isOutDate = ShareNavigator.showOutDateIfNeeded(result, context4, bundle);

            // A status of 1 is the only success case.
            if (result.getStatus() == 1) {
                broadcastState(3, userPk);
                AppSettings.getInstance(context4).setStringValue("PrivateMessage", null);
                notifySuccess();
                AudioPlayerManager player = new AudioPlayerManager(context4);
                player.play(R.raw.sharedforwarded);
                player.startPlayback();
            } else if(!isOutDate && result.getMessage()!= null) {
                boolean isClickRetry = setErrorText(result.getMessage());
                notifyFail();
                if (!isClickRetry) {
                    // A failure without click-to-retry is removed after 5 s. The timer is
                    // cancelled in finally so its thread ends even if cancelNotify throws.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            try {
                                cancelNotify();
                            } finally {
                                timer.cancel();
                            }
                        }
                    }, 5000);
                }
            } else {
                cancelNotify();
            }
        }

    }
}
