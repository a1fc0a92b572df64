/*
 * Holds share details (title, url, image and text) and, when run, passes them to
 * CommentService.reportComment using a CommentService built from the stored context.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;

import app.channel2.CommentService;

public class ActionRunnable implements Runnable {

    private String shareTitle;
    private Context context;
    private String shareUrl;
    private String shareImage;
    private String shareText;

    public ActionRunnable(String shareTitle, Context context, String shareUrl, String shareImage, String shareText) {
        this.shareTitle = shareTitle;
        this.context = context;
        this.shareUrl = shareUrl;
        this.shareImage = shareImage;
        this.shareText = shareText;
    }

    @Override
    public void run() {
        // A null context leaves nothing to build the service from, so the run ends without
        // reporting.
        if (this.context == null) {
            return;
        }

        CommentService commentService = new CommentService(this.context);
        commentService.reportComment(this.shareTitle, this.shareUrl, this.shareImage, this.shareText);
    }

}
