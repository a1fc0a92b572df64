package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoView;

/**
 * A short-video row of the recommended list: title, source line and an inline player for the
 * article's embedded video. A row stays bound to its article until it is given another one or a
 * jump to the video page asks for a fresh bind.
 */
public class ShortVideoItemView extends BaseListVideoItemView {

    /** Aspect ratio of the video last bound in a row, for the video page opened from it. */
    public static String sVideoSize;

    private ArticleModel article;
    private int readInfoType;
    private int stackFromType;
    private ChannelUrlModel channelUrlModel;
    private boolean needRecycle = true;
    private boolean rebind;

    public ShortVideoItemView(Context context) {
        super(context);
    }

    public void setReadInfoType(int readInfoType) {
        this.readInfoType = readInfoType;
    }

    public void setStackFromType(int stackFromType) {
        this.stackFromType = stackFromType;
    }

    public void setChannelUrlModel(ChannelUrlModel channelUrlModel) {
        this.channelUrlModel = channelUrlModel;
    }

    public void setShowVideoRoundMask(boolean show) {
        if (videoView != null) {
            videoView.setShowVideoRoundMask(show);
        }
    }

    public boolean isBoundTo(String pk) {
        return article != null && pk != null && pk.equals(article.getPk());
    }

    public boolean needsRebind() {
        return rebind;
    }

    public void setItemValue(ArticleModel article) {
        this.article = article;
        rebind = false;
    }

    public String getPk() {
        return article == null ? null : article.getPk();
    }

    /** Shows the bound article: its title, its source line and its video. */
    public void refreshViews() {
        if (article == null) {
            return;
        }
        setTitle(article.getTitle());
        bindItem(article.getSource(), article.getComment_counts(), article.getTime(), 0, null, 0, 0);
        SpecialInfoModel special = article.getSpecial_info();
        EmbedVideoModel video = special == null ? null : special.getEmbedVideoModel();
        if (video != null && !TextUtils.isEmpty(video.getVideoSize())) {
            sVideoSize = video.getVideoSize();
        }
        bindVideo(video, article.getPk());
        applyTheme();
    }

    /** Drops a pending autoplay of a row scrolled away from, so only visible rows start playing. */
    public void updatePlayState() {
        if (!needRecycle && videoView != null && autoplayRunnable != null) {
            videoView.removeCallbacks(autoplayRunnable);
        }
    }

    public int getVideoItemTop() {
        return videoView == null ? 0 : videoView.getTop();
    }

    public int getPosition() {
        return getPositionInList();
    }

    public void startPlayer() {
        if (videoView != null) {
            videoView.startPlay();
        }
    }

    public PlayVideoView getPlayVideoView() {
        return videoView;
    }

    /** Before the row's video moves to the video page: no autoplay here, and a fresh bind on return. */
    public void prepareForJump() {
        if (videoView != null && autoplayRunnable != null) {
            videoView.removeCallbacks(autoplayRunnable);
        }
        rebind = true;
    }

    public void setNeedRecycle(boolean needRecycle) {
        this.needRecycle = needRecycle;
    }

    public boolean isSelectedState() {
        return isSelected();
    }

    public boolean isMuted() {
        return videoView != null && videoView.isMuted();
    }

    /** Whether the row's video played to its end. */
    public boolean isFinished() {
        return videoView != null && !videoView.isPlaying() && videoView.getVideoDuration() > 0
                && videoView.getVideoCurrentPosition() >= videoView.getVideoDuration();
    }
}
