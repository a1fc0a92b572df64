package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.File;

/** Common set-up and tear-down of the app's WebViews. */
public class WebViewHelper {

    private WebViewHelper() {
    }

    /**
     * Turns on what the app's pages need: JavaScript, DOM storage and databases (kept under
     * databasePath when one is given), zoom without on-screen controls, and mixed content.
     */
    public static void setupWebView(Context context, WebView webView, String databasePath) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (!TextUtils.isEmpty(databasePath)) {
            new File(databasePath).mkdirs();
        }
        setupAppCache(context, webView);
    }

    /** Lets the page use the HTTP cache and DOM storage for offline reading. */
    public static void setupAppCache(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public static void setMediaPlaybackRequiresUserGesture(WebView webView, boolean require) {
        if (webView != null) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(require);
        }
    }

    /** The folder where WebView keeps its HTTP cache, for the cache cleaners to measure and clear. */
    public static String getCacheDirPath(Context context) {
        return new File(context.getCacheDir(), "WebView").getPath();
    }

    /** Detaches, stops and destroys a WebView that is no longer used. */
    public static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * A value that evaluateJavascript hands back is a JSON literal; a string comes quoted and
     * escaped. This returns the string itself, or the text unchanged when it is no JSON string.
     */
    public static String unquote(String value) {
        if (value == null || value.length() < 2 || value.charAt(0) != '"') {
            return value;
        }
        try {
            Object parsed = new JSONTokener(value).nextValue();
            return parsed instanceof String ? (String) parsed : value;
        } catch (JSONException e) {
            return value;
        }
    }
}
