/*
 * Hosts a web page with a title bar, pull-to-refresh and a loading view, and turns title-bar
 * actions into navigation, reload and share operations. Callers set the bar position, URL, stat
 * model and JS callback, then call init. init binds the child views and places the title bar on
 * top or bottom; the title setters and updateProgress need that step first. Each channel share
 * method logs a stat when a stat model is set. With no JS callback it then shares natively using
 * the page title and normalized URL. Otherwise it primes the callback and fires a script event, so
 * the page can supply the share data.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BrowserShareBaiduStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsUrlBuilder;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.share.QQShareParams;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareNavigator;
import com.zalrito.SYLATO_Phone.view.share.WebShareQQActivity;
import com.sylato.support.imerssive.StatusBarUtil;

import java.util.ArrayList;

import app.analytics.StatsManager;
import event.ShareMenuClickedEvent;
import app.executor.AppSettings;
import app.util.NetworkUtils;
import app.util.UrlParamUtils;
import de.greenrobot.event.EventBus;

/**
 * 基础WebView容器
 */
public class WebBrowseView extends RelativeLayout implements WebBrowseActions {

	/**
	 * Only the exact value "top" puts the title bar above the content; null or any other value
	 * puts it at the bottom.
	 */
	private String topBarType = null;

	// 标题栏管理
	private WebTitleView titleView = null;
	private boolean needSpecialAnimate = false;
	private WebView webView;
	private SwipeRefreshLayout refreshLayout;
	private GlobalLoadingView loadingView = null;

	private String url = null;
	private String title = null;
	private WebViewJsAlertCallBack jsAlertCallBack; // 用来js交互，传递js的回调对象
	private BrowserShareBaiduStatModel statModel;

	/**
	 * Created on first use by getShareManager and reused afterwards.
	 */
	private ShareManager shareManager;

	public WebBrowseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void sendShareStat(ShareMenuItem sharePlatform) {

		// Nothing is logged without a stat model type. The type is lowercased and matched against
		// two values, and any other type logs nothing.
		if (statModel == null || TextUtils.isEmpty(statModel.getType())) {
			return;
		}

		String statName = "";
		boolean isEvent = "super_topic_event".equals(statModel.getType().toLowerCase());
		if (isEvent) {
			switch (sharePlatform) {
			case isWeChat:
				statName = "ShareEventToWeixin";
				break;
			case isWeChatFriends:
				statName = "ShareEventToFriends";
				break;
			case isTecentQQ:
				statName = "ShareEventToQQ";
				break;
			case isSina:
				statName = "ShareEventToWeibo";
				break;
			// Channels outside these four leave statName empty, and the event is still logged with
			// it.
			default:
				break;
			}
			// The same id is sent for all four channels; only the event name differs.
			StatsManager.getInstance().logEvent(getContext(), statName, statModel.getId());
		} else if ("super_topic_topic".equals(statModel.getType().toLowerCase())) {
			switch (sharePlatform) {
			case isWeChat:
				statName = "ShareTopicToWeixin";
				break;
			case isWeChatFriends:
				statName = "ShareTopicToFriends";
				break;
			case isTecentQQ:
				statName = "ShareTopicToQQ";
				break;
			case isSina:
				statName = "ShareTopicToWeibo";
				break;
			default:
				break;
			}
			StatsManager.getInstance().logEvent(getContext(), statName, statModel.getId());
		}
	}

	private ShareManager getShareManager() {
		if (shareManager == null) {
			shareManager = new ShareManager();
		}
		return shareManager;
	}

	/**
	 * 顶部标题栏覆盖内容区域，并加高状态栏的高度
	 */
	public void adjustTopTitle() {
		// Acts only for a top bar; a bottom bar keeps the margins set by initTitleBar.
		if (!"top".equals(topBarType)) {
			return;
		}
		MarginLayoutParams contentLayoutParams = (MarginLayoutParams) findViewById(
				R.id.webview_content_view).getLayoutParams();
		// Clearing the top margin lets the content run under the title bar, which is made tall
		// enough to cover the status bar too.
		contentLayoutParams.setMargins(0, 0, 0, 0);

		// 调整titlebar
		int titlebar_height = getResources().getDimensionPixelOffset(
				R.dimen.sylato_headbar_height);
		int status_height = StatusBarUtil.getStatusBarHeight(getContext());

		WebTitleView topTitleView = findViewById(R.id.webview_top_title);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topTitleView
				.getLayoutParams();
		// The status bar height counts twice: a 48-pixel bar with a 24-pixel status bar gives a
		// 96-pixel view.
		params.height = titlebar_height + status_height * 2;
		topTitleView.setLayoutParams(params);
		topTitleView.setImmersive();

	}

	/**
	 * 获取当前网页地址
	 */
	private String getWebUrl() {
		String webUrl = webView.getUrl();
		// A null or empty address is returned unchanged; only a real URL is normalized.
		if (TextUtils.isEmpty(webUrl)) {
			return webUrl;
		}
		webUrl = UrlParamUtils.normalizeUrlStripped(webUrl);
		return webUrl;
	}

	private String resolveUrl(String url) {
		// A null or empty argument means the page currently shown.
		if (TextUtils.isEmpty(url)) {
			url = getWebUrl();
		}
		return url;
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(boolean isChecked) {
		WebTitleView top_title = (WebTitleView) findViewById(R.id.webview_top_title);
		WebTitleView bottom_title = (WebTitleView) findViewById(R.id.webview_bottom_title);

		View content = findViewById(R.id.webview_content_view);
		MarginLayoutParams layoutParams = (MarginLayoutParams) content.getLayoutParams();
		int titlebar_height = getResources().getDimensionPixelOffset(
				R.dimen.sylato_headbar_height);
		// Shows one of the two title views and reserves a content margin on its side, so the bar
		// does not overlap the page.
		if ("top".equals(topBarType)) {
			top_title.setVisibility(View.VISIBLE);
			bottom_title.setVisibility(View.GONE);
			titleView = top_title;
			layoutParams.setMargins(0, titlebar_height, 0, 0);
		} else {
			top_title.setVisibility(View.GONE);
			titleView = bottom_title;
			bottom_title.setVisibility(View.VISIBLE);
			layoutParams.setMargins(0, 0, 0, titlebar_height);
		}
		// These calls need webView already bound, which is why init runs bindViews first.
		titleView.setListener(this);
		titleView.setShareMenuClickListener(createShareListener());
		titleView.setWebView(webView);
		titleView.bindViews();

		// Divider and progress setup is skipped only when the flag is set and night mode is off.
		if (!isChecked || AppSettings.isNightModel(getContext())) {
			titleView.initDividerAndProgress(topBarType);
		}
		titleView.updateShareState(8, null, null, false, -1, null);
		this.setMoreButtomVisibility(View.VISIBLE);

	}

	/**
	 * 新建分享监听
	 */
	private ShareMenuView.OnMenuClickListener createShareListener() {
		return new ShareMenuView.OnMenuClickListener() {

			@Override
			public void onItemMenuClickEvent(ShareMenuItem menuItem) {
				switch (menuItem) {
				case isWeChat:
					//微信
					shareWeChat();
					break;
				case isWeChatFriends:
					//微信朋友圈
					shareWeChatFriends();
					break;
				case isTecentQQ:
					//QQ
					shareQQ();
					break;
				case isSina:
					//新浪微博
					shareWeibo();
					break;
				case isEvernote:
					//印象笔记
					shareEvernote();
					break;
				case isQQZone:
					//QQ空间
					shareQZone();
					break;
				case isPocket:
					//pocket
					sharePocket();
					break;
				case isEmail:
					//发送邮件
					shareEmail();
					break;
				// This path passes the page URL straight to shareOther and never takes the JS
				// route that moreShare uses.
				case  isMoreShare:
					//更多分享
					shareOther(getWebUrl());
					break;
				case isCopyUrl:
					//复制链接到剪贴板
					copyUrl();
					break;
				default:
					break;

				}
				//关闭分享选择面板
				EventBus.getDefault().post(new ShareMenuClickedEvent());

			}
		};
	}

	/**
	 * 界面层面的初始化
	 */
	private void bindViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.webview_refreshview);
		refreshLayout.setColorSchemeResources(AppThemeManager.getAccentColors());
		// Pull-to-refresh and the retry button below both go through reload, so both share its
		// offline check.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				reload();
			}
		});

		loadingView = (GlobalLoadingView) findViewById(R.id.net_error_view);
		loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		// Until this runs, webView is null; that is what the webView null checks elsewhere test
		// for.
		webView = (WebView) findViewById(R.id.webview);
	}

	/**
	 * 关闭Activity
	 */
	private void closeActivity() {
		// A context that is not an Activity leaves the screen open.
		if (!(getContext() instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) getContext();
		// Called before finish, so whatever it records is in place when the activity ends.
		if (activity instanceof WebBrowserBaseActivity) {
			((WebBrowserBaseActivity) activity).setActivityResultInfo();
		}
		activity.finish();
	}

	/**
	 * 设置标题栏可见性
	 */
	private void setTitleViewVisible(boolean isVisible) {
		View child = findViewById(R.id.webview_content_view);
		if (child == null) {
			return;
		}
		MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
		// Restores the title-bar margin on the bar's side, or drops all margins when hidden.
		if (isVisible) {
			int margin_height = getResources().getDimensionPixelOffset(
					R.dimen.sylato_headbar_height);
			if ("top".equals(topBarType)) {
				layoutParams.setMargins(0, margin_height, 0, 0);
			} else {
				layoutParams.setMargins(0, 0, 0, margin_height);
			}
		} else {
			layoutParams.setMargins(0, 0, 0, 0);
		}
	}

	public void copyLink(String link) {
		if (webView == null) {
			return;
		}
		link = resolveUrl(link);
		ShareHelper.copyToClipboard(getContext(), link);

	}


	public void dismissTitleMenu() {
		if (titleView != null) {
			titleView.onPopupDismiss(true);
		}
	}

	public void hideErrorView() {
		if (loadingView != null) {
			loadingView.hideViews();
		}
	}


	public void openInBrowser(String link) {
		if (webView == null) {
			return;
		}
		link = resolveUrl(link);
		// If the page address is empty too, the URL given through setUrl is used.
		if (TextUtils.isEmpty(link)) {
			link = this.url;
		}
		//跳转到浏览器打开
		if (link != null && !"".equals(link)) {
			String httpHead = "http";
			if (!link.startsWith(httpHead)) {
				link = "http://" + link;
			}
			Uri uri = Uri.parse(link);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				getContext().startActivity(it);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
	}

	@Override
	public void reload() {
		// When offline, the loading and refresh state ends at once and nothing is reloaded.
		if (!NetworkUtils.isNetworkConnected(getContext())){
			showLoadError();
			return;
		}

		if (refreshLayout != null) {
			refreshLayout.setRefreshing(true);
		}

		if (webView != null) {
			// Reloads the page currently shown, not the URL passed to setUrl.
			webView.loadUrl(webView.getUrl());
		}
	}

	/**
	 * 分享微博
	 */
	public void shareWeibo() {
		if(statModel != null){
			sendShareStat(ShareMenuItem.isSina);
		}
		// Without a JS callback the native generic sharer runs; otherwise the page is asked for
		// share data for this channel.
		if (jsAlertCallBack == null) {
			shareGeneric();
		} else {
			sendJsShareCommand(ShareMenuItem.isSina, "zknormalshare");
		}
	}

	/**
	 * 分享email
	 */
	public void shareByEmail() {
		// Uses webView directly, so it must run after init.
		String title = webView.getTitle();
		String url = getWebUrl();
		String content = getResources().getString(R.string.web_share_content)
				+ "：" + title + " " + url;
		ShareHelper.sendEmailShare(getContext(),title,content);
	}

	public void shareByEvernote() {

		String title = webView.getTitle();
		String url = getWebUrl();
		String content = getResources().getString(R.string.web_share_content)
				+ "：" + title + " " + url;
		ShareHelper.noopShareHook(getContext(), title, content, url);
	}

	/**
	 * 更多分享 url:需要分享的url
	 *
	 */
	public void shareOther(String url) {
		if (webView == null) {
			return;
		}
		url = resolveUrl(url);
		// Formats the title stored by setTitle, not the title reported by the page.
		String shareContent = String.format(
				getResources().getString(R.string.webview_share_other_msg),
				title, url);

		getShareManager().shareText(getContext(), shareContent);
	}

	public void shareToPocket() {
		String title = webView.getTitle();
		String url = getWebUrl();

		// One account key drives the bundle, the binding check and the account lookup.
		Bundle msgBundle = ShareHelper.buildShareBundleNoCapture(null,url,title,"400006");
		// A bound account posts straight away; otherwise the account share activity is started.
		if (ShareNavigator.isBound("400006", getContext())) {
			SocialAccountModel accountModel = SocialAccountUtils.getAccountByPk("400006", getContext());
			ShareHelper.shareSocialAccountPost(getContext(), msgBundle, accountModel);
		} else {
			ShareHelper.startShareActivityForAccount(getContext(), msgBundle, "400006", null);
		}
	}

	public void shareToQQ() {
		String title = webView.getTitle();
		String content = getResources().getString(R.string.web_share_content);
		String url = getWebUrl();
		QQShareParams shareParam = new QQShareParams();
		shareParam.setTitle(title);
		shareParam.setDescription(content);
		shareParam.setMessage(content);
		shareParam.setWebUrl(url);

		Intent intent = WebShareQQActivity.newIntent(getContext(), shareParam.build());
		getContext().startActivity(intent);
	}

	public void shareToQZone() {
		String title = webView.getTitle();
		String content = getResources().getString(R.string.web_share_content);
		String url = getWebUrl();
		ArrayList<String> mImgUrlList = new ArrayList<String>();
		ShareHelper.shareWithImagesDefault(getContext(), title, content, url, mImgUrlList, null);
	}

	public void shareToWeChat(boolean isTimeline) {
		// 分享到微信
		String title = webView.getTitle();
		String content = getResources().getString(R.string.web_share_content);
		String url = getWebUrl();
		// For the timeline, the page title also serves as the description; otherwise a fixed
		// content string is used.
		if (isTimeline) {
			//标题设置为title
			getShareManager().shareWebPage(getContext(), title, title, url, null, true);
		} else {
			getShareManager().shareWebPage(getContext(), title, content, url, null, false);
		}
	}

	/**
	 * 通用分享方式分享
	 */
	public void shareGeneric() {
		String title = webView.getTitle();
		String url = getWebUrl();
		String content = getResources().getString(R.string.web_share_content)
				+ " " + title + " " + url;
		ShareHelper.shareRecommendItem(getContext(), title, content, url, null, null);
	}

	/**
	 * 指定渠道分享
	 */
	public void shareByChannel(ShareMenuItem channel) {
		// Goes straight to native sharing, with no stat logging and no JS route; isSina uses the
		// generic sharer.
		switch (channel){
			case  isWeChat:
				//微信
				shareToWeChat(false);
				break;
			case  isWeChatFriends:
				//微信朋友圈
				shareToWeChat(true);
				break;
			case  isTecentQQ:
				//qq
				shareToQQ();
				break;
			case  isSina:
				//新浪微博
				shareGeneric();
				break;
			case isEvernote:
				//印象笔记
				shareByEvernote();
				break;
			case isQQZone:
				shareToQZone();
				break;
			case isPocket:
				shareToPocket();
				break;
			case isEmail:
				shareByEmail();
				break;
			default:
				break;
		}
	}

	/**
	 * 关闭当前界面
	 */
	@Override
	public void finishPage() {
		closeActivity();
	}

	/**
	 * 后退
	 */
	@Override
	public void goBack() {
		if (webView == null) {
			return;
		}
		// At the start of history this does nothing and the screen stays open.
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	/**
	 * 前进
	 */
	@Override
	public void goForward() {
		if (webView == null) {
			return;
		}
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}

	/**
	 * 分享到微信朋友圈
	 */
	@Override
	public void shareWeChatFriends() {
		if(statModel != null){
			sendShareStat(ShareMenuItem.isWeChatFriends);
		}
		if (jsAlertCallBack == null) {
			shareToWeChat(true);
		} else {
			sendJsShareCommand(ShareMenuItem.isWeChatFriends, "zknormalshare");
		}

	}

	/**
	 * 分享到微信
	 */
	@Override
	public void shareWeChat() {
		if(statModel != null){
			sendShareStat(ShareMenuItem.isWeChat);
		}
		if (jsAlertCallBack == null) {
			shareToWeChat(false);
		} else {
			sendJsShareCommand(ShareMenuItem.isWeChat, "zknormalshare");
		}

	}

	/**
	 * 复制此页链接
	 */
	@Override
	public void copyUrl() {
		// Uses the "zknormalopenshare" event, as openOutside and moreShare do; the channel shares
		// use "zknormalshare".
		if (jsAlertCallBack == null) {
			copyLink(null);
		} else {
			sendJsShareCommand(ShareMenuItem.isCopyUrl, "zknormalopenshare");
		}

	}

	/**
	 * 在外部浏览器打开
	 */
	@Override
	public void openOutside() {
		if (jsAlertCallBack == null) {
			openInBrowser(null);
		} else {
			sendJsShareCommand(ShareMenuItem.isOpenOuter, "zknormalopenshare");
		}
	}

	/**
	 * 分享email
	 */
	public void shareEmail() {
		if(statModel != null){
			sendShareStat(ShareMenuItem.isEmail);
		}
		if (jsAlertCallBack == null) {
			shareByEmail();
		} else {
			sendJsShareCommand(ShareMenuItem.isEmail, "zknormalshare");
		}
	}

	public void shareEvernote() {
		if(statModel != null){
			sendShareStat(ShareMenuItem.isEvernote);
		}
		if (jsAlertCallBack == null) {
			shareByEvernote();
		} else {
			sendJsShareCommand(ShareMenuItem.isEvernote, "zknormalshare");
		}
	}

	/**
	 * 更多分享
	 */
	@Override
	public void moreShare() {
		if (jsAlertCallBack == null) {
			shareOther(null);
		} else {
			sendJsShareCommand(ShareMenuItem.isMoreShare, "zknormalopenshare");
		}
	}

	public void sharePocket() {
		if(statModel != null){
			sendShareStat(ShareMenuItem.isPocket);
		}
		if (jsAlertCallBack == null) {
			shareToPocket();
		} else {
			sendJsShareCommand(ShareMenuItem.isPocket, "zknormalshare");
		}
	}

	/**
	 * 分享到QQ
	 */
	public void shareQQ() {
		if (statModel != null) {
			sendShareStat(ShareMenuItem.isTecentQQ);
		}
		if (jsAlertCallBack == null) {
			shareToQQ();
		} else {
			sendJsShareCommand(ShareMenuItem.isTecentQQ, "zknormalshare");
		}
	}



	public void shareQZone() {
		if (statModel != null) {
			sendShareStat(ShareMenuItem.isQQZone);
		}
		if (jsAlertCallBack == null) {
			shareToQZone();
		} else {
			sendJsShareCommand(ShareMenuItem.isQQZone, "zknormalshare");
		}
	}

	public void sendJsShareCommand(ShareMenuItem item, String event) {
		// Does nothing unless both exist. The callback gets the channel, a fixed page marker and
		// this view before the script URL loads, so it is ready when the page responds.
		if (webView != null && jsAlertCallBack != null) {
			jsAlertCallBack.setShareType(item);
			jsAlertCallBack.setPageUrl("zk_get_share_info");
			jsAlertCallBack.setBrowseView(this);
			String js = JsUrlBuilder.buildEventUrl(event);
			webView.loadUrl(js);
		}
	}



	public void setBaiduStatModel(BrowserShareBaiduStatModel statModel) {
		this.statModel = statModel;
	}

	public void setMoreButtomVisibility(int visibility) {
		if (titleView != null) {
			titleView.setMoreVisibility(visibility);
		}

	}

	public void updateProgress(int progress) {
		// Needs titleView from init. At 100 the loading view and refresh spinner are dismissed.
		titleView.setProgress(progress);
		if (progress == 100) {
			showLoadError();
		}

	}

	/**
	 * 后退
	 */
	public void onBackPressed() {
		if (webView == null) {
			return;
		}
		// Back walks the page history first; only with no history left does the screen close.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			//退出界面
			closeActivity();
		}
	}

	/**
	 * 结束加载及下拉刷新状态
	 */
	public void showLoadError() {
		if (loadingView != null) {
			loadingView.hideWithAnimation();
		}
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
	}

	public void setNeedSpecialAnimate(boolean needSpecialAnimate) {
		this.needSpecialAnimate = needSpecialAnimate;
	}

    public void setSwipeRefreshViewEnable(boolean bool) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(bool);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        setTitleText(title);
    }

    public void setTitleText(String title) {
        // titleView is assigned only in initTitleBar, so this must follow init.
        titleView.setTitleText(title);
    }

    public void setTitleViewStyle(WebTitleView.DisplayMode displayMode) {
        if (titleView == null) {
            return;
        }
        titleView.setDisplayMode(displayMode);
        // The content margin stays only in DEFAULT mode; any other mode lets the content fill the
        // bar's space.
        setTitleViewVisible(displayMode == WebTitleView.DisplayMode.DEFAULT);
    }

	/**
	 * Must be set before init, because initTitleBar reads it to choose the bar position.
	 */
	public void setTopBarType(String topBarType) {
		this.topBarType = topBarType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWebViewJsAlertCallBack(
			WebViewJsAlertCallBack webViewJsAlertCallBack) {
		this.jsAlertCallBack = webViewJsAlertCallBack;
	}

	public WebTitleView getWebTitleView() {

		return this.titleView;
	}

	/**
	 * 初始化
	 */
	public void init(boolean isChecked) {
		// Order matters: initTitleBar hands the bound webView to the title view.
		bindViews();
		initTitleBar(isChecked);
	}
}
