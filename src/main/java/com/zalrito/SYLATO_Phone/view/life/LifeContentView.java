/*
 * A web-based article view that loads a stored URL into its web view, gates content display on
 * load success, and handles taps from the bottom share bar. WeChat share taps check connectivity,
 * showing a toast when offline and otherwise posting an ArticleEntry on the default EventBus.
 * setContentUrl should run before loadWeb3, which reads the stored URL.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentBottomShareView;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;

import app.util.NetworkUtils;
import app.util.DialogHelper;
import app.util.UrlParamUtils;

import de.greenrobot.event.EventBus;

import app.event.ArticleEntry;

public class LifeContentView extends ArticleContentView {

    /**
     * Set by onFailLoadContentEvent and cleared by onStartLoadContentEvent; while true,
     * onFinishShownContentEvent shows nothing.
     */
    private boolean loadFailed = false;
    /**
     * Stays null until setContentUrl is called; loadWeb3 passes it through appendSaveTraffic
     * before loading.
     */
    private String contentUrl = null;

    public LifeContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * When offline, only a bottom toast is shown and no share event is posted.
     */
    private void handleShareWeChat(){
        if(!NetworkUtils.isNetworkConnected(mContext)){
            DialogHelper.showResToast(R.string.webservice_network_exception, Gravity.BOTTOM, mContext);
            return;
        }
        ArticleEntry articleEntry = new ArticleEntry(ShareMenuItem.isWeChat, ArticleEntry.EntrySource.fromLiveActivity);
        EventBus.getDefault().post(articleEntry);
    }

    private void handleShareWeChatFriends(){
        if(!NetworkUtils.isNetworkConnected(mContext)){
            DialogHelper.showResToast(R.string.webservice_network_exception, Gravity.BOTTOM, mContext);
            return;
        }
        ArticleEntry articleEntry = new ArticleEntry(ShareMenuItem.isWeChatFriends, ArticleEntry.EntrySource.fromLiveActivity);
        EventBus.getDefault().post(articleEntry);
    }

    @Override
    protected void loadWeb3(){
        // Clearing the back/forward list first keeps earlier pages from this web view reachable by
        // back navigation.
        mWebView.clearHistory();
        mWebView.loadUrl(UrlParamUtils.appendSaveTraffic(mContext, contentUrl));
        resumeWebView();
    }

    @Override
    public void initView(){
        super.initView();
    }

    @Override
    public void onFailLoadContentEvent() {
        isLoadingError = true;
        mArticleContentLoadingViewManage.showError();
        loadFailed = true;
        isShownContent = false;
        isLoadFinish = false;
    }

    @Override
    public boolean onFinishShownContentEvent() {
        // A closed view returns false before isShownView is set, so nothing changes.
        if(this.isClosed) {
            return false;
        }
        this.isShownView = true;
        // After a failed load, calls return false without showing content until the next load
        // starts (onStartLoadContentEvent clears loadFailed).
        if(loadFailed) {
            return false;
        }
        // Repeat calls return true without rerunning goneLoading and initOther, so that setup runs
        // once per shown content.
        if(isShownContent) {
            return true;
        }
        goneLoading();
        initOther();
        isShownContent = true;
        isLoadFinish = true;
        return true;
    }

    @Override
    public void onStartLoadContentEvent() {
        loadFailed = false;
        // loadFailed is cleared before delegating, so starting a load can show content straight
        // away.
        onFinishShownContentEvent();
    }

    @Override
    protected boolean isWeb3() {
        return true;
    }

    @Override
    protected boolean isWeekend() {
        return true;
    }

    @Override
    public boolean onItemClickEvent(ArticleContentBottomShareView.ShareIconType apply) {
        // Like and cancel-like both call reverseLike; other icon types are ignored, and every path
        // returns false.
        switch(apply){
            case isWechat:
                handleShareWeChat();
                break;
            case isWechatFriends:
                handleShareWeChatFriends();
                break;
            case isLike:
            case isCancelLike:
                reverseLike();
                break;
        }
        return false;
    }

    public void setContentUrl(String url){
        this.contentUrl = url;
    }

}
