/*
 * Live video window that adds nothing to ArticleVideoController, passing the context and player
 * view straight to its constructor.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;

import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleVideoController;

/**
 * 直播视频窗口
 */

public class LiveVideoPlayer extends ArticleVideoController {

    public LiveVideoPlayer(Context context, PlayVideoView mediaPlayer) {
        super(context, mediaPlayer);
    }

}
