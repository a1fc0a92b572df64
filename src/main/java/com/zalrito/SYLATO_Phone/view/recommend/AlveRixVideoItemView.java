package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.views.HotDspVideoItemView;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;

/**
 * The video row of the news lists: the hot-list video row under the names the list adapters use.
 */
public class AlveRixVideoItemView extends HotDspVideoItemView {

    private ArticleModel boundArticle;
    /** The video's height in the page while the row is in full screen, else -1; and where the list stood then. */
    private int pageVideoHeight = -1;
    private int pageFirst;
    private int pageTop;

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
     * In full screen (its player's full-screen control) the row's video is as high as the screen and the list shows it
     * at its top; the screen hides its bars and turns, so the video fills the window. Out of it the video has its
     * height in the page again and the row its place in the list.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        StreamVideoView video = getVideoView();
        boolean full = video != null && video.getPresenter() != null && video.getPresenter().ismIsFullScreen();
        if (full != (pageVideoHeight != -1) && getParent() instanceof ListView) {
            ListView list = (ListView) getParent();
            int position = full ? list.getPositionForView(this) : pageFirst;
            int videoTop = 0;
            for (View v = video; v != this; v = (View) v.getParent()) {
                videoTop += v.getTop();
            }
            int top = full ? -videoTop : pageTop;
            if (full) {
                pageFirst = list.getFirstVisiblePosition();
                pageTop = list.getChildAt(0).getTop();
                pageVideoHeight = video.getLayoutParams().height;
            } else {
                video.getLayoutParams().height = pageVideoHeight;
                pageVideoHeight = -1;
            }
            list.post(() -> list.setSelectionFromTop(position, top));
        }
        if (pageVideoHeight != -1) {
            video.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels;
        }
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
