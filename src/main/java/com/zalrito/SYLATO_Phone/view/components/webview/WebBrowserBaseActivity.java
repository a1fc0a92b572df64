/*
 * Runs an in-app web browser screen. onCreate finds the views, builds the upload presenter and
 * share menu, and sets up the WebView with its chrome client. It then reads launch arguments,
 * wires a WebBrowserClient to its URL handlers and loads the start URL. Page events come back
 * through onPageLoaded and JsChromeClient, which turns JS alerts with known prefixes into
 * share-menu and promotion updates. Layout rules live in webConfig, which updateRotation rebuilds
 * and applyConfiguration applies to the toolbar and fullscreen state. A local broadcast about a
 * new post is delayed through ActivityHandler and may show a follow-up dialog, and onDestroy tears
 * down the helpers, the WebView and the receiver.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ADWebModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.BrowserShareMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAdWebResult;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.authtoken.AuthTokenDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.life.LifePayResultErrorView;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;
import com.zalrito.SYLATO_Phone.webkit.BindingPhoneWebProtocol;
import com.zalrito.SYLATO_Phone.webkit.WebCmdHandler;
import com.zalrito.SYLATO_Phone.webkit.WebProtocol;

import app.event.BundleKey;
import event.DismissEvent;
import app.channel2.AdWebService;
import app.executor.ThreadPoolManager;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.UrlParamUtils;
import app.util.UrlUtils;
import app.util.ViewUtils;
import app.util.WebViewHelper;
import ads.ActionRouter;
import download.DownloadService2;
import share.menu.WebShareMenu;
import webupload.FileChooserCallback;
import webupload.FileChooserWebChromeClient;
import webupload.UploadWebPresenter;
import keyboard.KeyboardHelper;
import login.AuthEvent;
import auth.PageEvent;
import com.sylato.support.imerssive.ImmersiveBarUtils;
import com.sylato.support.imerssive.ImmersiveStatusBarHost;
import com.sylato.support.swipeback.SwipeBackListener;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 内置浏览器
 */
public class WebBrowserBaseActivity extends BaseActivity implements WebPageListener, WebBrowserClient.BrowserDelegate, ImmersiveStatusBarHost {

    /**
     * Extra keys for callers. readArguments reads LOADING_TEXT_KEY directly and reads the same
     * strings as literals for loading message, bar position and title.
     */
    public static String LOADING_MESSAGE_KEY = "loadingMessage";
    public static String LOADING_TEXT_KEY = "loadingText";
    public static String BAR_POSITION_KEY = "barPosition";
    public static String TITLE_KEY = "title";
    protected WebBrowserClient webPresenter;
    UrlActionHandler webViewController;
    protected WebTitleView webTitleView;
    protected WebView webView;
    GlobalTipText globalTipText;
    private String pos;
    private String posId;
    private String url;
    private String cookieDomain;
    private String barPosition;
    private String title;
    private boolean useDefault;//是否使用默认的参数加在url后面 true:使用，false:不使用 默认使用
    /**
     * Query parameters parsed from the launch URL in readArguments. They drive loading text,
     * toolbar style, immersive mode and status bar colour, and they are also passed to the
     * download service.
     */
    private HashMap<String, String> urlParams;
    /**
     * Kept as a field so onBackPressed can ask it to leave a fullscreen video view before any
     * other back handling.
     */
    private JsChromeClient chromeClient;

    protected String snsPk;

    private LifePayResultErrorView payResultErrorView;
    /**
     * Set to every URL that onPageLoaded reports, so the error view's refresh button reloads the
     * last page that finished, whether it loaded or failed.
     */
    private String errorUrl;
    private WebViewJsAlertCallBack jsAlertCallBack;
    private UploadWebPresenter uploadPresenter;
    private WebShareMenu commentPresenter;
    protected WebBrowseView webBrowseView;
    protected Bundle continueShare;
    protected ChannelModel channelModel;
    protected int pageType;
    protected boolean needFindInfo;
    private ActivityHandler activityHandler;//接收发表结果的广播handler
    private PostDataReceiver postDataReceiver;
    private String loadingMessage;
    private String loadingText;
    private boolean specialAnim;
    private boolean moreSetting;
    private boolean showAd;

    private boolean immersive;//沉浸式
    private boolean darkStatusBar;//Dark模式

    // 广告网页字段
    private ADWebModel adWebModel;
    /**
     * Written on a thread-pool thread in loadPromotionAd and read later on the UI thread through a
     * posted runnable. When setupTitleView passes it to the title view during onCreate, it is
     * still null because the fetch has not run yet.
     */
    private RecommendItemModel promotionModel = null;
    /**
     * Chosen from the zk_toolbar URL parameter in readArguments and applied to the browse view
     * near the end of onCreate.
     */
    private WebTitleView.DisplayMode titleStyle = WebTitleView.DisplayMode.DEFAULT;

    private WebViewLongClickHelper webViewPresenter;
    private WebProtocol webViewClient;
    private BindingPhoneWebProtocol webChromeHelper;
    private BindingPhoneGuideHelper bindingPhoneGuide;

    /**
     * Starts from the builder's defaults. updateRotation replaces it, and every call to
     * applyConfiguration reads it.
     */
    private WebViewUiConfig webConfig = new WebViewUiConfig.WebViewUiConfigBuilder().build();
    /**
     * Set by the swipe-back listener. The next onBackPressed calls finish and then clears it.
     */
    private boolean pendingFinish = false;

    /**
     * Hides the browse view's error view only when NetworkUtils reports no connection, and does
     * nothing otherwise.
     */
    private void checkAppInstall() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            webBrowseView.hideErrorView();
        }
    }

    /**
     * Must run after uploadPresenter is created, because the chrome client takes it as its
     * file-chooser callback. The WebViewClient is attached later, in setupPresenter.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initWebView() {
        WebViewHelper.setupWebView(this, webView, getFilesDir().getPath());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Every download the page starts goes to a confirmation dialog instead of starting at
        // once.
        webView.setDownloadListener(new DownloadStartListener());

        this.chromeClient = new JsChromeClient(this, this.uploadPresenter);
        webView.setWebChromeClient(chromeClient);
        webView.setVisibility(View.VISIBLE);
        AppUtils.removeSearchBoxBridge(webView);
        ViewUtils.disableOverScroll(webView);
    }

    /**
     * Two outcomes. Without ad mode or without an ad model, the ad icon is cleared and nothing is
     * fetched. Otherwise the title view gets the current jump model and the promotion is fetched
     * in the background.
     */
    private void setupTitleView() {
        if (this.webTitleView != null && (!this.showAd || this.adWebModel == null)) {
            webTitleView.showAdIcon(null, false, -1);
            return;
        }
        if (this.webTitleView != null) {
            this.webTitleView.setJumpModel(promotionModel);
        }
        //加载网络中广告相关信息
        this.loadPromotionAd();
    }

    /**
     * Empty titles are skipped, so a page with no title of its own leaves the title from the
     * extras or from an earlier page in place.
     */
    private void setTitleText(String title) {
        if (TextUtils.isEmpty(title))
            return;
        this.webBrowseView.setTitle(title);
    }

    private void initJsAlertCallBack() {
        this.jsAlertCallBack = new WebViewJsAlertCallBack(this);
        if (webBrowseView != null) {
            webBrowseView.setWebViewJsAlertCallBack(this.jsAlertCallBack);
        }
    }

    /**
     * Prefers the presenter's decoded callback URL and falls back to the launch URL. It returns
     * null when both are empty, and otherwise returns the chosen URL run through buildWebCodeUrl.
     * onActivityResult uses it for request 8.
     */
    private String getShareUrl() {
        String shareUrl = webPresenter != null ? webPresenter.getDecodedCallbackUrl() : null;
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = this.url;
        }
        if (TextUtils.isEmpty(shareUrl)) {
            return null;
        }
        return UrlUtils.buildWebCodeUrl(shareUrl, this);
    }

    /**
     * Toolbar visibility follows orientation: it stays visible in portrait and is hidden in
     * landscape only when the config asks for that. Fullscreen is asked of the config per
     * orientation. For example, a landscape device with hideToolbarInLandscape set gets GONE on
     * the title view.
     */
    private void applyConfiguration(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        boolean portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (this.webTitleView != null) {
            boolean visible = portrait || !webConfig.isHideToolbarInLandscape();
            webTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (webConfig.isFullScreen(portrait)) {
            setFullScreen();
        } else {
            quitFullScreen();
        }
    }

    /**
     * Reads the zk_toolbar query parameter and compares it with the MINI_APP label. finish uses
     * the answer to pick the exit animation.
     */
    public static boolean isMiniAppUrl(String url) {
        String zkToolbar = Uri.parse(url).getQueryParameter("zk_toolbar");
        return WebTitleView.DisplayMode.MINI_APP.label.equals(zkToolbar);
    }

    /**
     * Overwrites only fullScreenInPortrait on a builder that updateRotation seeded from the
     * current config, so every other setting carries over.
     */
    private static WebViewUiConfig buildWebConfig(boolean fullScreen, WebViewUiConfig.WebViewUiConfigBuilder builder) {
        builder.fullScreenInPortrait = fullScreen;
        return builder.build();
    }

    /**
     * Handles the payload of a zkgetOpenInfo alert. The quoted JSON is unquoted and parsed, and
     * both a promotion image and a non-empty web URL are required. If either is missing, the title
     * view is left as it was.
     */
    private void openPromotionInfo(String json) {
        if (this.webBrowseView == null || this.webTitleView == null) {
            return;
        }
        String realJson = this.formatShareJson(json);
        RecommendItemModel recommendItemModel = new RecommendItemModel();
        recommendItemModel = BasicProObject.convertFromJson(recommendItemModel, realJson);

        WebUrlModel webUrlModel = recommendItemModel.getWeb();
        String promotionImgUrl = recommendItemModel.getPromotion_img();
        if (TextUtils.isEmpty(promotionImgUrl) || webUrlModel == null || TextUtils.isEmpty(webUrlModel.getUrl())) {
            return;
        }
        String realUrl = webUrlModel.getUrl();

        this.webTitleView.setJumpModel(recommendItemModel);
        this.webTitleView.showAdIcon(promotionImgUrl, false, -1);
        // Only records the promotion's target URL on the browse view. No load is started here.
        this.webBrowseView.setUrl(realUrl);
    }

    // 广告页不接受动态修改分享菜单
    private void showShareMenu(String message) {
        if (showAd || this.webBrowseView == null || this.webTitleView == null) {
            return;
        }
        // The alert payload is unquoted before parsing. The shareEnable flag then decides between
        // showing the share icon with its icons and stats model, or hiding it and clearing the
        // stats model on both views.
        String realJson = this.formatShareJson(message);
        BrowserShareMenuModel shareMenuModel = new BrowserShareMenuModel();
        shareMenuModel = BasicProObject.convertFromJson(shareMenuModel, realJson);
        if (shareMenuModel.isShareEnable()) {
            webTitleView.updateShareState(View.VISIBLE, shareMenuModel.getShareIconUrl(), shareMenuModel.getShareImmersionIcon(), false, -1, shareMenuModel.getBaiduStatModel());
            this.webBrowseView.setBaiduStatModel(shareMenuModel.getBaiduStatModel());
        } else {
            webTitleView.updateShareState(View.GONE, null, null, false, -1, null);
            this.webBrowseView.setBaiduStatModel(null);
        }
    }

    /**
     * Registered with the local broadcast manager during onCreate and removed in onDestroy. The
     * action string must match what senders broadcast.
     */
    private void registerPostDataReceiver() {
        this.postDataReceiver = new PostDataReceiver();
        IntentFilter filter = new IntentFilter("ACTION_GET_POST_DATA");
        LocalBroadcastManager.getInstance(this).registerReceiver(postDataReceiver, filter);
    }

    /**
     * Passes the launch extras and the loaded page to the share menu after each page load, and
     * does nothing once the menu has been released.
     */
    private void sendCommentCmd(String page) {
        if (commentPresenter != null) {
            Bundle bundle = getIntent().getExtras();
            commentPresenter.updateCaptureState(bundle, page);
        }
    }

    /**
     * Guards the case where the receiver was never registered, so unregisterReceiver is not given
     * a null receiver.
     */
    private void unregisterPostDataReceiver() {
        if (this.postDataReceiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.postDataReceiver);
    }

    /**
     * A null WebView is ignored. The long-click helper is rebuilt for each loaded URL before the
     * title and capture state are updated. A failed load also finishes here, so the URL is kept
     * as errorUrl for the error view's refresh.
     */
    @Override
    public void onPageLoaded(WebView webView, String page) {
        if (webView == null) {
            return;
        }
        this.errorUrl = page;
        this.updateCommentPresenter(webView, page);
        this.setTitleText(webView.getTitle());
        this.sendCommentCmd(page);
    }

    /**
     * onCreate turns this off by default. Other code can turn pull-to-refresh back on through this
     * delegate method.
     */
    @Override
    public void setRefreshEnabled(boolean enable) {
        if (webBrowseView != null) {
            webBrowseView.setSwipeRefreshViewEnable(enable);
        }
    }

    /**
     * Intent extras take priority. Saved state is used only when the intent carries no extras, so
     * a recreated screen launched with extras rereads those extras. Defaults: def true,
     * barPosition "top", type 1, isMoreSetting true, other flags false.
     */
    protected void readArguments(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = savedInstanceState;
        }
        if (bundle == null) {
            return;
        }
        this.pos = bundle.getString("pos");
        this.posId = bundle.getString("pos_id");
        boolean fullScreen = bundle.getBoolean("mIsFullScreen", false);
        this.useDefault = bundle.getBoolean("def", true);
        this.url = bundle.getString("url");
        this.cookieDomain = bundle.getString("cookie_domain");
        this.barPosition = bundle.getString("barPosition");
        if (TextUtils.isEmpty(barPosition)) {
            this.barPosition = "top";
        }
        this.title = bundle.getString("title");
        this.loadingMessage = bundle.getString("loadingMessage");
        this.loadingText = bundle.getString(LOADING_TEXT_KEY);

        // Query parameters override the extras. For example, a URL ending in
        // isImmersive=Y&zk_status_bar=dark sets immersive and darkStatusBar to true. An explicit
        // zk_loading_text replaces the loading text from the extras.
        this.urlParams = UrlParamUtils.parseUrlParams(this.url);
        if (this.urlParams != null) {
            if (!TextUtils.isEmpty(urlParams.get("zk_loading_text"))) {
                try {
                    // The parameter value is percent-encoded. If decoding throws, loadingText
                    // keeps the value read from the extras.
                    this.loadingText = URLDecoder.decode(urlParams.get("zk_loading_text"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            titleStyle = WebTitleView.DisplayMode.fromLabel(urlParams.get("zk_toolbar"));
            if ("Y".equals(urlParams.get("isImmersive"))) {
                this.immersive = true;
            }
            this.darkStatusBar = "dark".equals(urlParams.get("zk_status_bar"));
        }

        // Falls back to a string resource so the loading message is never empty.
        if (TextUtils.isEmpty(loadingMessage)) {
            loadingMessage = getString(R.string.sns_loading_tip);
        }

        this.snsPk = bundle.getString("snsPk");
        this.specialAnim = bundle.getBoolean("isSpecialAnim", false);
        this.moreSetting = bundle.getBoolean("isMoreSetting", true);
        this.showAd = bundle.getBoolean("isShowAd", false);
        this.adWebModel = (ADWebModel) bundle.getSerializable("adWebModel");
        this.pageType = bundle.getInt("type", 1);
        this.needFindInfo = bundle.getBoolean("isNeedFindSylatoInfo", false);

        // A nested bundle under "bundle" carries the channel model and the continueShare extras,
        // which setupPresenter passes to the client.
        Bundle channelBundle = bundle.getBundle("bundle");
        if (channelBundle != null) {
            this.channelModel = (ChannelModel) channelBundle.getSerializable("channelModel");
            this.continueShare = channelBundle.getBundle("continueShare");
        }
        // Applies the fullScreen extra at once through updateRotation, so the requested
        // orientation and fullscreen state take effect before the page loads.
        this.updateRotation(builder -> buildWebConfig(fullScreen, builder));
    }

    @SuppressLint("NewApi")
    protected void setupBrowseView() {
        this.webBrowseView.setTopBarType(barPosition);
        this.webBrowseView.setNeedSpecialAnimate(this.specialAnim);
        this.webBrowseView.setUrl(this.url);
        this.webBrowseView.init(this.showAd);
        // Replaces the title view found in onCreate with the browse view's own, so later calls in
        // onCreate act on this one.
        this.webTitleView = this.webBrowseView.getWebTitleView();
        if (!this.moreSetting) {
            webBrowseView.setMoreButtomVisibility(View.GONE);
        }
        this.setTitleText(title);

        // Only when a cookie domain is given: cookies are accepted, session cookies are removed, a
        // cookie is set for the domain, and the store is flushed to storage.
        if (!TextUtils.isEmpty(this.cookieDomain)) {
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            cookieManager.removeSessionCookies(null);
            cookieManager.setCookie(cookieDomain, null);
            cookieManager.flush();
        }
        // URL pipeline: add common parameters unless def was false, normalize URLs of the app's
        // own hosts, and offer the result to the presenter. Only when the presenter does not
        // handle a non-empty URL is attribution added for the ad portal, then the save-traffic
        // parameter, and the page loaded.
        String realUrl = url;
        if (this.useDefault) {//add默认参数
            realUrl = UrlUtils.appendCommonParams(this, realUrl);
        }
        if (UrlUtils.isOwnSiteHost(realUrl)) {
            realUrl = UrlParamUtils.normalizeUrlPlain(realUrl);
        }

        if (!this.webPresenter.handleCustomUrl(realUrl, webView) && !TextUtils.isEmpty(realUrl)) {
            if (realUrl.contains("ads.portal.example")) {
                realUrl = UrlUtils.getAttributedUrl(realUrl);
            }
            realUrl = UrlParamUtils.appendSaveTraffic(this, realUrl);
            this.webView.loadUrl(realUrl);
        }
    }

    /**
     * Must follow readArguments, since it passes channelModel, continueShare, pageType,
     * needFindInfo, snsPk, pos and posId to the client, and must follow onCreate's lookup of
     * payResultErrorView. The client is set on the WebView last, after all of its handlers are
     * attached.
     */
    protected void setupPresenter() {
        this.webPresenter = new WebBrowserClient(this);

        // Both protocol helpers get the activity attached, and onDestroy calls onDestroy on each
        // before clearing it.
        this.webChromeHelper = new BindingPhoneWebProtocol();
        this.webPresenter.setUrlHandler(webChromeHelper);
        this.webChromeHelper.attachActivity(this);

        this.webViewClient = new WebCmdHandler();
        this.webPresenter.setInterceptor((WebCmdHandler) webViewClient);
        this.webViewClient.attachActivity(this);

        this.webPresenter.setErrorView(this.payResultErrorView);
        this.webPresenter.setDelegate(this);
        this.webPresenter.setChannel(this.channelModel);
        this.webPresenter.setExtras(this.continueShare);
        this.webPresenter.setResultCode(pageType);
        this.webPresenter.setPayEnabled(this.needFindInfo);
        this.webPresenter.setPageTag(this.snsPk);
        this.webPresenter.setWebListener(this);

        this.webViewController = new UrlActionHandler(this, this.webView);
        this.webPresenter.setPluginHandler(this.webViewController);
        this.webPresenter.setCurrentUrl(pos);
        this.webPresenter.setReferrerUrl(posId);
        this.webView.setWebViewClient(webPresenter);
    }

    /**
     * Reuses the launch intent as result data, adding the info-changed flag and order id from
     * UrlActionHandler, with result code 16. onBackPressed calls it before super when there is no
     * browse view.
     */
    public void setActivityResultInfo() {
        if (this.webViewController == null) {
            return;
        }
        Intent data = getIntent();
        data.putExtra("info_change", this.webViewController.isInfoChanged());
        data.putExtra("order_id", this.webViewController.getOrderId());
        this.setResult(16, data);
    }

    /**
     * Shows the dialog only when the presenter's pending post has a discussion id equal to the new
     * post's group id. For example, ids "a" and "a" show it, while "a" and "b" return silently.
     * The Yes listener then opens that group post.
     */
    public void showAddPostDialog(GroupPostModel groupPostModel) {
        if (groupPostModel == null) {
            return;
        }
        //发表成功后显示dialog
        boolean canShow = webPresenter != null && webPresenter.getAddPost() != null && !TextUtils.isEmpty(webPresenter.getAddPost().getDiscussionId());
        if (!canShow || !webPresenter.getAddPost().getDiscussionId().equals(groupPostModel.getGroupId())) {
            return;
        }
        YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
        yesNoDialogFragment.setMessageCentered(true);
        yesNoDialogFragment.setListener(new AddPostYesListener(this, groupPostModel));
        yesNoDialogFragment.setMessage(WebBrowserBaseActivity.this.getString(R.string.webview_add_post_dialog_success_title));
        yesNoDialogFragment.setYesText(WebBrowserBaseActivity.this.getString(R.string.webview_add_post_dialog_confirm));
        yesNoDialogFragment.setYesColor(WebBrowserBaseActivity.this.getResources().getColor(R.color.mine_life_order_cancle_dialog_text));
        yesNoDialogFragment.setNoText(WebBrowserBaseActivity.this.getString(R.string.webview_add_post_dialog_cancel));
        yesNoDialogFragment.setNoColor(WebBrowserBaseActivity.this.getResources().getColor(R.color.mine_life_order_cancle_dialog_text));
        yesNoDialogFragment.show(getSupportFragmentManager(), YesNoDialogFragment.TAG);
    }

    /**
     * super.finish runs first, and the transition chosen afterwards replaces the default exit
     * animation: mini-app pages slide toward the bottom, others push out to the right.
     */
    @Override
    public void finish() {
        super.finish();
        if (isMiniAppUrl(url)) {
            ActivityTransitions.slideInFromBottom(this);
        } else {
            ActivityTransitions.pushRightOut(this);
        }
    }

    /**
     * The function gets a builder seeded with the current config and returns the new one. The
     * requested orientation is set, and the new config is applied to the current configuration
     * immediately.
     */
    @Override
    public void updateRotation(Function<WebViewUiConfig.WebViewUiConfigBuilder, WebViewUiConfig> configFunction) {
        WebViewUiConfig oldConfig = webConfig;
        webConfig = configFunction.apply(new WebViewUiConfig.WebViewUiConfigBuilder(oldConfig));
        new StringBuilder().append("updateWebConfig: old=").append(oldConfig).append("new=").append(webConfig);
        setScreenOrientation(webConfig.getPhoneOrientation());
        applyConfiguration(getResources().getConfiguration());
    }

    /**
     * On confirm, the download starts with the launch URL's parsed parameters attached. Both
     * buttons dismiss the dialog.
     */
    public void showDownloadTipDialog(final String downloadUrl) {
        new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.apk_down_load_tip)).setPositiveButton(getResources().getString(R.string.apk_down_load_tip_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadService2.startDownloadWithParams(WebBrowserBaseActivity.this, downloadUrl, urlParams);
                dialog.dismiss();
            }
        }).setNegativeButton(getResources().getString(R.string.apk_down_load_tip_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void setMenuHidden(boolean hidden) {
        if (webBrowseView != null) {
            webBrowseView.setMoreButtomVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Both handlers are asked in turn. When webViewClient exists, its answer decides whether the
     * rest of the method runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("onActivityResult: requestCode:").append(requestCode);

        boolean handled = this.uploadPresenter.onActivityResult(requestCode, resultCode, data);
        handled = webViewClient != null ? webViewClient.handleActivityResult(requestCode, resultCode, data) : handled;
        if (handled) {
            return;
        }
        // Request 8 with result 1 reopens this browser on the share URL. def is false so common
        // parameters are not added again, the current screen finishes, and the push-left animation
        // replaces finish's own. Nothing happens when there is no share URL.
        if (8 == requestCode) {
            if (1 == resultCode) {
                String shareUrl = this.getShareUrl();
                if (!TextUtils.isEmpty(shareUrl)) {
                    Intent shareIntent = new Intent(this, WebBrowserBaseActivity.class);
                    shareIntent.putExtra("def", false);
                    shareIntent.putExtra("url", shareUrl);
                    this.startActivity(shareIntent);
                    this.finish();
                    ActivityTransitions.pushLeftIn(this);
                }
            }

        } else if (1001 == requestCode) {
            // The instanceof check guards against a missing or differently typed extra before
            // opening the post writer.
            if (data != null && data.hasExtra("topic_model") && data.getParcelableExtra("topic_model") instanceof TopicModel) {
                TopicModel topicModel = data.getParcelableExtra("topic_model");
                new ActionRouter(this).openPostWriter(topicModel);
            }
        }

        // The client also sees every result that neither handler above consumed, including
        // requests 8 and 1001.
        if (this.webPresenter != null) {
            this.webPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters. The poster dialog closes first, then a pending swipe finish runs, then an
        // open fullscreen video consumes the press, and only then does the browse view or the
        // default back handling run.
        if (commentPresenter != null) {
            commentPresenter.dismissPosterDialog();
        }
        if (this.pendingFinish) {
            // finish does not end this method: the remaining back handling still runs after it.
            finish();
            this.pendingFinish = false;
        }

        FullscreenVideoChromeClient client = this.chromeClient;

        // 处理Webview视频全屏退出逻辑
        if (client != null && client.exitCustomView()) {
            return;
        }

        if (webBrowseView != null) {
            webBrowseView.onBackPressed();
        } else {
            setActivityResultInfo();
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // In multi-window mode the toolbar and fullscreen state are left unchanged on
        // configuration changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            return;
        }
        applyConfiguration(newConfiguration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives both the intent extras and the saved state, before the layout is inflated.
        WebShareMenu.checkCapture(getIntent().getExtras(), savedInstanceState);
        setContentView(R.layout.webview_new);

        uploadPresenter = new UploadWebPresenter();

        webBrowseView = findViewById(R.id.webview_container);
        webTitleView = findViewById(R.id.webview_top_title);

        webView = (WebView) findViewById(R.id.webview);
        commentPresenter = new WebShareMenu(this, getSupportFragmentManager(), webView);

        this.payResultErrorView = (LifePayResultErrorView) this.findViewById(R.id.pay_result_error_view);
        // Reloads the last loaded page with parameters added by UrlActionHandler. Nothing happens
        // before any page has loaded.
        payResultErrorView.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(errorUrl)) {
                    return;
                }
                if (webViewController != null) {
                    String newUrl = webViewController.addParamsToUrl(errorUrl, errorUrl);
                    webView.loadUrl(newUrl);
                }
            }
        });
        this.payResultErrorView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        globalTipText = (GlobalTipText) this.findViewById(R.id.webview_top_tip);//用于展示顶部提示

        // Call order below is required: the WebView must be set up before the presenter attaches
        // to it, arguments must be read before the presenter and browse view use them, and the
        // title setup must follow setupBrowseView, which replaces webTitleView.
        initWebView();

        readArguments(savedInstanceState);

        setupPresenter();

        setupBrowseView();

        // Applied again because setupBrowseView swapped in a new title view, which needs the
        // current toolbar visibility.
        applyConfiguration(getResources().getConfiguration());

        setupTitleView();

        checkAppInstall();

        initJsAlertCallBack();

        registerPostDataReceiver();

        if (webTitleView != null) {
            this.webBrowseView.setTitleViewStyle(titleStyle);

            // The more button first tries the share menu's poster. The popup opens only when no
            // poster was shown.
            webTitleView.setmMoreClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentPresenter != null && !commentPresenter.showPosterIfEnabled()) {
                        webTitleView.showMorePopup();
                    }
                }
            });
        }
        // Created after the receiver is registered. A broadcast that arrives before this point is
        // dropped, because the receiver checks for a null handler.
        this.activityHandler = new ActivityHandler(this);

        //增加侧滑监听
        if (mSwipeBackPresent != null) {
            // During a swipe an open keyboard is hidden. A completed swipe marks pendingFinish for
            // the next back press.
            mSwipeBackPresent.addListener(new SwipeBackListener() {
                @Override
                public void onSwipeProgress(float progress, int edge) {
                    super.onSwipeProgress(progress, edge);
                    if (KeyboardHelper.isKeyboardVisible(WebBrowserBaseActivity.this)) {
                        KeyboardHelper.hideKeyboard(WebBrowserBaseActivity.this, webView);
                    }
                }

                @Override
                public void onSwipeBack() {
                    super.onSwipeBack();
                    pendingFinish = true;
                }
            });
        }
        if (immersive) {//沉浸式
            setFullScreen();
            webBrowseView.adjustTopTitle();
        }
        // Dark status bar mode paints both the status bar and the WebView background black, and
        // the default is white.
        int backgroundColor = darkStatusBar ? Color.BLACK : Color.WHITE;
        ImmersiveBarUtils.applyStatusBar(getWindow(), backgroundColor, this);
        webView.setBackgroundColor(backgroundColor);

        // Built from the extras and saved state here, then rebuilt on each page load through
        // updateCommentPresenter.
        this.webViewPresenter = WebViewLongClickHelper.createFromBundles(this, this.webView, this.getIntent().getExtras(), savedInstanceState);
        setRefreshEnabled(false);//默认关闭下拉刷新

        // 用于分享绑定手机提示的帮助类
        this.bindingPhoneGuide = new BindingPhoneGuideHelper();
    }

    /**
     * Adds a single placeholder item so the menu has something to open. onMenuOpened then closes
     * the title menu and returns false, which stops the system menu from opening.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The protocol helpers are destroyed before super.onDestroy. The WebView is detached from its
     * parent before being destroyed, and pending post messages are removed so no dialog appears
     * after destruction.
     */
    @Override
    protected void onDestroy() {
        // A page the client was told to keep is launched next when this screen goes away, with the
        // flag cleared first.
        if (this.webPresenter != null && this.webPresenter.isKeepPage()) {
            this.webPresenter.setKeepPage(false);
            this.webPresenter.launchNextPage();
        }
        if (this.webViewClient != null) {
            this.webViewClient.onDestroy();
            this.webViewClient = null;
        }
        if (this.webChromeHelper != null) {
            this.webChromeHelper.onDestroy();
            this.webChromeHelper = null;
        }
        super.onDestroy();
        if (this.webView != null && this.webBrowseView != null) {
            this.webBrowseView.removeView(webView);
            this.webBrowseView.removeAllViews();
            this.webView.destroy();
        }
        if (this.payResultErrorView != null) {
            this.payResultErrorView.removeAllViews();
        }
        if (this.activityHandler != null) {
            this.activityHandler.removeMessages(100);
            this.activityHandler = null;
        }

        if (this.uploadPresenter != null) {
            this.uploadPresenter.release();
        }
        if (this.commentPresenter != null) {
            this.commentPresenter.release();
        }
        this.commentPresenter = null;
        this.unregisterPostDataReceiver();
        if (this.webViewPresenter != null) {
            this.webViewPresenter.release();
            this.webViewPresenter = null;
        }
        if (this.bindingPhoneGuide != null) {
            this.bindingPhoneGuide.release();
        }
    }

    /**
     * Receives event-bus events on the main thread. A non-null auth event shows a token dialog
     * with its token and close flag.
     */
    public void onEventMainThread(AuthEvent event) {
        if (event != null) {
            AuthTokenDialogFragment tokenDialogFragment = AuthTokenDialogFragment.newInstance(event.getToken(), event.isShowClose());
            tokenDialogFragment.show(getSupportFragmentManager(), AuthTokenDialogFragment.TAG);
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        super.onMenuOpened(featureId, menu);
        if (!showAd) {
            webBrowseView.dismissTitleMenu();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.pauseWebView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The upload presenter gets the activity only here, after onCreate has finished.
        super.onPostCreate(savedInstanceState);
        this.uploadPresenter.setActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.uploadPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webPresenter != null) {
            webPresenter.stopWechatCallback();
        }
        this.resumeWebView();
    }

    @Override
    public void quitFullScreen() {
        if (getWindow() == null) {
            return;
        }
        WindowInsetsControllerCompat insetsControllerCompat = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (insetsControllerCompat == null) {
            return;
        }
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        insetsControllerCompat.show(WindowInsetsCompat.Type.systemBars());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    protected void setFullScreen() {
        if (getWindow() == null) {
            return;
        }
        WindowInsetsControllerCompat insetsControllerCompat = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (insetsControllerCompat == null) {
            return;
        }
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        insetsControllerCompat.hide(WindowInsetsCompat.Type.systemBars());
        insetsControllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }
    }

    public void onEventMainThread(BundleKey bundleKey) {
        // Starts the binding-phone guide only for events whose key is ZkCommentCmdPresent and that
        // carry extras.
        if (bundleKey != null && bundleKey.extras != null && "ZkCommentCmdPresent".equals(bundleKey.key)) {
            this.bindingPhoneGuide.start(this, bundleKey.extras, null, "ZkCommentCmdPresent");
        }
    }

    public void onEventMainThread(PageEvent pageEvent) {
        // Any page event makes the presenter drop its pending auth callback.
        if (webPresenter != null) {
            webPresenter.releaseAuthCallback();
        }
    }

    public void onEventMainThread(DismissEvent event) {
        this.webPresenter.dismissProgress(event);
    }

    /**
     * Passes the old helper in so createFromUrl can reuse or replace it for the new URL.
     */
    private void updateCommentPresenter(WebView webView, String url) {
        this.webViewPresenter = WebViewLongClickHelper.createFromUrl(this, webView, url, this.webViewPresenter);
    }

    private void pauseWebView() {
        this.webView.onPause();
    }

    private void resumeWebView() {
        this.webView.onResume();
    }

    /**
     * JSON from JS alerts arrives quoted and is unquoted before parsing.
     */
    private String formatShareJson(String shareJson) {
        return WebViewHelper.unquote(shareJson);
    }

    /**
     * The ad request runs on the thread pool. A missing or abnormal result stops here. Otherwise
     * the promotion model is stored, and the UI work is posted through the browse view so it runs
     * on the main thread.
     */
    private void loadPromotionAd() {
        ThreadPoolManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Context applicationContext = WebBrowserBaseActivity.this.getApplicationContext();
                AdWebService service = new AdWebService(applicationContext);
                final AppGetAdWebResult result = service.getAdWeb(adWebModel.getApiUrl(), adWebModel.isNeedUserInfo());
                if (result == null || !result.isNormal()) {
                    return;
                }
                promotionModel = result.getRecommendItemModel();
                RelativeLayout relativeLayout = WebBrowserBaseActivity.this.webBrowseView;
                if (relativeLayout == null) {
                    return;
                }
                relativeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the promotion has an image, the ad icon shows it and the more
                        // button is hidden.
                        if (promotionModel != null && !TextUtils.isEmpty(promotionModel.getPromotion_img())) {
                            if (WebBrowserBaseActivity.this.webTitleView != null) {
                                webTitleView.showAdIcon(promotionModel.getPromotion_img(), false, -1);
                            }
                            WebBrowserBaseActivity.this.webBrowseView.setMoreButtomVisibility(View.GONE);
                        }
                        String url = null;
                        boolean needUserInfo = false;
                        if (result.getWebUrlModel() != null) {
                            url = result.getWebUrlModel().getUrl();
                            needUserInfo = result.getWebUrlModel().isNeedUserInfo();
                        }
                        // Without a web URL in the result, only the icon update above takes
                        // effect.
                        if (url == null) {
                            return;
                        }
                        // 拼接参数
                        url = UrlUtils.buildWebUrl(url, WebBrowserBaseActivity.this, needUserInfo);

                        // 完成初始化广告页面
                        WebBrowserBaseActivity.this.webView.getSettings().setSupportZoom(false);
                        WebBrowserBaseActivity.this.webBrowseView.setUrl(url);
                        url = UrlParamUtils.appendSaveTraffic(WebBrowserBaseActivity.this, url);
                        WebBrowserBaseActivity.this.webView.loadUrl(url);
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Adds file-chooser support from its base class. Uses JS alerts with known prefixes as a
     * channel from page to app, and routes confirms, progress and geolocation prompts to app UI.
     */
    private class JsChromeClient extends FileChooserWebChromeClient {

        public JsChromeClient(Activity activity, FileChooserCallback chooserCallback) {
            super(chooserCallback, activity);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The base class gets the first chance. After that, the message prefix selects the
            // handler. For example, "zkgetWebShareMenu:{...}" passes the text after the colon to
            // showShareMenu and cancels the result, so no dialog appears.
            if (super.onJsAlert(view, url, message, result)) {
                return true;
            }

            if (!TextUtils.isEmpty(message) && message.startsWith("zkgetWebShareMenu:")) {
                String shareMenuJson = message.substring("zkgetWebShareMenu:".length());
                showShareMenu(shareMenuJson);
                result.cancel();
                return true;
            }
            if (!TextUtils.isEmpty(message) && message.startsWith("zkgetOpenInfo:")) {
                String promotionJson = message.substring("zkgetOpenInfo:".length());
                openPromotionInfo(promotionJson);
                result.cancel();
                return true;
            }
            // A share request recognized by the callback is consumed silently. Every other alert
            // shows a dialog, with false marking it as an alert, where onJsConfirm passes true.
            if (jsAlertCallBack != null) {
                if (jsAlertCallBack.onShareJsRequest(view, url, message, result)) {
                    result.cancel();
                    return true;
                }
                return DialogHelper.showConfirmDialog(WebBrowserBaseActivity.this, view, url, message, result, false);
            } else {
                return DialogHelper.showConfirmDialog(WebBrowserBaseActivity.this, view, url, message, result, false);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return DialogHelper.showConfirmDialog(WebBrowserBaseActivity.this, view, url, message, result, true);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // Progress updates are ignored once the activity is finishing.
            if (!isFinishing()) {
                WebBrowserBaseActivity.this.webBrowseView.updateProgress(progress);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // A finishing activity denies the request at once, so the page is not left waiting.
            // Cancelling the dialog also denies. Every answer passes false for retain, so it is
            // not remembered.
            if (isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            new AlertDialog.Builder(WebBrowserBaseActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                    .show();
        }
    }

    private class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Only the URL is used. User agent, content disposition, MIME type and length are
            // ignored.
            showDownloadTipDialog(url);
        }
    }

    /**
     * 广播接收新发表的信息，在dialog确认时需用到
     */
    class PostDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a GroupPostModel payload is acted on. It is handed to the handler as message
            // 100 after 300 ms, and onDestroy removes it if it is still pending.
            Parcelable blockInfo = intent.getParcelableExtra("KEY_BLOCK_INFO");
            if (blockInfo instanceof GroupPostModel) {
                GroupPostModel groupPostModel = (GroupPostModel) blockInfo;
                //通过handler延迟处理
                if (activityHandler != null) {
                    Message message = activityHandler.obtainMessage();
                    message.what = 100;
                    message.obj = groupPostModel;
                    activityHandler.sendMessageDelayed(message, 300);
                }
            }
        }
    }

    /**
     * 这里注意给dialog添加弱引用，防止内存泄露
     */
    static class AddPostYesListener extends YesNoDialogFragment.EmptyButtonListener {

        private WeakReference<Context> contextRef;
        private GroupPostModel groupPost;

        public AddPostYesListener(Context context, GroupPostModel groupPostModel) {
            this.groupPost = groupPostModel;
            contextRef = new WeakReference<Context>(context);
        }

        /**
         * Opens the group post only if the context is still reachable, and does nothing after it
         * has been collected.
         */
        @Override
        public void onYesButtonClick(View view) {
            if (contextRef != null && contextRef.get() != null) {
                new ActionRouter(contextRef.get()).openGroupPost(groupPost);
            }
        }
    }

    /**
     * Holds the activity weakly, so a delayed message does not keep a destroyed screen alive.
     * Message 100 with a GroupPostModel leads to showAddPostDialog.
     */
    static class ActivityHandler extends Handler {

        private WeakReference<WebBrowserBaseActivity> activityRef;

        public ActivityHandler(WebBrowserBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message is dropped once the activity has been collected.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (msg.what == 100 && msg.obj instanceof GroupPostModel) {
                //展示发表对话框
                activityRef.get().showAddPostDialog((GroupPostModel) msg.obj);
            }
        }
    }
}
