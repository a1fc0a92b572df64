package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;

import embed.video.NativeVideoHelper;

/**
 * The video of a flock feed item: an inline player bound to the article's embedded video, which
 * the feed's play controller starts, pauses and resumes as items scroll by.
 */
public class FlockVideoView extends FrameLayout {

    private final StreamVideoView videoView;
    private ArticleModel article;
    private int itemPosition = -1;
    private boolean simpleUi;

    public FlockVideoView(Context context) {
        this(context, null);
    }

    public FlockVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new StreamVideoView(context, false);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setItemValue(ArticleModel article) {
        this.article = article;
    }

    public void setItemPosition(int position) {
        this.itemPosition = position;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    /** A simple item shows the bare player, without the round mask of the full card. */
    public void setSimpleUi(boolean simpleUi) {
        this.simpleUi = simpleUi;
    }

    /** Binds the player to the item's video. */
    public void refreshView() {
        EmbedVideoModel video = getEmbedVideo();
        videoView.releasePlayer();
        if (video == null) {
            return;
        }
        videoView.setShowVideoRoundMask(!simpleUi);
        videoView.setEmbedVideoModel(video);
        videoView.setPlayVideoId(article.getPk());
        videoView.playVideo(NativeVideoHelper.buildPlayVideoModel(video));
    }

    private EmbedVideoModel getEmbedVideo() {
        if (article == null) {
            return null;
        }
        SpecialInfoModel special = article.getSpecial_info();
        return special == null ? null : special.getEmbedVideoModel();
    }

    public PlayVideoView getPlayVideoView() {
        return videoView;
    }

    public boolean isPlayingVideo() {
        return videoView.isPlaying();
    }

    /** Whether the player holds a started video (playing or paused), not just a cover. */
    public boolean isPlayerActive() {
        return videoView.getPlayerStatus() > 0;
    }

    public boolean isFocusedItem() {
        return isPlayerActive();
    }

    /** Whether this item shows the video with the given id (the article's pk). */
    public boolean matchesVideo(String videoId) {
        return article != null && !TextUtils.isEmpty(videoId) && videoId.equals(article.getPk());
    }

    /** Sets the player up again without starting it, e.g. when the feed comes back. */
    public void prepare() {
        videoView.onlyInitPlayer();
    }

    public void startPlay() {
        videoView.startPlay();
    }

    public void pauseVideo() {
        videoView.onPlayerPausedByUser();
    }

    public void resumeFromPause() {
        videoView.resumeFromPause();
    }
}
