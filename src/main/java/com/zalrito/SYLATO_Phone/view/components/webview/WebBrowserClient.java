/*
 * WebViewClient for the in-app browser that turns navigations and finished-page query parameters
 * into app actions. shouldOverrideUrlLoading tries a fixed chain of handlers in turn: login
 * requirement, third-app open commands, toasts, blank targets, the plugin handler and block URLs,
 * and finally external apps. onPageFinished reads flags such as hide_menu, can_rotate,
 * enable_refresh and _finish from the URL. The _finish flag can bind a social account or add a
 * block, then finish the activity with a result. keepPage is shared by all of these finishing
 * paths and, when set, keeps the activity open. A pair of error flags decides when the error view
 * is hidden again.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AddPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BrowserGetWebConfigResponse;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmojiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.JsCallBackModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ToastInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.life.LifePayResultErrorView;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginGuideController;
import com.zalrito.SYLATO_Phone.view.sns.guide.LoginGuideFacade;

import ads.ActionRouter;
import ads.ThirdAppOpenHandler;

import app.block.BlockManager;

import app.config.AppSettings;

import app.emoticon.EmoticonLoadTask;

import event.DismissEvent;

import app.login.SnsLoginLauncher;

import solvarix.ShareTask;

import app.util.DialogHelper;
import app.util.SnsAccountStore;
import app.util.UrlParamUtils;
import app.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class WebBrowserClient extends BaseWebViewClient {
    /**
     * Set by onReceivedError and cleared by the next onPageFinished, so it marks an error in the
     * load that just finished.
     */
    private boolean errorReceived;
    private boolean payEnabled;
    private WebPageListener webListener;
    protected WeChatJsBridge wechatCallback;
    private com.zalrito.SYLATO_Phone.view.components.LoadingDialog progressDialog = null;
    private Activity activity = null;
    private ChannelModel channel = null;
    private int resultCode = 0;
    private Bundle extras = null;
    private String pageTag = null;
    private LifePayResultErrorView errorView = null;
    private String callbackUrl = null;
    private UrlActionHandler pluginHandler = null;
    private AddPostModel addPost = null;
    protected JsCallbackInvoker authCallback = null;
    /**
     * Set from the page's _keep flag or through setKeepPage; when true, the activity is not
     * finished and launchNextPage does nothing.
     */
    private boolean keepPage = false;
    private BrowserDelegate delegate = null;
    /**
     * Null means not yet decided; the first finished page whose URL parses fixes the value for the
     * rest of this client's life.
     */
    private Boolean hideMenu = null;
    private Boolean canRotate = null;
    /**
     * Stays true from an error until a later page finishes without one, so the error view remains
     * visible across failed reloads.
     */
    private boolean errorPending = false;

    public interface BrowserDelegate {
    }

    public WebBrowserClient(Activity activity) {
        this.errorReceived = false;
        this.activity = activity;
        this.progressDialog = new com.zalrito.SYLATO_Phone.view.components.LoadingDialog(this.activity);
    }

    /**
     * Claims only URLs whose _zkcmd is "toast" and whose toast_info parses. A claimed toast is
     * shown at the bottom, and if the model asks to close, the activity is finished.
     */
    private boolean handleToast(String str) {
        if (TextUtils.isEmpty(str) || this.activity == null) {
            return false;
        }
        HashMap<String, String> parseUrlParams = UrlParamUtils.parseUrlParams(str);
        if (parseUrlParams == null) {
            return false;
        }
        if (!"toast".equals(parseUrlParams.get("_zkcmd"))) {
            return false;
        }
        ToastInfoModel parseToast = new ThirdAppOpenHandler(this.activity).parseToast(parseUrlParams.get("toast_info"));
        if (parseToast == null) {
            return false;
        }
        DialogHelper.showToastOptional(parseToast.getMessage(), Gravity.BOTTOM, this.activity, true);
        if (parseToast.isClose()) {
            this.activity.finish();
        }
        return true;
    }

    /**
     * Called with a builder supplied by the listener, so the listener controls the base config and
     * only the orientation and landscape flags come from the server response.
     */
    private static WebViewUiConfig configureOrientation(int i11, @NonNull BrowserGetWebConfigResponse browserGetWebConfigResponse, @NonNull WebViewUiConfig.WebViewUiConfigBuilder webViewUiConfigBuilder) {
        webViewUiConfigBuilder.phoneOrientation = i11;
        webViewUiConfigBuilder.fullScreenInLandscape = browserGetWebConfigResponse.isFullScreenInLandscape();
        webViewUiConfigBuilder.hideToolbarInLandscape = browserGetWebConfigResponse.isHideToolbarInLandscape();
        return webViewUiConfigBuilder.build();
    }

    private static WebViewUiConfig applyRotation(int i11, @NonNull WebViewUiConfig.WebViewUiConfigBuilder webViewUiConfigBuilder) {
        webViewUiConfigBuilder.phoneOrientation = i11;
        return webViewUiConfigBuilder.build();
    }

    /**
     * Remembers callback_url for getDecodedCallbackUrl. Returns true, which stops the navigation,
     * only when the user is not logged in; that is also the case in which checkLogin has just
     * launched login.
     */
    private boolean handleNeedLogin(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        HashMap<String, String> parseUrlParams = UrlParamUtils.parseUrlParams(str);
        if (parseUrlParams == null || !"needlogin".equals(parseUrlParams.get("_zkcmd"))) {
            return false;
        }
        this.callbackUrl = parseUrlParams.get("callback_url");
        return !checkLogin();
    }

    private boolean handleOpenUrlCommand(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        UrlUtils.parseUrlParams(str);
        return false;
    }

    /**
     * An empty payload returns false with no side effects. Otherwise the account is bound and a
     * social notify broadcast carrying pk and name is sent before any check on pk. The method
     * returns true only when the bind was completed here through handleSocialBind. It returns
     * false after starting the login guide, whose BindLoginCallback finishes the activity later.
     */
    private boolean handleSnsInfo(String str) {
        SocialAccountBindModel socialAccountBindModel = null;
        if (!TextUtils.isEmpty(str)) {
            SocialAccountBindModel socialAccountBindModel2 = new SocialAccountBindModel();
            new StringBuilder().append("WebBrowserBaseClient snsInfoJsonStr: ").append(str);
            socialAccountBindModel2.fillWithEncodeString(str);
            SocialAccountUtils.loginBindAccount(this.activity, socialAccountBindModel2);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.social.notify");
            intent.putExtra("pk", socialAccountBindModel2.getPk());
            intent.putExtra("name", socialAccountBindModel2.getS_title());
            this.activity.sendBroadcast(intent);
            socialAccountBindModel = socialAccountBindModel2;
        }
        if (socialAccountBindModel == null || TextUtils.isEmpty(socialAccountBindModel.getPk())) {
            return false;
        }
        String pk2 = socialAccountBindModel.getPk();
        if (shouldShowGuide(pk2)) {
            String stringExtra = this.activity.getIntent().getStringExtra("for");
            String stringExtra2 = this.activity.getIntent().getStringExtra("type");
            BindLoginCallback bindLoginCallback = new BindLoginCallback(socialAccountBindModel);
            new LoginGuideFacade(bindLoginCallback).login(this.activity, stringExtra2, getLoginRequestCode(pk2), stringExtra);
            return false;
        }
        handleSocialBind(socialAccountBindModel);
        return true;
    }

    /**
     * Acts only when the current channel's skey is "userfeed", so for any other channel the
     * _blockInfo parameter is ignored.
     */
    private boolean handleBlockInfo(String str) {
        if (this.channel == null || TextUtils.isEmpty(str) || !"userfeed".equals(this.channel.getSkey())) {
            return false;
        }
        ChannelModel channelModel = new ChannelModel();
        channelModel.fillWithEncodeString(str);
        return addBlockAndFinish(channelModel);
    }

    private boolean checkLogin() {
        if (AppSettings.getInstance(this.activity).isLoggedIn()) {
            return true;
        }
        SnsLoginLauncher.startSnsLogin(this.activity, 8, 8);
        return false;
    }

    /**
     * Maps the pk to a request code: "400007" gives 3, "100000" gives 1, and any other pk, null
     * included, gives 4.
     */
    int getLoginRequestCode(String str) {
        return "400007".equals(str) ? 3 : "100000".equals(str) ? 1 : 4;
    }

    /**
     * Tries the add_block form first and then remove_block. Either form returns true once it
     * parses, even when the block state already matched and no change was made.
     */
    protected boolean handleBlockAction(WebView webView, String str) {
        if (str.contains("zkopenthirdapp")) {
            ThirdAppOpenHandler thirdAppOpenHandler = new ThirdAppOpenHandler(this.activity);
            BlockInfoModel parseBlockInfo = thirdAppOpenHandler.parseBlockInfo(str, webView, "add_block");
            if (parseBlockInfo != null) {
                if (!TextUtils.isEmpty(parseBlockInfo.getPk()) && !BlockManager.getInstance().isBlocked(parseBlockInfo.getPk())) {
                    BlockManager.getInstance().addBlock(this.activity, "hand_add", new AppGetBlockResult(ActionRouter.toChannelModel(parseBlockInfo)));
                }
                return true;
            }
            BlockInfoModel parseBlockInfo2 = thirdAppOpenHandler.parseBlockInfo(str, webView, "remove_block");
            if (parseBlockInfo2 != null) {
                if (!TextUtils.isEmpty(parseBlockInfo2.getPk()) && BlockManager.getInstance().isBlocked(parseBlockInfo2.getPk())) {
                    BlockManager.getInstance().deleteBlock(this.activity, "hand_add", new AppGetBlockResult(ActionRouter.toChannelModel(parseBlockInfo2)));
                }
                return true;
            }
        }
        return false;
    }

    public void onActivityResult(int i11, int i12, Intent intent) {
        UrlActionHandler urlActionHandler = this.pluginHandler;
        if (urlActionHandler != null) {
            urlActionHandler.handleActivityResult(i11, i12, intent);
        }
    }

    /**
     * Handles only URLs containing "zkopenthirdapp"; an unparseable model returns false so the
     * rest of the chain can try the URL.
     */
    protected boolean handleThirdAppOpen(WebView webView, String str) {
        if (str.indexOf("zkopenthirdapp") == -1) {
            return false;
        }
        if (handleOpenUrlCommand(str)) {
            return true;
        }
        ThirdAppOpenHandler thirdAppOpenHandler = new ThirdAppOpenHandler(this.activity);
        ADOpenModel parseOpenModel = thirdAppOpenHandler.parseOpenModel(str, null);
        if (parseOpenModel == null) {
            return false;
        }
        EmojiModel emojiModel = parseOpenModel.getEmojiModel();
        if (emojiModel != null && emojiModel.isSync()) {
            EmoticonLoadTask.start(this.activity, true);
        }
        // Stored so the host can read it through getAddPost; shouldOverrideUrlLoading resets it to
        // null on the next navigation.
        this.addPost = parseOpenModel.getAddPost();
        thirdAppOpenHandler.openModelWithArgs(parseOpenModel, this.currentUrl, this.referrerUrl);
        // The share and auth-token bridges are kept in fields so that stopWechatCallback and
        // releaseAuthCallback can answer the page later.
        if (thirdAppOpenHandler.isWechatShare(parseOpenModel)) {
            String pendingUrl = thirdAppOpenHandler.getPendingUrl();
            Activity activity = this.activity;
            this.wechatCallback = new WeChatJsBridge(activity, parseOpenModel.getWechat_info().getJsCallback(), pendingUrl, webView);
        }
        if (thirdAppOpenHandler.isAuthTokenOpen(parseOpenModel)) {
            Activity activity2 = this.activity;
            JsCallBackModel jsCallback = parseOpenModel.getAuthtoken().getJsCallback();
            this.authCallback = new JsCallbackInvoker(activity2, jsCallback, webView);
        }
        return true;
    }

    public void dismissProgress(DismissEvent dismissEvent) {
        this.progressDialog.dismiss();
    }

    /**
     * Invokes the auth callback once and drops it, so a second call does nothing.
     */
    public void releaseAuthCallback() {
        JsCallbackInvoker jsCallbackInvoker = this.authCallback;
        if (jsCallbackInvoker != null) {
            jsCallbackInvoker.invokeCallback();
            this.authCallback = null;
        }
    }

    /**
     * Unlike releaseAuthCallback, this keeps the bridge, so every call invokes the page callback
     * again.
     */
    public void stopWechatCallback() {
        WeChatJsBridge weChatJsBridge = this.wechatCallback;
        if (weChatJsBridge != null) {
            weChatJsBridge.invokeJsCallback();
        }
    }

    /**
     * The login guide is shown only when pay is enabled, the pk is one of the two pay channels,
     * and no social accounts are stored yet.
     */
    boolean shouldShowGuide(String str) {
        return this.payEnabled && isPayChannel(str) && !SnsAccountStore.hasAccounts(this.activity);
    }

    @Override
    protected void onWebConfigParsed(@NonNull BrowserGetWebConfigResponse browserGetWebConfigResponse) {
        super.onWebConfigParsed(browserGetWebConfigResponse);
        WebPageListener webPageListener = this.webListener;
        if (webPageListener != null) {
            // Orientation code 0 when landscape is required, 2 when it is only supported, and 1
            // otherwise; can_rotate in onPageFinished uses the same 2 and 1.
            final int i11 = browserGetWebConfigResponse.isNeedLandscape() ? 0 : browserGetWebConfigResponse.isSupportLandscape() ? 2 : 1;
            webPageListener.updateRotation(builder -> configureOrientation(i11, browserGetWebConfigResponse, builder));
        }
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        // For example, a load that fails and then finishes leaves the view shown and only clears
        // errorReceived. The next load that finishes with no error hides the view after one second
        // and clears errorPending.
        if (this.errorPending) {
            boolean z11 = this.errorReceived;
            if (!z11) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (WebBrowserClient.this.errorView != null) {
                            WebBrowserClient.this.errorView.hide();
                        }
                    }
                }, 1000L);
                this.errorPending = false;
            } else {
                this.errorReceived = false;
            }
        }
        super.onPageFinished(webView, str);
        new StringBuilder().append("WebBrowserBaseClient onWebviewPageFinished url: ").append(str);
        WebPageListener webPageListener = this.webListener;
        if (webPageListener != null) {
            webPageListener.onPageLoaded(webView, str);
        }
        // URLs without parsable parameters stop here, so the menu, rotation, refresh and finish
        // handling below is skipped for them.
        HashMap<String, String> parseUrlParams = UrlParamUtils.parseUrlParams(str);
        if (parseUrlParams == null) {
            return;
        }
        if (this.hideMenu == null) {
            boolean equals = "Y".equals(parseUrlParams.get("hide_menu"));
            this.hideMenu = Boolean.valueOf(equals);
            WebPageListener webPageListener2 = this.webListener;
            if (webPageListener2 != null) {
                webPageListener2.setMenuHidden(equals);
            }
        }
        String str2 = parseUrlParams.get("can_rotate");
        // Only the first finished page with a non-empty can_rotate value changes the rotation;
        // later values are ignored.
        if (this.canRotate == null && !TextUtils.isEmpty(str2)) {
            boolean equals2 = "Y".equals(str2);
            this.canRotate = Boolean.valueOf(equals2);
            if (this.webListener != null) {
                final int i11 = equals2 ? 2 : 1;
                this.webListener.updateRotation(builder -> applyRotation(i11, builder));
            }
        }
        // Refresh is set on every finished page with parameters, and an absent enable_refresh
        // turns it off.
        boolean z12 = false;
        if (parseUrlParams.containsKey("enable_refresh")) {
            z12 = "Y".equals(parseUrlParams.get("enable_refresh"));
        }
        WebPageListener webPageListener3 = this.webListener;
        if (webPageListener3 != null) {
            webPageListener3.setRefreshEnabled(z12);
        }
        if ("Y".equals(parseUrlParams.get("_finish"))) {
            String snsInfo = parseUrlParams.get("s_info");
            // the keep flag must be known before the social bind decides whether to finish
            this.keepPage = "Y".equals(parseUrlParams.get("_keep"));
            // The activity finishes here only if the social bind was completed and _keep is not
            // set; in every other case, including an unset keep flag with no s_info, the
            // _blockInfo path runs instead.
            boolean handleSnsInfo = handleSnsInfo(snsInfo);
            if (handleSnsInfo && !this.keepPage) {
                this.activity.finish();
            } else {
                handleBlockInfo(parseUrlParams.get("_blockInfo"));
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        new StringBuilder().append("WebBrowserBaseClient onPageStarted url: ").append(str);
        super.onPageStarted(webView, str, bitmap);
    }

    @Override
    public void onReceivedError(WebView webView, int i11, String str, String str2) {
        // Both flags are set so that the next onPageFinished keeps the error view up instead of
        // scheduling its hide.
        this.errorReceived = true;
        this.errorPending = true;
        LifePayResultErrorView lifePayResultErrorView = this.errorView;
        if (lifePayResultErrorView != null) {
            lifePayResultErrorView.show();
        }
        super.onReceivedError(webView, i11, str, str2);
    }

    /**
     * Always returns the pk as the activity result. A resultCode of 6 only returns the pk without
     * adding the block locally. The return value is always true.
     */
    public boolean addBlockAndFinish(ChannelModel channelModel) {
        Intent intent = new Intent();
        intent.putExtra("pk", channelModel.getPk());
        this.activity.setResult(this.resultCode, intent);
        if (this.resultCode != 6) {
            BlockManager.getInstance().addBlock(this.activity, "hand_add", new AppGetBlockResult(channelModel));
        }
        if (!this.keepPage) {
            this.activity.finish();
        }
        ActivityTransitions.pushLeftIn(this.activity);
        return true;
    }

    public boolean finishWithResult(ChannelModel channelModel) {
        Intent intent = new Intent();
        intent.putExtra("pk", channelModel.getPk());
        this.activity.setResult(this.resultCode, intent);
        if (!this.keepPage) {
            this.activity.finish();
        }
        ActivityTransitions.pushLeftIn(this.activity);
        return true;
    }

    /**
     * Requires a current channel and a bind model with a non-empty pk. Note that it returns the
     * channel's pk, not the bound account's, as the activity result.
     */
    void handleSocialBind(SocialAccountBindModel socialAccountBindModel) {
        if (this.channel == null || socialAccountBindModel == null || TextUtils.isEmpty(socialAccountBindModel.getPk())) {
            return;
        }
        finishWithResult(this.channel);
        if (!this.keepPage) {
            launchNextPage();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // The base class gets the first chance; the order of the checks below matters, because the
        // first handler that claims the URL stops the chain.
        boolean shouldOverrideUrlLoading = super.shouldOverrideUrlLoading(webView, str);
        new StringBuilder().append("WebBrowserBaseClient shouldOverrideUrlLoading url: ").append(str);
        if (shouldOverrideUrlLoading) {
            return true;
        }
        // Per-navigation state is cleared before the handlers run, so only the handler that
        // matches this URL can set it again.
        this.callbackUrl = null;
        this.addPost = null;
        if (handleNeedLogin(str)) {
            return true;
        }
        if (handleThirdAppOpen(webView, str)) {
            return true;
        }
        if (handleToast(str)) {
            return true;
        }
        ThirdAppOpenHandler thirdAppOpenHandler = new ThirdAppOpenHandler(this.activity);
        if (thirdAppOpenHandler.handleBlankTarget(str)) {
            return true;
        }
        UrlActionHandler urlActionHandler = this.pluginHandler;
        if (urlActionHandler != null && urlActionHandler.loadSourceUrl(str, str)) {
            return true;
        }
        if (thirdAppOpenHandler.handleBlockUrl(webView, str)) {
            return true;
        }
        // The last fallback: the result of the external-app attempt decides whether WebView loads
        // the URL itself.
        return ExternalAppOpener.openThirdApp(this.activity, str);
    }

    /**
     * The WebView argument is not used; without a plugin handler no custom URL is handled.
     */
    public boolean handleCustomUrl(String str, WebView webView) {
        UrlActionHandler urlActionHandler = this.pluginHandler;
        if (urlActionHandler == null) {
            return false;
        }
        return urlActionHandler.processUrl(str, str, false);
    }

    public void launchNextPage() {
        if (this.extras != null && !this.keepPage) {
            ShareTask.start(this.activity, this.extras);
        }
    }

    /**
     * Writes the decoded value back into callbackUrl, so each call decodes whatever is stored at
     * that time. If decoding fails, the stored value is returned unchanged.
     */
    public String getDecodedCallbackUrl() {
        try {
            if (!TextUtils.isEmpty(this.callbackUrl)) {
                this.callbackUrl = URLDecoder.decode(this.callbackUrl, "utf-8");
            }
        } catch (UnsupportedEncodingException e11) {
            e11.printStackTrace();
        }
        return this.callbackUrl;
    }

    public boolean isKeepPage() {
        return this.keepPage;
    }

    public final void setWebListener(WebPageListener webPageListener) {
        this.webListener = webPageListener;
    }

    public final void setChannel(ChannelModel channelModel) {
        this.channel = channelModel;
    }

    public final void setExtras(Bundle bundle) {
        this.extras = bundle;
    }

    public final void setResultCode(int i11) {
        this.resultCode = i11;
    }

    public void setKeepPage(boolean z11) {
        this.keepPage = z11;
    }

    public void setDelegate(BrowserDelegate browserDelegate) {
        this.delegate = browserDelegate;
    }

    public void setErrorView(LifePayResultErrorView lifePayResultErrorView) {
        this.errorView = lifePayResultErrorView;
    }

    public final void setPayEnabled(boolean z11) {
        this.payEnabled = z11;
    }

    public final void setPageTag(String str) {
        this.pageTag = str;
    }

    public void setPluginHandler(UrlActionHandler urlActionHandler) {
        this.pluginHandler = urlActionHandler;
    }

    public AddPostModel getAddPost() {
        return this.addPost;
    }

    boolean isPayChannel(String str) {
        return "400007".equals(str) || "100000".equals(str);
    }

    /**
     * Completes the deferred bind started by handleSnsInfo once the login guide reports back.
     * Every outcome except onLoginFinish and onLoginStart finishes the activity.
     */
    class BindLoginCallback implements LoginGuideController.LoginGuideCallback {
        private SocialAccountBindModel model;

        public BindLoginCallback(SocialAccountBindModel socialAccountBindModel) {
            this.model = socialAccountBindModel;
        }

        @Override
        public void onLoginFailure(int i11) {
            // A failed login unbinds the account that handleSnsInfo bound, so no half-bound
            // account is left behind.
            SocialAccountUtils.logoutBindAccount(WebBrowserClient.this.activity, this.model.getPk());
            WebBrowserClient.this.activity.setResult(0);
            WebBrowserClient.this.activity.finish();
        }

        @Override
        public void onLoginCancel(int i11) {
            WebBrowserClient.this.activity.setResult(0);
            WebBrowserClient.this.activity.finish();
        }

        @Override
        public void onLoginFinish(int i11) {
        }

        @Override
        public void onLoginResult(int i11, int i12, int i13, String str, String str2) {
            // Any status other than 12 is treated as success: the result carries pk and its login
            // request code before the bind is completed. Status 12 unbinds the account and shows
            // the message from str instead.
            if (12 != i11) {
                Intent intent = new Intent();
                intent.putExtra("pk", this.model.getPk());
                intent.putExtra("loginRequestCode", WebBrowserClient.this.getLoginRequestCode(this.model.getPk()));
                WebBrowserClient.this.activity.setResult(1, intent);
                WebBrowserClient.this.handleSocialBind(this.model);
            } else {
                SocialAccountUtils.logoutBindAccount(WebBrowserClient.this.activity, this.model.getPk());
                new CustomToast(WebBrowserClient.this.activity).show(str, 0, Gravity.BOTTOM);
                WebBrowserClient.this.activity.setResult(0);
            }
            WebBrowserClient.this.activity.finish();
        }

        @Override
        public void onLoginStart(int i11) {
        }
    }
}
