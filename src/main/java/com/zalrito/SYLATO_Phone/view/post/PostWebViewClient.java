/*
 * Drives a post page's WebView. It reports load results and media opens to a PostWebViewCallback
 * and schedules one delayed comment refresh per load. Each navigation goes first to the optional
 * UrlActionHandler. If that declines, it goes to a new window when
 * UrlActionHandler.tryOpenInNewWindow accepts it, and otherwise to a lazily created
 * WebOpenController. Call restart before a new load to reset the load state, and call destroy to
 * release the controller.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.view.components.webview.BaseWebViewClient;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlActionHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import app.util.UrlParamUtils;
import ads.WebOpenController;

public class PostWebViewClient extends BaseWebViewClient {
    /**
     * Once true, no further comment refresh is scheduled until restart passes false.
     */
    private boolean scrollDone = false;
    private WebOpenController webOpenController;
    private Activity activity;
    private PostWebViewCallback commentAdapter;
    private UrlActionHandler mediaHelper;
    /**
     * Starts true, is cleared by any received error, and is reported as-is when the page finishes.
     */
    private boolean loadSuccess = true;

    public PostWebViewClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * The first resource load or page finish posts refreshComments to the main looper, to run 300
     * ms later. The flag is set at once so later callbacks in the same load queue nothing more.
     */
    private void scheduleCommentRefresh() {
        if (!this.scrollDone) {
            Handler mHandler = new Handler(this.activity.getMainLooper());
            Runnable myRun = new Runnable() {
                @Override
                public void run() {
                    if (commentAdapter != null) {
                        commentAdapter.refreshComments();
                    }
                }
            };
            mHandler.postDelayed(myRun, 300L);
            this.scrollDone = true;
        }

    }

    private boolean handleUrl(WebView view, String urlStr) {
        if (this.webOpenController == null) {
            // Created on first use and reused for later URLs; destroy releases it.
            this.webOpenController = new WebOpenController(this.activity);
        }
        return this.webOpenController.handleUrl(view, urlStr, this.currentUrl, this.referrerUrl);
    }

    /**
     * Returns the media helper's callback URL decoded as UTF-8. It returns the raw value if
     * decoding throws, or null when no helper is set.
     */
    public String getCurrentUrl() {
        if (null == this.mediaHelper) {
            return null;
        } else {
            String callbackUrl = this.mediaHelper.getCallbackUrl();
            try {
                if (!TextUtils.isEmpty(callbackUrl)) {
                    callbackUrl = URLDecoder.decode(callbackUrl, "utf-8");
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }

            return callbackUrl;
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        this.scheduleCommentRefresh();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (this.commentAdapter != null) {
            this.commentAdapter.onLoadFinished2(this.loadSuccess);
        }
        this.scheduleCommentRefresh();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.loadSuccess = false;
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.mediaHelper != null) {
            this.mediaHelper.handleActivityResult(requestCode, resultCode, data);
        }

    }

    public void restart(boolean scrollDone) {
        this.loadSuccess = true;
        this.scrollDone = scrollDone;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
        super.shouldOverrideUrlLoading(view, urlStr);
        HashMap<String, String> urlParams = UrlParamUtils.parseUrlParams(urlStr);
        int index = -1;
        if (urlParams != null) {
            try {
                // A missing or non-numeric index makes Integer.valueOf throw
                // NumberFormatException, which leaves index at -1.
                index = Integer.valueOf(urlParams.get("index")).intValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // A media open is reported only when the URL carries a parsable index and
        // _zkcmd=open_media. For example, a URL with _zkcmd=open_media&index=2 calls
        // onMediaOpened(2). Routing below still runs afterwards.
        if (index != -1 && "open_media".equals(urlParams.get("_zkcmd")) && this.commentAdapter != null) {
            this.commentAdapter.onMediaOpened(index);
        }

        if (this.mediaHelper != null && this.mediaHelper.loadSourceUrl(urlStr, urlStr)) {
            return true;
        }
        if (UrlActionHandler.tryOpenInNewWindow(urlStr, this.activity)) {
            return true;
        }
        this.handleUrl(view, urlStr);
        // Returns true whatever the controller does, so the WebView never navigates on its own.
        return true;
    }

    public void destroy() {
        if (this.webOpenController != null) {
            this.webOpenController.release();
        }

    }

    public void setCommentAdapter(PostWebViewCallback commentAdapter) {
        this.commentAdapter = commentAdapter;
    }

    public void setMediaHelper(UrlActionHandler mediaHelper) {
        this.mediaHelper = mediaHelper;
    }

    public interface PostWebViewCallback {
        void onLoadFinished2(boolean loadSuccess);

        void refreshComments();

        void onMediaOpened(int index);
    }
}
