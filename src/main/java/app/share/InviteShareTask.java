/*
 * Forwards an invitation (image plus article content) to a sharing endpoint as a background job
 * that reports through notifications. parseParams reads the bundle into fields and loads
 * invite-specific texts. runInBackground assembles base, image, content and optional
 * social-account parameters and calls the forward service. onResult turns the response into a
 * success with sound, a failure notification that may auto-dismiss, or a cancel when the result
 * was handled as outdated.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.http.WebServiceResult;
import app.util.AudioPlayerManager;
import app.util.BitmapUtils;
import app.util.CommonParams;

import solvarix.InviteSolvaRix;

/**
 *后台任务
 */

public class InviteShareTask extends NotifyShareTask<WebServiceResult> {
    private String picUrl = null;
    private String content = null;
    private String title = null;
    private String twitterAccount = null;
    private AppService appService;
    private boolean useRemoteImage = false;
    private String shareContent = null;
    private String articlePk = null;
    private String mediaPk = null;
    private Context context5;
    private String socialPk;
    private boolean withBundle;

    private InviteSolvaRix params;

    /**
     * isOutOfData is kept as withBundle. When it is true, the outdated-result handler in onResult
     * gets a null bundle instead of the rebuilt request.
     */
    public InviteShareTask(boolean isOutOfData, Context context, Intent intent) {
        super(context, intent);
        this.appService = AppService.getInstance();
        this.withBundle = isOutOfData;
        this.context5 = context;

    }

    /**
     * Reads the context5 field, so it only works once the constructor has run. It is called at the
     * end of parseParams so the texts exist before any notification is shown.
     */
    private void setTexts() {
        startTicker = context5.getString(R.string.invite_ticker_text_start);
        startTitle = context5.getString(R.string.invite_content_title_start);
        startText = "";

        failTicker = context5.getString(R.string.invite_content_title_start);
        failTitle = context5.getString(R.string.invite_content_title_fail);

        successTicker = context5.getString(R.string.invite_ticker_text_success);
        successTitle = "";
        successText = "";

        netErrorTicker = context5.getString(R.string.invite_ticker_text_netError);
        netErrorTitle = context5.getString(R.string.invite_content_title_netError);
        netErrorText = context5.getString(R.string.invite_content_text_netError);
    }

    @Override
    protected void parseParams(Bundle bundle) {
        this.params = new InviteSolvaRix();
        this.params.parse(bundle);

        // A true value means the image goes only as a URL; a false value uploads a thumbnail of
        // the locally cached file.
        this.useRemoteImage = params.isPicFromWeb();
        // Used as the endpoint target of the forward call rather than as a request parameter.
        this.twitterAccount = params.getShareUrl();
        this.picUrl = params.getWebUrl();
        this.content = params.getContent();
        this.title = params.getContentTitle();
        this.shareContent = params.getShareContent();
        this.articlePk = params.getArticlePk();
        this.mediaPk = params.getMediaPk();
        this.socialPk = params.getSnsPk();
        setTexts();
    }

    @Override
    protected WebServiceResult runInBackground() {
        HashMap<String, String> parameters = CommonParams.getBaseParams(context5);

        // 带图片转发
        if(!useRemoteImage){
            // With a local image but no URL, neither pic nor img_url is set and only the text
            // fields are sent.
            if (picUrl != null) {
                // Whatever saveThumbnailFile returns for the cached file of picUrl, bounded by 600
                // and 800, is put under pic.
                parameters.put("pic", BitmapUtils.saveThumbnailFile(
                        appService.getPicPath(picUrl),600,800));
                parameters.put("img_url",picUrl);
            }
        }else{
            parameters.put("img_url",picUrl);
        }

        parameters.put("pk", articlePk);
        parameters.put("media_pk", mediaPk);
        parameters.put("content", content);
        parameters.put("title", title);
        parameters.put("share_content", shareContent);

        // Parameters for the social account are merged only when its pk is non-empty, and they
        // replace any same-named entries above.
        if(!TextUtils.isEmpty(socialPk)){
            Map<String,String> socialParams = SocialAccountUtils.getSocialParamsByPk(context5, socialPk);
            Set<String> set = socialParams.keySet();
            for(String key : set){
                parameters.put(key, socialParams.get(key));
            }
        }
        return appService.forwardTwitter(twitterAccount, parameters);
    }

    @Override
    protected void onResult(WebServiceResult result) {
        if (result != null) {
            Bundle bundle = null;
            if(!withBundle){
                bundle = params.build();
            }
            // Must run before the status branches, because its result decides whether a failure
            // notification is shown at all.
            boolean isOutOfData = ShareNavigator.showOutDateIfNeeded(result, context5, bundle);
            if (result.getStatus() == 1) {
                notifySuccess();
                AudioPlayerManager player = new AudioPlayerManager(context5);
                player.play(R.raw.sharedforwarded);
                player.startPlayback();
            }else if(!isOutOfData){
                // A null server message still produces a failure notification, with a null fail
                // text and no retry, so it auto-dismisses.
                boolean isClickRetry = setErrorText(result.getMessage());
                notifyFail();

                if (!isClickRetry) {
                    // After 5 s the failure notification is cancelled and the timer is stopped so
                    // its background thread does not linger.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            cancelNotify();
                            timer.cancel();
                        }
                    }, 5000);
                }
            }else{
                // The result was handled as outdated, so the fail-slot notification is removed
                // rather than shown.
                cancelNotify();
            }
        }
    }
}
