package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DensityUtils;

/**
 * The live room's activity page: a web view under a close bar, waiting below the screen (the room
 * lays it out one screen down). expand() loads the activity URL and slides it up over the
 * content; collapse() slides it back down.
 */
public class LiveAdWebLayout extends FrameLayout {

    private static final long SLIDE_MS = 250;

    private WebView webView;
    private String activityUrl;
    private String loadedUrl;
    private boolean expanded;

    public LiveAdWebLayout(Context context) {
        this(context, null);
    }

    public LiveAdWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);

        TextView closeView = new TextView(context);
        closeView.setText("\u00D7");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        closeView.setGravity(Gravity.CENTER);
        int barHeight = DensityUtils.dpToPx(context, 44);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(barHeight, barHeight);
        closeParams.gravity = Gravity.END;
        panel.addView(closeView, closeParams);

        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        panel.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String url) {
        this.activityUrl = url;
        if (expanded) {
            loadIfChanged();
        }
    }

    public void expand() {
        expanded = true;
        loadIfChanged();
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        animate().translationY(-height).setDuration(SLIDE_MS).start();
    }

    public void collapse() {
        expanded = false;
        animate().translationY(0).setDuration(SLIDE_MS).start();
    }

    private void loadIfChanged() {
        if (webView != null && !TextUtils.isEmpty(activityUrl) && !activityUrl.equals(loadedUrl)) {
            loadedUrl = activityUrl;
            webView.loadUrl(activityUrl);
        }
    }

    /** Stops and destroys the web view; the layout shows nothing after this. */
    public void releaseWebClient() {
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
