/*
 * Shows one video entry of a recommend list: an optional title above an inline StreamVideoView
 * player, and a meta row of author, relative time or comment count, and an icon. The constructors
 * inflate the layout and look up the children, so the setters and bind methods work right after
 * construction. bindItem fills the meta row and setTitle adjusts the player's top spacing.
 * bindVideo loads the player and posts a delayed autoplay task, which stopPlayback later cancels.
 * Playback is torn down on detach and on destroy, paused when the screen turns off, and started by
 * a tap on the item.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import app.util.DateUtils2;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.components.BorderImageView;
import com.zalrito.SYLATO_Phone.view.newsitem.NewsItemUtils;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;
import common.GlideHelper;
import embed.video.NativeVideoHelper;
import imageutil.ImageLoaderHelper;

public class BaseListVideoItemView extends LinearLayout implements RecommendListener, ReleasableResource {

    protected TextView topTitleView;

    /**
     * Set by the list through setItemPosition; this view only stores the value and returns it.
     */
    protected int positionInList;

    protected LinearLayout rootLayout;

    protected StreamVideoView videoView;

    /**
     * The player's top margin as inflated, kept so setTitle can restore it after a bind without a
     * title has moved the player up.
     */
    private int playerTopMargin;

    protected LinearLayout subtitleLayout;

    protected TextView authorView;

    protected TextView specialView;

    protected ImageView specialIconView;

    protected View dividerView;
    protected android.view.View.OnClickListener clickListener;
    /**
     * Delay in milliseconds between bindVideo and the autoplay task. It is read at each bind, so a
     * change affects only later binds.
     */
    public int autoplayDelayMs = 700;

    public BaseListVideoItemView(Context context) {
        super(context);
        initViews();
    }

    public BaseListVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseListVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setItemPosition(int positionInList) {
        this.positionInList = positionInList;
    }

    public int getPositionInList() {
        return positionInList;
    }

    /**
     * The RecommendListener callbacks below do nothing in this class.
     */
    @Override
    public void onSizeChanged(int l, int t) {

    }

    @Override
    public void onPositionChanged(int l, int t) {

    }

    @Override
    public void freeMemory() {

    }

    @Override
    public void onItemClicked(int position, int b, long time, String url, boolean isPraised, boolean isFavorite, boolean isHistory) {

    }

    protected void initViews() {
        inflate(getContext(), R.layout.feature_native_video_item, this);

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        topTitleView = (TextView) findViewById(R.id.top_title);
        videoView = (StreamVideoView) findViewById(R.id.item_native_video_view);
        // Read here, before setTitle can change it, so it holds the layout's own value.
        playerTopMargin = ((ViewGroup.MarginLayoutParams) videoView.getLayoutParams()).topMargin;
        subtitleLayout = (LinearLayout) findViewById(R.id.subtitle_layout);
        authorView = (TextView) findViewById(R.id.author);
        specialView = (TextView) findViewById(R.id.special);

        specialIconView = (ImageView) findViewById(R.id.special_icon);
        dividerView = findViewById(R.id.item_divider);
        // Resolves the theme's selectableItemBackground so the whole item shows touch feedback.
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        setBackgroundResource(outValue.resourceId);
        initClickListener();
    }
    private void initClickListener(){
        // An existing listener is reused. A tap starts the player only when it is not already
        // playing, so further taps do nothing during playback.
        if (clickListener == null){
            clickListener = new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    if (videoView != null && !videoView.isPlaying()){
                        videoView.startPlay();
                    }
                }
            };
        }
        setOnClickListener(clickListener);
    }
    public View getTopTitle() {
        return this.topTitleView;
    }

    public View getSubtitleLayout() {
        return this.subtitleLayout;
    }

    public void hideTitle() {
        topTitleView.setVisibility(View.GONE);
    }

    public TextView getSpecialView() {
        return this.specialView;
    }

    public View getDividerView() {
        return this.dividerView;
    }

    @Override
    public void destroy() {
        // Stops playback, which also cancels any pending autoplay, and then drops the icon bitmap.
        stopPlayback();

        if (specialIconView != null) {
            specialIconView.setImageBitmap(null);
        }
    }

    protected void loadImage(ImageView image, String imageUrl) {

        // A null or empty url hides the image; otherwise the image is shown and loaded with a
        // center crop.
        if (image == null) {
            return;
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            image.setVisibility(View.VISIBLE);
            ImageLoaderHelper.attachListener(getContext(), GlideHelper.withContext(getContext()).load(imageUrl))
                    .centerCrop().into(image);
            // A BorderImageView also gets its custom-matrix flag set.
            if (image instanceof BorderImageView) {
                ((BorderImageView) image).setNeedCustomMatrix(true);
            }
        } else {
            image.setVisibility(View.GONE);
        }
    }


    @Override
    public void applyTheme() {


        // Picks night or day colors for the title, the meta text and the divider; both branches
        // also reset the player's live state.
        if (AppSettings.isNightModel(getContext())) {
            topTitleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            authorView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            dividerView.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
            videoView.resetLiveState();
        } else {
            topTitleView.setTextColor(getResources().getColor(R.color.sylato_title_color));
            authorView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            dividerView.setBackgroundColor(getResources().getColor(R.color.divider_color));
            videoView.resetLiveState();
        }
    }


    protected  void stopPlayback(){
        // The pending autoplay is cancelled first, whenever the player exists, so it cannot start
        // the player again after release; the rest runs only when the player has a presenter.
        if (videoView != null && autoplayRunnable != null) {
            videoView.removeCallbacks(autoplayRunnable);
            autoplayRunnable = null;
        }
        if (videoView != null && videoView.getPresenter() != null) {

            // The player is rewound to the start, then released, and then notified that it
            // stopped, in that order.
            videoView.getPresenter().resetPlayerToStart();
            videoView.releasePlayer();

            videoView.onPlayerStop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlayback();
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Only SCREEN_STATE_OFF is handled, and it pauses the player rather than releasing it.
        if (screenState == SCREEN_STATE_OFF) {
            if (videoView != null && videoView.getPresenter() != null) {
                videoView.getPresenter().pausePlayer();
            }
        }
    }

    protected void showSpecialText(String sourceTime, int type) {
        // When the formatted time is empty the view is left as it was, which after hideMetaViews
        // means hidden.
        String specialText = DateUtils2.formatRelativeTime(sourceTime, type);

        if (!TextUtils.isEmpty(specialText)) {
            specialView.setVisibility(View.VISIBLE);
            specialView.setText(specialText);
        }
    }

    /**
     * A count of 30 or more puts the formatted comment count in the special view; otherwise the
     * relative release time goes there. So 30 shows the count and 29 shows the time, and since
     * both share one view, only one of them appears.
     */
    public void bindItem(String author, int alveRixCount, String releaseTime, int timeType, String specialIconUrl, int width, int height) {
        //清空
        hideMetaViews();
        if (!TextUtils.isEmpty(author)) {
            authorView.setVisibility(View.VISIBLE);
            authorView.setText(author);
        }
        boolean hasComment = (alveRixCount >= 30 );
        if (hasComment) {
            setCommentCounts(alveRixCount);
        } else {
            showSpecialText(releaseTime, timeType);
        }
        // The icon is sized from width and height before it loads, and it stays hidden when there
        // is no url.
        if (!TextUtils.isEmpty(specialIconUrl)) {
            CardImageSizer.applySpecialIconSize(getContext(), specialIconView, width, height);
            loadImage(specialIconView, specialIconUrl);
        }

    }

    /**
     * Colors the title with the read-item color for the current day or night mode.
     */
    protected void applyTitleColor() {
        if(AppSettings.isNightModel(getContext())) {//夜间模式
            topTitleView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text_night));
        } else {
            topTitleView.setTextColor(getContext().getResources().getColor(R.color.alverix_list_title_read_text));
        }
    }

    public void hideMetaViews() {
        authorView.setVisibility(GONE);
        specialView.setVisibility(GONE);
        specialIconView.setVisibility(GONE);
    }

    /**
     * The pending autoplay task, posted by bindVideo and cancelled by stopPlayback. It is kept so
     * it can be removed from the player's message queue.
     */
    protected Runnable autoplayRunnable;

    public Runnable getAutoplayRunnable() {
        return autoplayRunnable;
    }

    /**
     * The task reports the captured player as visible to NativeVideoHelper, passing null as the
     * first argument.
     */
    public Runnable createAutoplayRunnable(final StreamVideoView finalVideoView){
        return  new Runnable() {
            @Override
            public void run() {
                NativeVideoHelper.onVisibilityChanged(null, finalVideoView ,true);
            }
        };
    }
    public void setAutoplayRunnable(Runnable autoplayRunnable) {
        this.autoplayRunnable = autoplayRunnable;
    }

    protected void setCommentCounts(int count) {
        String comment = NewsItemUtils.formatCommentCount(count, getContext());
        specialView.setVisibility(VISIBLE);
        specialView.setText(comment);
    }

    public StreamVideoView getVideoView() {
        return videoView;
    }

    /**
     * With a title, the player gets back its inflated margin. Without one, the title is gone and
     * the player takes the title's top margin, so the gap above the item stays the same.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            topTitleView.setText(title);
            ((ViewGroup.MarginLayoutParams) videoView.getLayoutParams()).topMargin = playerTopMargin;
            topTitleView.setVisibility(VISIBLE);
        } else {
            //没有标题时隐藏，并且调整间距，但还是保持好像第一布局一直
            topTitleView.setVisibility(GONE);
            ViewGroup.MarginLayoutParams topTitlePlayout = ((ViewGroup.MarginLayoutParams) topTitleView.getLayoutParams());
            ViewGroup.MarginLayoutParams playerLayout = ((ViewGroup.MarginLayoutParams) videoView.getLayoutParams());
            playerLayout.topMargin = topTitlePlayout.topMargin;
        }
    }

    public void bindVideo(EmbedVideoModel embedVideoModel, String blockId) {

        // The previous player is released before anything else, so a null model leaves the view
        // with no loaded video.
        videoView.releasePlayer();
        if (embedVideoModel == null) {
            return;
        }


        PlayVideoModel playVideoModel = NativeVideoHelper.buildPlayVideoModel(embedVideoModel);
        videoView.setEmbedVideoModel(embedVideoModel);
        videoView.setPlayVideoId(blockId);
        videoView.playVideo(playVideoModel);

        // Any earlier pending task is removed so that only one autoplay is queued per view. With
        // the default delay the task fires 700 ms after binding.
        if (autoplayRunnable != null) {
            videoView.removeCallbacks(autoplayRunnable);
        }
        autoplayRunnable = createAutoplayRunnable(videoView);
        videoView.postDelayed(autoplayRunnable, autoplayDelayMs);
    }
}
