/*
 * Sends an image together with article content to a forwarding endpoint as a background job that
 * reports through notifications. parseParams copies the bundle's fields (image source flag, target
 * URL, image URL, texts, article, media and social pks) and loads the texts. runInBackground
 * builds the request, uploading a local thumbnail when the image is not remote, and onResult maps
 * the response to success (with a sound), failure or cancel.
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

import solvarix.PicSolvaRix;

/**
 *    配图翻译后台任务
 */
public class ImageTranslateShareTask extends NotifyShareTask<WebServiceResult> {
    private String picUrl = null;
    private String content = null;
    private String title = null;
    private String twitterAccount = null;
    private AppService appService;
    private boolean useRemoteImage = false;
    private String shareContent = null;
    private String articlePk = null;
    private String mediaPk = null;
    private Context context6;
    private String socialPk;
    private boolean withBundle;

    private PicSolvaRix params;

    /**
     * The isOutOfData flag is stored as withBundle. When it is true, onResult passes a null bundle
     * to the outdated-result handler; otherwise it passes the rebuilt request.
     */
    public ImageTranslateShareTask(boolean isOutOfData, Context context, Intent intent) {
        super(context, intent);
        this.appService = AppService.getInstance();
        this.withBundle = isOutOfData;
        this.context6 = context;

    }

    private void setTexts(Context context) {
        startTicker = context.getString(R.string.global_translating_image);
        startTitle = context.getString(R.string.global_translating_image);
        startText = "";

        failTicker = context.getString(R.string.global_translate_state_fail);
        failTitle = context.getString(R.string.global_translate_state_fail);

        successTicker = context.getString(R.string.global_translate_state_success);
        successTitle = "";
        successText = "";

        netErrorTicker = context.getString(R.string.global_net_error_translate_fail);
        netErrorTitle = context.getString(R.string.global_translate_state_fail);
        netErrorText = context.getString(R.string.global_net_error_click_retranslate);
    }

    @Override
    protected void parseParams(Bundle bundle) {
        this.params = new PicSolvaRix();
        this.params.parse(bundle);

        // Picks between sending the image only as a URL (remote) and uploading a thumbnail of the
        // cached file (local).
        this.useRemoteImage = params.isPicFromWeb();
        // The share URL is the endpoint target passed to the forward call, not a request
        // parameter.
        this.twitterAccount = params.getShareUrl();
        this.picUrl = params.getWebUrl();
        this.content = params.getContent();
        this.title = params.getContentTitle();
        this.shareContent = params.getShareContent();
        this.articlePk = params.getArticlePk();
        this.mediaPk = params.getMediaPk();
        this.socialPk = params.getSnsPk();
        // Texts are loaded last so they are ready before execute shows the start or net-error
        // notification.
        setTexts(context6);
    }

    @Override
    protected WebServiceResult runInBackground() {
        HashMap<String, String> parameters = CommonParams.getBaseParams(context6);

        // 带图片转发
        if (!useRemoteImage) {
            // A local image with a null URL adds neither pic nor img_url, so the request goes out
            // with text fields only.
            if (picUrl != null) {
                // The cached copy found for picUrl is passed to saveThumbnailFile with bounds 600
                // and 800, and whatever that returns is stored under pic.
                parameters.put("pic", BitmapUtils.saveThumbnailFile(
                        appService.getPicPath(picUrl), 600, 800));
                parameters.put("img_url", picUrl);
            }
        } else {
            // For a remote image only the URL is sent, even when it is null, which a HashMap
            // accepts.
            parameters.put("img_url", picUrl);
        }

        parameters.put("pk", articlePk);
        parameters.put("media_pk", mediaPk);
        parameters.put("content", content);
        parameters.put("title", title);
        parameters.put("share_content", shareContent);

        // Social parameters are added only for a non-empty social pk, and they override any
        // same-named keys set above.
        if (!TextUtils.isEmpty(socialPk)) {
            Map<String, String> socialParams = SocialAccountUtils.getSocialParamsByPk(context6, socialPk);
            Set<String> set = socialParams.keySet();
            for (String key : set) {
                parameters.put(key, socialParams.get(key));
            }
        }
        return appService.forwardTwitter(twitterAccount, parameters);
    }

    @Override
    protected void onResult(WebServiceResult result) {
        if (result != null) {
            Bundle bundle = null;
            if (!withBundle) {
                bundle = params.build();
            }
            // Evaluated before the status check; a true value means the handler dealt with the
            // result, so no failure notification follows.
            boolean isOutOfData = ShareNavigator.showOutDateIfNeeded(result, context6, bundle);
            if (result.getStatus() == 1) {
                notifySuccess();
                AudioPlayerManager player = new AudioPlayerManager(context6);
                player.play(R.raw.sharedforwarded);
                player.startPlayback();
            } else if (!isOutOfData) {
                boolean isClickRetry = setErrorText(result.getMessage());
                notifyFail();

                // A failure without click-to-retry is dismissed after 5 s, and the one-shot timer
                // is then cancelled so its thread stops.
                if (!isClickRetry) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            cancelNotify();
                            timer.cancel();
                        }
                    }, 5000);
                }
            } else {
                // Reached only when the result was handled as outdated, so any fail-slot
                // notification is cleared instead of shown.
                cancelNotify();
            }
        }
    }
}
