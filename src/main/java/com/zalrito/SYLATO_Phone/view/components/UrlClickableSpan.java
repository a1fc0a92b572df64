/*
 * Click span that opens its URL in the in-app WebBrowserBaseActivity, passing it as the "url"
 * extra. The color field holds a color resource id, with -1 meaning the paint keeps its color;
 * underline follows the flag either way.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

public class UrlClickableSpan extends ClickableSpan {

    private String url;
    private int color;
    private Context context;
    private boolean underline;

    public UrlClickableSpan(Context context, String url, int color, boolean underline) {
        this.context = context;
        this.url = url;
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void onClick(@NonNull View widget) {
        openUrl(context, url);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        if (context != null && color != -1) {
            ds.setColor(ContextCompat.getColor(context, color));
        }
        ds.setUnderlineText(underline);
    }

    private void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(context, WebBrowserBaseActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
