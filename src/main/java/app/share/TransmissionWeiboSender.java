/*
 * Posts a forwarded share to the social feed in three overrides of NotifyShareTask: parseParams
 * reads the bundle into fields and sets every notification text, runInBackground builds the
 * request from those fields and posts it, and onResult turns the answer into a success or failure
 * notification. The transmit, article and content fields are filled only by parseParams and read
 * by runInBackground, so the post depends on the parse having run first.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;
import java.util.Map;

import app.http.WebServiceResult;
import app.util.CommonParams;
import solvarix.ArticleSolvaRix;
import solvarix.TransmitSolvaRix;

/**
 * Forwards an article, post or page to the user's own social feed (the weibo post URL) with the
 * user's words, showing the sending, success and failure notifications of a share.
 */
public class TransmissionWeiboSender extends NotifyShareTask<WebServiceResult> {

    /**
     * Only stored and handed out through isSkipShareData; nothing in this class reads it.
     */
    private final boolean skipShareData;
    private final TransmitSolvaRix transmit = new TransmitSolvaRix(TransmitSolvaRix.ShareParamsType.isTransmissionWeiboBuilder);
    private final ArticleSolvaRix article = new ArticleSolvaRix();
    private String content;

    public TransmissionWeiboSender(Context context, boolean skipShareData, Intent intent) {
        super(context, intent);
        this.skipShareData = skipShareData;
    }

    public void send(Bundle bundle) {
        // A null bundle becomes an empty one so parseParams can read it without checks; content is
        // then null and is sent as an empty value.
        execute(bundle == null ? new Bundle() : bundle);
    }

    @Override
    protected void parseParams(Bundle bundle) {
        transmit.parse(bundle);
        article.parse(bundle);
        content = bundle.getString("content");
        startTicker = context.getString(R.string.weibo_sending_letter);
        startTitle = startTicker;
        startText = "";
        failTicker = context.getString(R.string.weibo_send_state_fail);
        failTitle = failTicker;
        successTicker = context.getString(R.string.weibo_send_state_success);
        // Success shows only its ticker wording, and a network error reuses the failure title with
        // a tap-to-retry text.
        successTitle = "";
        successText = "";
        netErrorTicker = context.getString(R.string.global_net_error_send_fail);
        netErrorTitle = failTicker;
        netErrorText = context.getString(R.string.global_net_error_click_retry);
    }

    @Override
    protected WebServiceResult runInBackground() {
        // Without a post URL nothing is sent, and the null result makes onResult show no
        // notification at all.
        String url = SnsApi.getInstance().getCommonApi().getInfo().getSns_weibo_post_url();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HashMap<String, String> params = CommonParams.getBaseParams(context);
        params.put("content", content == null ? "" : content);
        // Optional keys go in only when non-empty, so a missing article pk or web URL is left out
        // rather than sent blank.
        if (!TextUtils.isEmpty(article.getArticlePk())) {
            params.put("article_pk", article.getArticlePk());
        }
        if (!TextUtils.isEmpty(article.getWebUrl())) {
            params.put("web_url", article.getWebUrl());
        }
        // The account parameters of the article's social account are merged last, so they replace
        // any base or article key of the same name.
        Map<String, String> socialParams = SocialAccountUtils.getSocialParamsByPk(context, article.getSnsPk());
        if (socialParams != null) {
            params.putAll(socialParams);
        }
        return AppService.getInstance().forwardTwitter(url, params);
    }

    @Override
    protected void onResult(WebServiceResult result) {
        // A null result, as when no post URL was found, ends the share without a success or
        // failure notification.
        if (result == null) {
            return;
        }
        if (result.isSuccess()) {
            notifySuccess();
        } else {
            // The server's message becomes the failure text before notifyFail shows it.
            setErrorText(result.getMessage());
            notifyFail();
        }
    }

    public boolean isSkipShareData() {
        return skipShareData;
    }
}
