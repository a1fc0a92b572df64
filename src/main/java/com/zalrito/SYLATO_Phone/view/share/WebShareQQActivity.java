/*
 * Activity that rebuilds a QQ share from the Bundle passed by newIntent() and performs it on a
 * pool thread as soon as it is created. restoreArgs() parses the Bundle through QQShareParams.
 * shareInBackground() then resolves the picture path and chooses between a text-and-link share and
 * a plain image share.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;

import event.EmptyMarkerEvent;

import app.executor.ThreadPoolManager;

public class WebShareQQActivity extends BaseActivity {
    private String title, description, message, webUrl, sharePicUrl;
    private RecommendItemModel callbackModel;

    /**
     * A null Bundle leaves all fields null, and the background share still runs with them.
     */
    private void restoreArgs(Bundle args) {
        if (args == null) return;

        QQShareParams params = new QQShareParams();
        params.parse(args);

        title = params.getTitle();
        description = params.getDescription();
        message = params.getMessage();
        webUrl = params.getWebUrl();
        sharePicUrl = params.getSharePicUrl();
        callbackModel = params.getSendCallbackInfo();
    }

    public static Intent newIntent(Context context, Bundle args) {
        Intent newIntent = new Intent(context, WebShareQQActivity.class);
        // This extra key must match the one onCreate reads.
        newIntent.putExtra("args_bundle", args);
        return newIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreArgs(getIntent().getBundleExtra("args_bundle"));
        shareInBackground();
    }

    // Resolves the share picture off the main thread, then shares to QQ
    private void shareInBackground() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only the online lookup getPicPath_OL is used here, without the local getPicPath
                // attempt that ShareBitmapTask makes first.
                String sharePicPath = AppService.getInstance().getPicPath_OL(sharePicUrl);
                ShareHelper.articleShareHelper = ShareMenuItem.isTecentQQ;
                // Any one of title, description or web URL selects the link share; only when all
                // three are empty is the picture shared alone.
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(description) || !TextUtils.isEmpty(webUrl)) {
                    ShareHelper.shareToWeChatDefault(WebShareQQActivity.this, title, description, webUrl, sharePicPath, null);
                } else {
                    ShareHelper.shareImageUrl(WebShareQQActivity.this, sharePicPath);
                }
            }
        });
    }

    public void onEventMainThread(EmptyMarkerEvent event) {
        throw null;
    }
}
