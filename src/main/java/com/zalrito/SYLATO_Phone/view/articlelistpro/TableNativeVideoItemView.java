/*
 * Hosts a native video view with a TableShapeView overlay, both inflated from a layout, and
 * forwards play, pause, sound and release calls to them. bindArticle passes the article's embedded
 * video model to the video view and installs a full-screen callback that hides the overlay while
 * the video is full screen. pauseIfPlaying can schedule a reset through VideoHandler. 400 ms
 * later, message 0xA rewinds the video and rebinds the stored article. The callback and the
 * handler both hold this view weakly.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsNativeVideoView;
import embed.video.NativeVideoHelper;
import embed.video.VideoStateCallback;

import java.lang.ref.WeakReference;

public class TableNativeVideoItemView extends FrameLayout implements ReleasableResource {
    private TableShapeView shapeView;
    private AdsNativeVideoView videoView;
    private VideoHandler handler;
    /**
     * Kept so that resetVideo can rebind the same article after rewinding.
     */
    private ArticleModel article;

    public TableNativeVideoItemView(Context context) {
        super(context);
        this.initViews();
    }

    public TableNativeVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    private void initViews() {
        inflate(this.getContext(), R.layout.article_list_native_video_itemlayout, this);
        videoView = findViewById(R.id.native_play_video_view);
        shapeView = findViewById(R.id.item_shape_view);
        // The overlay then draws no translucent background, only its tag image.
        shapeView.setNeedShape(false);
        // The handler is bound to the Looper of the thread that builds the view.
        handler = new VideoHandler(this);
    }

    private void setShapeHidden(boolean shapeHidden) {
        if (shapeView == null) {
            return;
        }

        shapeView.setVisibility(shapeHidden ? GONE : VISIBLE);
    }

    private void resetVideo() {
        if (videoView != null) {
            videoView.resetToStart();
            // Rebinding reapplies the video model after the rewind. With a null article,
            // bindArticle binds nothing.
            bindArticle(article, false);
        }
    }

    @Override
    public void destroy() {
        // Drops any pending reset so that resetVideo cannot run after the player is released.
        handler.removeMessages(0xA);
        if (shapeView != null) {
            // Only forgets the URL. A tag image that is already loaded stays in the overlay.
            shapeView.clearUrl();
        }

        if (videoView != null) {
            videoView.releasePlayer();
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.onPlayerPausedByUser();
        }

    }

    /**
     * Unlike destroy, this releases the overlay's image request and keeps any pending reset
     * message.
     */
    @Override
    public void freeMemory() {
        if (shapeView != null) {
            shapeView.releaseImage();
        }

        if (videoView != null) {
            videoView.releasePlayer();
        }

    }

    public void playVideo() {
        if (videoView != null) {
            NativeVideoHelper.onVisibilityChanged(null, this.videoView, true);
        }

    }

    public void setSoundOn(boolean soundOn) {
        if (videoView != null) {
            videoView.onVolumeClicked(soundOn);
        }

    }

    @Override
    public void applyTheme() {
    }

    /**
     * The video view is updated only when the article has special info with an embedded video
     * model. Otherwise it is left unchanged.
     */
    public void bindArticle(ArticleModel article, boolean resetVideo) {
        this.article = article;
        if (this.article == null) {
            //文章信息为空时不显示
        } else {
            if (videoView != null && this.article.getSpecial_info() != null && this.article.getSpecial_info().getEmbedVideoModel() != null) {
                videoView.setPlayVideoId(this.article.getPk());
                videoView.setVisibility(View.VISIBLE);
                videoView.setEmbedVideoModel(article.getSpecial_info().getEmbedVideoModel());
                videoView.setFullScreenListener(new ShapeVisibilityListener(this));
                NativeVideoHelper.bindPlayVideoModel(videoView, article.getSpecial_info().getEmbedVideoModel());
            }
        }

    }

    public void refreshShape() {
        if (shapeView != null) {
            shapeView.invalidateLayout();
        }

    }

    public void loadShape(String imageUrl, int width, int height) {
        if (shapeView != null) {
            shapeView.setShapeImage(imageUrl, width, height);
        }

    }

    public void pauseIfPlaying(boolean needResetVideo) {
        // Pauses only when the video view reports isAdsMuted, and the reset is scheduled only in
        // that case.
        if (videoView != null && videoView.isAdsMuted()) {
            videoView.onPlayerPausedByUser();
            if (needResetVideo) {
                // 0xA is the only message value that VideoHandler acts on.
                handler.sendEmptyMessageDelayed(0xA, 400L);
            }
        }
    }

    public void setAdState(boolean adState) {
        if (shapeView != null) {
            shapeView.setAdState(adState);
        }

    }

    public void setTagPosition(String tagPosition) {
        if (shapeView != null) {
            shapeView.setTagPosition(tagPosition);
        }
    }

    private static class ShapeVisibilityListener implements VideoStateCallback {

        WeakReference<TableNativeVideoItemView> viewRef;

        private ShapeVisibilityListener(TableNativeVideoItemView nativeVideoItemView) {
            this.viewRef = new WeakReference<>(nativeVideoItemView);
        }

        @Override
        public void onStateChanged(boolean fullScreen) {
            // Does nothing once the item view has been garbage-collected.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setShapeHidden(fullScreen);
            }

        }
    }

    static class VideoHandler extends Handler {

        WeakReference<TableNativeVideoItemView> viewRef;

        private VideoHandler(TableNativeVideoItemView nativeVideoItemView) {
            this.viewRef = new WeakReference<>(nativeVideoItemView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef != null && viewRef.get() != null) {
                TableNativeVideoItemView videoItemView = viewRef.get();
                int what = msg.what;
                // Messages with any other value are ignored.
                if (what == 0xA) {
                    videoItemView.resetVideo();
                }
            }

        }
    }
}
