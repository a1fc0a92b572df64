/*
 * Sends an article to a bound reading account through the app service, reporting through the
 * toast-based base. parseParams reads the share URL, article pk and the account's uid, name and
 * pk, and assigns the toast and notification texts. runInBackground fills any empty URL, uid or
 * name from the stored account for accountPk before the service call. onResult reports success
 * only when AppBasicProResult.isNormal accepts the result.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppShareToKindleResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;

import solvarix.ArticleSolvaRix;

/**
 *发送文章到 Kindle 的后台任务
 */
public class KindleShareTask extends ToastShareTask<AppShareToKindleResult> {

    private String shareUrl;
    private String articlePk;
    private String accountUid;
    private String accountName;
    private String accountPk;

    public KindleShareTask(Context context, Intent intent){
        super(context, intent);
    }

    /**
     * Every field read later comes from the bundle here, so execute must call this before
     * runInBackground, which it does.
     */
    @Override
    protected void parseParams(Bundle bundle) {
        ArticleSolvaRix kindleArticleParams = new ArticleSolvaRix();
        kindleArticleParams.parse(bundle);
        shareUrl = kindleArticleParams.getWebUrl();
        articlePk = kindleArticleParams.getArticlePk();
        accountUid = kindleArticleParams.getSuid();
        accountName = kindleArticleParams.getName();
        accountPk = kindleArticleParams.getSnsPk();


        startTicker = context.getString(R.string.kindle_ticker_text_start);
        netErrorTitle = context.getString(R.string.kindle_content_title_start);
        startTicker = context.getString(R.string.kindle_content_text_start);

        failTicker = context.getString(R.string.kindle_ticker_text_fail);
        successTitle = context.getString(R.string.kindle_content_title_fail);
        successText = context.getString(R.string.kindle_content_text_fail);

        successTicker = context.getString(R.string.kindle_ticker_text_success);
        startTitle = context.getString(R.string.kindle_content_title_success);
        startText = context.getString(R.string.kindle_content_text_success);

        netErrorTicker = context.getString(R.string.kindle_ticker_text_netError);
        failTitle = context.getString(R.string.kindle_content_title_netError);
        failText = context.getString(R.string.kindle_content_text_netError);

    }

    @Override
    protected AppShareToKindleResult runInBackground() {
        // A missing URL falls back to the account's post URL. If no account matches the pk, it
        // stays empty and is sent as it is.
        if(TextUtils.isEmpty(shareUrl)){
            SocialAccountModel model  = SocialAccountUtils.getAccountByPk(accountPk, context);
            if(model != null){
                shareUrl = model.getPost_url();
            }
        }
        SocialAccountUtils.getSocialParamsByPk(context, accountPk);
        // Uid and name are filled independently, each through its own lookup of the bound account,
        // so a value already supplied in the bundle is never replaced.
        if(TextUtils.isEmpty(accountUid)){
            SocialAccountBindModel social_model = SocialAccountUtils.getBindAccountByPk(context, accountPk);
            if(social_model!=null){
                accountUid = social_model.getSuid();
            }
        }
        if(TextUtils.isEmpty(accountName)){
            SocialAccountBindModel social_model = SocialAccountUtils.getBindAccountByPk(context, accountPk);
            if(social_model!=null){
                accountName = social_model.getName();
            }
        }
        // Runs on the caller's thread, because the base class calls runInBackground synchronously
        // from execute.
        return AppService.getInstance().shareToKindle(shareUrl, articlePk, accountUid, accountName);
    }

    @Override
    protected void onResult(AppShareToKindleResult appShareToKindleResult) {
        // A null result, such as from a failed request, is treated as a failure.
        if(appShareToKindleResult==null){
            notifyFail();
            return;
        }

        // Any result that isNormal rejects also goes to notifyFail, which shows a toast and a
        // retry notification.
        if(AppBasicProResult.isNormal(appShareToKindleResult)){
            notifySuccess();
        }else{
            notifyFail();
        }
    }
}
