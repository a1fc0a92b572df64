/*
 * Decides what to do with a URL a WebView is about to open. processUrl parses the URL's parameters
 * and stores the URL in shared fields. It rewrites targetUrl when user info or an auth token is
 * asked for, and records info_change and order_id. It then tries a close command, a login
 * requirement, phone binding, a tel: link, the openQqSdkUrl scheme and a new-window target, in
 * that order, and any of these consumes the URL. Otherwise it loads the rewritten URL when it
 * differs. The fields outlive each call: handleActivityResult uses them to reload after login or
 * verification.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.life.MineLifeOrderDetailActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneVerificationActivity;

import java.util.HashMap;

import ads.ActionRouter;
import ads.ThirdAppOpenHandler;
import app.config.AppSettings;
import app.config.LoginSession;
import app.login.SnsLoginLauncher;
import app.util.CommonParams;
import app.util.UrlParamUtils;
import app.util.UrlUtils;

public class UrlActionHandler {
    private Context context;
    private WebView webView;
    /**
     * Set once any processed URL has info_change=y, and never cleared by this class.
     */
    private boolean infoChanged = false;
    private String targetUrl;
    private String sourceUrl;
    private String lastUrl;
    private String callbackUrl;
    private String orderId;
    /**
     * Holds the parse of the latest URL; its ref is joined back onto targetUrl, which removeAnchor
     * stripped.
     */
    UrlHelper urlProcessor;
    /**
     * Set only by loadUrlForced and kept for all later calls, including reload; while it is true,
     * processUrl never loads a rewritten URL itself.
     */
    private boolean skipLoad = false;

    public UrlActionHandler(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    private void applyAuthTokenParam(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        if ("y".equalsIgnoreCase(params.get("need_authtoken"))) {
            // Both apply methods send targetUrl through buildFinalUrl, which adds base parameters
            // only for own-site URLs.
            this.targetUrl = addParamsToUrl(this.targetUrl, this.targetUrl);
        }
    }

    private void applyUserInfoParam(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        if ("y".equalsIgnoreCase(params.get("need_user_info"))) {
            this.targetUrl = addParamsToUrl(this.targetUrl, this.targetUrl);
        }
    }

    private boolean openQqSdkUrl(String url) {
        // Any URL containing this scheme marker goes to an Intent that has data but no action. If
        // starting it throws, returning false lets processUrl continue.
        if (!TextUtils.isEmpty(url) && url.contains("mqqopensdkapi:")) {
            Context context = this.context;
            if (context == null) {
                return false;
            }
            if (this.urlProcessor != null) {
                url = UrlHelper.concatWebUrl(url, this.urlProcessor.getRef(), false);
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    public static boolean openInNewWindow(String url, Context context, boolean z) {
        if (!TextUtils.isEmpty(url) && context != null) {
            HashMap<String, String> urlParams = UrlParamUtils.parseUrlParams(url);
            String windowType;
            // Only an exact, case-sensitive target=_new opens a full-screen window. target is
            // removed first, and need_user_info=y decides whether login is needed.
            if (urlParams != null && urlParams.containsKey("target")) {
                boolean needLogin = "y".equalsIgnoreCase(urlParams.get("need_user_info"));
                ActionRouter router = new ThirdAppOpenHandler(context);
                windowType = urlParams.get("target");
                if ("_new".equals(windowType)) {
                    urlParams.remove("target");
                    router.openWebUrlFullScreen(UrlUtils.appendMapParams(urlParams, url), needLogin, z);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The positive button opens the dialer with the tel: URL, which does not place a call, and
     * only when context is an Activity; the negative button just closes the dialog.
     */
    private void showCallConfirm(final String url) {
        new AlertDialog.Builder(this.context).setMessage(this.context.getResources().getString(R.string.make_call_tip)).setPositiveButton(this.context.getResources().getString(R.string.apk_down_load_tip_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(context instanceof Activity) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    context.startActivity(intent);
                }
            }
        }).setNegativeButton(this.context.getResources().getString(R.string.apk_down_load_tip_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }



    /**
     * Parameters are read from url while hm is the URL that receives them; a URL without
     * parameters uses an empty map.
     */
    public String addParamsToUrl(String url, String hm) {
        HashMap<String, String> params = UrlParamUtils.parseUrlParams(url);
        if (params == null) {
            params = new HashMap();
        }
        return buildFinalUrl(params, hm);
    }


    /**
     * Returns null for an empty URL, and the URL unchanged when it is off the app's own site.
     */
    public String buildFinalUrl(HashMap<String, String> params, String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }
        if (!UrlUtils.isOwnSiteHost(urlString)) {
            return urlString;
        }
        // User info is included when any of need_user_info, need_login or need_authtoken is y, in
        // any case.
        boolean withUserInfo = ("y".equalsIgnoreCase(params.get("need_user_info")) || "y".equalsIgnoreCase(params.get("need_login")) || "y".equalsIgnoreCase(params.get("need_authtoken"))) && (UrlUtils.isOwnSiteHost(urlString) || "y".equalsIgnoreCase(params.get("need_login")));
        HashMap<String, String> params2 = CommonParams.buildBaseParams(this.context, withUserInfo);
        // The URL's own parameters fill only keys the base map lacks, so base values win on a
        // clash.
        if (params.size() > 0) {
            for (String key : params.keySet()) {
                if (!params2.containsKey(key)) {
                    params2.put(key, params.get(key));
                }
            }
        }
        // Example: own-site "…?need_authtoken=y&a=1" gets the base parameters with user info, a=1,
        // need_authtoken=y, and authtoken set to the stored token when one exists.
        if ("y".equalsIgnoreCase(params.get("need_authtoken")) && UrlUtils.isOwnSiteHost(urlString)) {
            String authToken = LoginSession.getInstance(this.context).getAuthToken();
            if (!TextUtils.isEmpty(authToken)) {
                params2.put("authtoken", authToken);
            }
        }
        // _webcode is taken out of the map given to appendMapParams.
        if (params2.containsKey("_webcode")) {
            params2.remove("_webcode");
        }
        return UrlUtils.appendMapParams(params2, urlString);
    }

    public boolean handleBindingMobile(HashMap<String, String> params) {
        if (params == null) {
            return false;
        }
        // The verification screen starts for a result with the same request value that
        // handleActivityResult checks before calling reloadPendingUrl.
        if ("binding_mobile".equalsIgnoreCase(params.get("_zkcmd")) && (this.context instanceof Activity)) {
            Intent intent = PhoneVerificationActivity.createIntent(this.context);
            ((Activity) this.context).startActivityForResult(intent, PhoneVerificationActivity.RequestType.isLifeVerificationRequest.value);
            ActivityTransitions.pushLeftIn((Activity) this.context);
            return true;
        }
        return false;
    }

    public void handleInfoChange(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        if ("y".equalsIgnoreCase(params.get("info_change"))) {
            this.infoChanged = true;
        }
    }

    public boolean handleTelUrl(String url) {
        // Case-insensitive test of the first four characters, so TEL:123 also counts; the full URL
        // goes to the confirm dialog.
        if (url.regionMatches(true, 0, "tel:", 0, 4)) {
            showCallConfirm(url);
            return true;
        }
        return false;
    }

    public boolean handleCloseCommand(HashMap<String, String> params) {
        if (params == null) {
            return false;
        }
        if (!("close".equalsIgnoreCase(params.get("_zkcmd")) || "_close".equalsIgnoreCase(params.get("_zkcmd"))) || !(this.context instanceof Activity)) {
            return false;
        }
        // The result is set before finish so that the caller receives it.
        if (context instanceof WebBrowserBaseActivity) {
            ((WebBrowserBaseActivity) context).setActivityResultInfo();
        } else if (context instanceof MineLifeOrderDetailActivity) {
            ((MineLifeOrderDetailActivity) context).setResultData();
        }
        ((Activity) this.context).finish();
        return true;
    }


    public boolean handleLoginRequired(HashMap<String, String> params, String url) {
        if (params == null) {
            return false;
        }
        if ("y".equalsIgnoreCase(params.get("need_login"))) {
            // Cleared for every need_login URL, so it holds a value only when login has just been
            // started.
            this.callbackUrl = null;
            // If already logged in, targetUrl gains user parameters and returning false lets
            // processUrl go on, normally loading it because it now differs from the source.
            if (AppSettings.getInstance(this.context).isLoggedIn()) {
                this.targetUrl = buildFinalUrl(params, url);
                return false;
            }
            if (params.containsKey("callback_url")) {
                this.callbackUrl = params.get("callback_url");
            }
            // If not logged in, login starts with request value 8 and the URL is consumed.
            // handleActivityResult later reloads sourceUrl when i2 is 8 and i3 is 1.
            SnsLoginLauncher.startSnsLogin(this.context, 8, 8);
            return true;
        }
        return false;
    }

    public void handleActivityResult(int i2, int i3, Intent intent) {
        // i2 is compared with the request values this class uses to start login and verification;
        // both checks can apply on the same call.
        if (i3 == 1 && i2 == 8 && AppSettings.getInstance(this.context).isLoggedIn()) {
            reload();
        }
        if (i3 == 1) {
            if (i2 == PhoneVerificationActivity.RequestType.isLifeVerificationRequest.value) {
                reloadPendingUrl();
            }
        } else if (i3 == -10 && (this.context instanceof Activity)) {
            ((Activity) context).finish();
        }
    }

    public void reloadPendingUrl() {
        if (!TextUtils.isEmpty(this.targetUrl)) {
            HashMap<String, String> params = UrlParamUtils.parseUrlParams(this.targetUrl);
            // The binding command is left out of the map given to buildFinalUrl.
            if ("binding_mobile".equalsIgnoreCase(params.get("_zkcmd"))) {
                params.remove("_zkcmd");
            }
            String finalUrl = buildFinalUrl(params, this.targetUrl);
            if (!TextUtils.isEmpty(finalUrl)) {
                if (this.urlProcessor != null) {
                    finalUrl = UrlHelper.concatWebUrl(finalUrl, this.urlProcessor.getRef(), false);
                }
                // Loaded directly with the ref re-attached, without going through processUrl.
                this.webView.loadUrl(finalUrl);
            }
        }
    }

    public boolean processUrl(String url, String lastUrl, boolean z) {
        HashMap<String, String> params;
        if (this.context == null || this.webView == null) {
            return false;
        }
        this.urlProcessor = new UrlHelper();
        this.urlProcessor.parse(url);
        // State is overwritten before the empty check, so even an empty url resets sourceUrl,
        // lastUrl and targetUrl.
        this.lastUrl = url;
        this.sourceUrl = url;
        this.targetUrl = UrlHelper.removeAnchor(url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Parsed from the URL without its anchor; a null map makes each map-based helper below
        // return without effect.
        params = UrlParamUtils.parseUrlParams(this.targetUrl);

        applyUserInfoParam(params);
        applyAuthTokenParam(params);
        handleInfoChange(params);

        parseOrderId(params);

        // Close is checked before login, so a close URL never triggers login.
        if (handleCloseCommand(params)) {
            return true;
        }
        if (handleLoginRequired(params, this.targetUrl)) {
            return true;
        }
        if (handleBindingMobile(params)) {
            return true;
        }
        if (handleTelUrl(this.targetUrl)) {
            return true;
        }

        if (openQqSdkUrl(targetUrl)) {
            return true;
        }
        String concatWebUrl = UrlHelper.concatWebUrl(this.targetUrl, this.urlProcessor.getRef(), false);
        this.targetUrl = concatWebUrl;
        // z gates only this attempt, and tryOpenInNewWindow always passes false on to
        // openInNewWindow.
        if (z && tryOpenInNewWindow(concatWebUrl, this.context)) {
            return true;
        }

        // Example: own-site "…?need_user_info=y#top" comes back with base parameters and #top
        // re-attached, differs from the source and is loaded here. A URL that compares equal
        // ignoring case returns false, so the WebView loads it itself.
        if (!this.sourceUrl.equalsIgnoreCase(this.targetUrl) && !this.skipLoad) {
            this.webView.loadUrl(this.targetUrl);
            return true;
        }
        return false;
    }

    public boolean loadUrlForced(String url, String lastUrl, boolean skipLoad) {
        this.skipLoad = skipLoad;
        return processUrl(url, lastUrl, true);
    }

    public static boolean tryOpenInNewWindow(String url, Context context) {
        return openInNewWindow(url, context, false);
    }

    public void reload() {
        // Replays the last source URL through processUrl, so login and user parameters are applied
        // afresh.
        loadSourceUrl(this.sourceUrl, this.lastUrl);
    }

    public boolean isInfoChanged() {
        return infoChanged;
    }

    public String getCallbackUrl() {
        return this.callbackUrl;
    }


    public String getOrderId() {
        return this.orderId;
    }

    public void parseOrderId(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        // Overwritten on every processed URL, and null when order_id is absent.
        this.orderId = params.get("order_id");
    }

    public boolean loadSourceUrl(String url, String lastUrl) {
        return processUrl(url, lastUrl, true);
    }
}
