package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.views.HotDspVideoItemView;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;

/**
 * The video row of the news lists: the hot-list video row under the names the list adapters use.
 */
public class AlveRixVideoItemView extends HotDspVideoItemView implements AutoPlayManager.AutoPlayItem {

    private ArticleModel boundArticle;
    /** The video's height in the page while the row is in full screen, else -1. */
    private int pageVideoHeight = -1;

    public AlveRixVideoItemView(Context context) {
        super(context);
        // A news video row opens its article as the list's other rows do (the list's item click,
        // which a row holding a focusable player never gets from the list itself); a tap on its
        // player plays.
        findViewById(R.id.hot_list_dsp_video_advert_video_view_id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) getParent();
                    int position = list.getPositionForView(AlveRixVideoItemView.this);
                    list.performItemClick(AlveRixVideoItemView.this, position, list.getItemIdAtPosition(position));
                }
            }
        });
    }

    /**
     * In full screen (its player's full-screen control) the row's video is as high as the screen, which hides its bars
     * and turns, and the list shows the row at its top (AlveRixProFragment.scheduleScrollRestore), so the video fills
     * the window. Out of it the video has its height and place in the row again.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        StreamVideoView video = getVideoView();
        boolean full = video != null && video.getPresenter() != null && video.getPresenter().ismIsFullScreen();
        if (full && pageVideoHeight == -1) {
            pageVideoHeight = video.getLayoutParams().height;
        } else if (!full && pageVideoHeight != -1) {
            video.getLayoutParams().height = pageVideoHeight;
            pageVideoHeight = -1;
        }
        if (pageVideoHeight != -1) {
            video.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels;
        }
        // The row shows from its video's top (the title above it leaves the list's top).
        setTranslationY(pageVideoHeight != -1 ? -video.getTop() : 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** A row whose video is playing keeps its binding; any other row may be bound anew. */
    public boolean canBind() {
        StreamVideoView video = getVideoView();
        return video == null || !video.isPlaying();
    }

    public void bindData(ArticleModel article, BlockInfoModel blockInfo) {
        boundArticle = article;
        bindArticle(article, blockInfo);
    }

    public void setArticle(ArticleModel article, BlockInfoModel blockInfo) {
        bindData(article, blockInfo);
    }

    public ArticleModel getArticle() {
        return boundArticle;
    }

    public void updateView() {
        applyTheme();
    }

    /** The divider under a row followed by another article keeps the card margins. */
    public void applyNormalBottom() {
        applyDividerMargin();
    }

    /** The divider above a collection runs the full width. */
    public void applyBottomBeforeGroup() {
        clearDividerMargin();
    }

    public void autoPlay() {
        triggerAutoplay();
    }

    public void startAutoPlay() {
        triggerAutoplay();
    }

    @Override
    public boolean isPlaying() {
        StreamVideoView video = getVideoView();
        return video != null && video.isPlaying();
    }

    /** At least 80% of the row shows in its list (the auto-play manager stops a row showing less than 20%). */
    @Override
    public boolean isMostlyVisible() {
        int shown = Math.min(getBottom(), ((View) getParent()).getHeight()) - Math.max(getTop(), 0);
        return getHeight() > 0 && shown * 100 >= getHeight() * 80;
    }

    @Override
    public boolean matchesUrl(String url) {
        StreamVideoView video = getVideoView();
        return video != null && video.getEmbedVideoModel() != null && url.equals(video.getEmbedVideoModel().getVideoUrl());
    }

    @Override
    public void play() {
        StreamVideoView video = getVideoView();
        if (video != null) {
            video.startPlay();
        }
    }

    @Override
    public void pause() {
        StreamVideoView video = getVideoView();
        if (video != null) {
            video.pausePlay();
        }
    }

    @Override
    public void stop() {
        StreamVideoView video = getVideoView();
        if (video != null) {
            video.resetPlayer();
        }
    }

    /** The list is going away: the row's player is released. */
    public void destroy() {
        StreamVideoView video = getVideoView();
        if (video != null) {
            video.releasePlayer();
        }
    }

    /** The row's player, found in its view tree. */
    public StreamVideoView getVideoView() {
        return findVideo(this);
    }

    private static StreamVideoView findVideo(View view) {
        if (view instanceof StreamVideoView) {
            return (StreamVideoView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                StreamVideoView found = findVideo(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
