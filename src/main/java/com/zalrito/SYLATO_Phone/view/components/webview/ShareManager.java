package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import wechat.CallbackRegistry;

/** Shares from the in-app browser: text through the system's share sheet, pages to WeChat. */
public class ShareManager {

    /** Offers the text to the apps that take shared text. */
    public void shareText(Context context, String text) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Shares a web page to a WeChat friend, or to the WeChat timeline. */
    public void shareWebPage(Context context, String title, String description, String url, Bitmap thumb, boolean toTimeline) {
        if (context == null) {
            return;
        }
        CallbackRegistry wechat = new CallbackRegistry(context);
        if (toTimeline) {
            wechat.shareToTimeline(null, title, description, url, thumb, null);
        } else {
            wechat.shareToFriend(null, title, description, url, thumb, null);
        }
    }
}
