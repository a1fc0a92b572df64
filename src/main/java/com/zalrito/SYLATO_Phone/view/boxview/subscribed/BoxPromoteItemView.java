/*
 * A promoted item cell that stacks a content image, a hidden video player, a hidden shade image
 * and a two-line bold title, from bottom to top, and paints a thin divider along its bottom edge
 * after the children. Every constructor calls initViews to build that stack, so the adsVideo and
 * inStream flags must be set before it runs, because they pick the player type. playVideo and
 * hideVideo show and hide the player and track the current video id so a repeated request is
 * ignored. showCover adds a corner cover and turns the divider off, and applyTheme recolours the
 * divider, title and cover for day or night mode.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.AutoSplitTextView;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsNativeVideoView;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;

import java.lang.ref.WeakReference;

import app.executor.AppSettings;
import embed.video.NativeVideoHelper;
import embed.video.VideoStateCallback;

public class BoxPromoteItemView extends RelativeLayout implements ReleasableResource {
    /**
     * Id of the video now bound to the player. playVideo compares against it to skip a repeat
     * call, and hideVideo clears it so the same id can play again.
     */
    private String playVideoId;
    private ImageView shadeView;
    protected AutoSplitTextView titleTv;
    private LoadGifImageView contentImageView = null;
    private ImageView tagImageView = null;
    /**
     * Holds one of the TagPosition codes as a string, read by showTagImage and refreshTagImage to
     * place the tag. A null or empty value means top right.
     */
    private String tagPosition = null;
    Paint dividerPaint = null;
    /**
     * Holds the last size from onSizeChanged. Both values stay 0 until the first layout, so
     * dispatchDraw has no visible line to draw before then.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private AdsNativeVideoView videoView = null;
    /**
     * Chooses AdsNativeVideoView over StreamVideoView in initViews, and decides whether playVideo
     * attaches the full-screen listener. It is set only by the constructors.
     */
    private boolean adsVideo = false;
    private CircularCoverView coverView = null;
    private boolean drawLine = true;
    private String coverId = null;
    /**
     * Top corner colour used in day mode. applyTheme puts it back after night mode, where the
     * theme colour replaces it.
     */
    private int coverTopColor = -65536;
    private boolean inStream = false;

    public BoxPromoteItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Adds a CircularCoverView that fills this view and is drawn above the children already added.
     * All four corner sizes are set to the same cover radius dimension. In day mode the top
     * corners take the given colour, the bottom corners are white and a faint outline is drawn. In
     * night mode the top uses the current theme colour, the bottom a night background colour, and
     * no outline is drawn. The divider is switched off, and coverId is only stored.
     */
    public void showCover(String coverId, int coverTopColor) {
        this.coverTopColor = coverTopColor;
        setDrawLine(false);
        this.coverView = new CircularCoverView(getContext());
        this.coverView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (AppSettings.isNightModel(getContext())) {
            this.coverView.setCoverTopColor(ResourcesCompat.getColor(getResources(), AppThemeManager.currentThemeColor, null));
            this.coverView.setCoverBottomColor(getResources().getColor(R.color.featurepro_content_bg_night_color));
            this.coverView.setIsNeedRoundRect(false);
        } else {
            this.coverView.setCoverTopColor(this.coverTopColor);
            this.coverView.setCoverBottomColor(Color.WHITE);
            this.coverView.setIsNeedRoundRect(true);
        }
        this.coverView.setCornerRadii((int) getResources().getDimension(R.dimen.feature_pro_cover_radian), (int) getResources().getDimension(R.dimen.feature_pro_cover_radian), (int) getResources().getDimension(R.dimen.feature_pro_cover_radian), (int) getResources().getDimension(R.dimen.feature_pro_cover_radian));
        addView(this.coverView);
        this.coverId = coverId;
    }

    public BoxPromoteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BoxPromoteItemView(Context context, boolean isAdsVideo) {
        super(context);
        this.adsVideo = isAdsVideo;
        initViews();
    }

    public BoxPromoteItemView(Context context, boolean isAdsVideo, boolean inStream) {
        super(context);
        this.adsVideo = isAdsVideo;
        this.inStream = inStream;
        initViews();
    }

    /**
     * Children are added in drawing order, so each later one paints over the earlier ones: image,
     * video, shade, then title. Each full-size child is centred in the parent (rule 13). The title
     * is aligned to the parent's bottom and left (rules 12 and 9), with side and bottom margins.
     */
    private void initViews() {
        // Anti-aliased paint for the bottom divider. Its colour is set by applyTheme at the end of
        // initViews.
        this.dividerPaint = new Paint(1);
        this.dividerPaint.setStrokeWidth(1.0f);
        this.dividerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.contentImageView = new LoadGifImageView(getContext());
        this.contentImageView.setId(4);
        this.contentImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(13);
        addView(this.contentImageView, params);
        if (this.adsVideo) {
            this.videoView = new AdsNativeVideoView(getContext());
        } else {
            this.videoView = new StreamVideoView(getContext(), this.inStream);
        }
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(13);
        // The player starts hidden and becomes visible only in playVideo.
        this.videoView.setVisibility(View.GONE);
        addView(this.videoView, params2);
        this.shadeView = new ImageView(getContext());
        this.shadeView.setId(R.id.autoloopswitch_shade_id);
        this.shadeView.setBackgroundResource(R.drawable.article_list_shade1);
        this.shadeView.setVisibility(View.GONE);
        // The shade reuses the content image's full-size, centred layout params and starts hidden.
        // Callers show it through setShadeViewVisibility.
        addView(this.shadeView, params);
        this.titleTv = new AutoSplitTextView(getContext());
        this.titleTv.setNeedBoldStyle(true);
        this.titleTv.setId(R.id.autoloopswitch_title_textview_id);
        this.titleTv.setMaxLines(2);
        // Text size is given in raw pixels taken from the dimension resource.
        this.titleTv.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.sylato_max_text_size));
        this.titleTv.setShadowLayer(1.0f, 1.0f, 1.0f, -16777216);
        this.titleTv.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(12);
        params3.addRule(9);
        params3.setMargins(getResources().getDimensionPixelOffset(R.dimen.box_weather_margin_left), 0, getResources().getDimensionPixelOffset(R.dimen.box_weather_margin_left), getResources().getDimensionPixelOffset(R.dimen.box_weather_margin_bottom));
        addView(this.titleTv, params3);
        // This runs last because it colours dividerPaint and titleTv, which must exist by now.
        // coverView is still null at this point, so only those two are coloured.
        applyTheme();
    }

    /**
     * Hides and releases the player and forgets the current id. A later playVideo with the same id
     * then binds again instead of returning early.
     */
    public void hideVideo() {
        if (this.videoView != null) {
            this.videoView.setVisibility(View.GONE);
            this.videoView.releasePlayer();
        }
        this.playVideoId = null;
    }

    private void setTagVisible(boolean isShow) {
        if (this.tagImageView == null) {
            return;
        }
        this.tagImageView.setVisibility(isShow ? 8 : 0);
    }

    /**
     * Binds a video model to the player and shows it. A non-empty id equal to the one already
     * playing returns at once. A null or empty id never matches, so each such call binds again.
     * For example, calling playVideo(m, "a") twice binds only once, while a hideVideo between the
     * two calls lets the second one bind.
     */
    public void playVideo(EmbedVideoModel videoModel, String videoId) {
        if (!TextUtils.isEmpty(videoId) && videoId.equals(this.playVideoId)) {
            return;
        }
        if (this.videoView != null) {
            this.playVideoId = videoId;
            this.videoView.setPlayVideoId(videoId);
            this.videoView.setVisibility(View.VISIBLE);
            this.videoView.setEmbedVideoModel(videoModel);
            if (this.adsVideo) {
                // The listener holds this item only through a weak reference, so the player's
                // callback does not keep the item reachable.
                this.videoView.setFullScreenListener(new WeakFullScreenListener(this));
            } else if (this.videoView instanceof StreamVideoView) {
                ((StreamVideoView) this.videoView).setInStream(true);
            }
            this.videoView.setNeedPreparePlayPosition(true);
            NativeVideoHelper.bindPlayVideoModel(this.videoView, videoModel);
        }
    }

    /**
     * Recolours the divider and title for night or day mode. When a cover exists, it also resets
     * the cover's corner colours and outline the same way showCover does. The day branch restores
     * the stored coverTopColor, which the night branch had replaced with the theme colour.
     */
    public void applyTheme() {
        if (AppSettings.isNightModel(getContext())) {
            this.dividerPaint.setColor(getResources().getColor(R.color.sylato_autoswitch_item_divider_night));
            this.titleTv.setTextColor(getResources().getColor(R.color.sylato_white_title_color_night));
            if (this.coverView != null) {
                this.coverView.setCoverTopColor(ResourcesCompat.getColor(getResources(), AppThemeManager.currentThemeColor, null));
                this.coverView.setCoverBottomColor(getResources().getColor(R.color.featurepro_content_bg_night_color));
                this.coverView.setIsNeedRoundRect(false);
                return;
            }
            return;
        }
        this.dividerPaint.setColor(getResources().getColor(R.color.sylato_autoswitch_item_divider));
        this.titleTv.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
        if (this.coverView != null) {
            this.coverView.setCoverTopColor(this.coverTopColor);
            this.coverView.setCoverBottomColor(Color.WHITE);
            this.coverView.setIsNeedRoundRect(true);
        }
    }

    public TextView getTitleTv() {
        return this.titleTv;
    }

    public LoadGifImageView getContentImageView() {
        return this.contentImageView;
    }

    public ImageView getShadeView() {
        return this.shadeView;
    }

    public void setShadeViewVisibility(int visible) {
        this.shadeView.setVisibility(visible);
    }

    public ImageView getTagImageView() {
        return this.tagImageView;
    }

    /**
     * Creates the tag view on first use, or detaches it from this layout if it already exists. It
     * then adds the tag with params built from tagPosition. The detach step matters because adding
     * a view that still has a parent throws. showTagImage and refreshTagImage do the same thing.
     */
    public void showTagImage() {
        ensureTagImageView();
        addView(this.tagImageView, createTagLayoutParams(getContext(), this.tagPosition, false));
    }

    public void refreshTagImage() {
        ensureTagImageView();
        addView(this.tagImageView, createTagLayoutParams(getContext(), this.tagPosition, false));
    }

    /**
     * Leaves tagImageView non-null and no longer a child of this layout, ready for addView.
     */
    private void ensureTagImageView() {
        if (this.tagImageView == null) {
            this.tagImageView = new ImageView(getContext());
        } else {
            removeTagImageView();
        }
    }

    public void removeTagImageView() {
        if (this.tagImageView != null) {
            removeView(this.tagImageView);
        }
    }

    public void setTagImageView(ImageView tagImageView) {
        this.tagImageView = tagImageView;
    }

    /**
     * Builds layout params of the tag size for one corner. They are RelativeLayout params, or
     * equivalent FrameLayout params with gravity when useFrameLayout is true. A null, empty or "1"
     * position gives top right, and "2", "3" and "4" give bottom right, bottom left and top left.
     * Any other string sets no rules or gravity, so the tag takes the container's default
     * position. The vertical margin insets the tag from its edge, while the negative horizontal
     * margin pushes it past the side edge.
     */
    public static ViewGroup.LayoutParams createTagLayoutParams(Context context, String position, boolean useFrameLayout) {
        int width = context.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        int height = context.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Built only when asked for. Every branch below touches it only under the same
        // useFrameLayout check.
        FrameLayout.LayoutParams fParams = useFrameLayout ? new FrameLayout.LayoutParams(width, height) : null;
        if (!TextUtils.isEmpty(position) && !TagPosition.RIGHT_TOP.value.equals(position)) {
            if (TagPosition.RIGHT_BOTTOM.value.equals(position)) {
                params.addRule(11);
                params.addRule(12);
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.alverix_promote_tag_top_padding);
                // The padding is negated so the tag overhangs the right edge: a padding of 6 px
                // gives rightMargin -6.
                int left = -context.getResources().getDimensionPixelSize(R.dimen.newboxview_tab_icon_top_padding);
                params.rightMargin = left;
                if (useFrameLayout) {
                    // Matches rules 11 and 12 above.
                    fParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    fParams.setMargins(0, 0, left, params.bottomMargin);
                }
            } else if (TagPosition.LEFT_BOTTOM.value.equals(position)) {
                params.addRule(9);
                params.addRule(12);
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.alverix_promote_tag_top_padding);
                int left2 = -context.getResources().getDimensionPixelSize(R.dimen.newboxview_tab_icon_top_padding);
                params.leftMargin = left2;
                if (useFrameLayout) {
                    fParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    fParams.setMargins(left2, 0, 0, params.bottomMargin);
                }
            } else if (TagPosition.LEFT_TOP.value.equals(position)) {
                params.addRule(9);
                params.addRule(10);
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.alverix_promote_tag_top_padding);
                int left3 = -context.getResources().getDimensionPixelSize(R.dimen.newboxview_tab_icon_top_padding);
                params.leftMargin = left3;
                if (useFrameLayout) {
                    fParams.gravity = Gravity.TOP | Gravity.LEFT;
                    fParams.setMargins(left3, params.topMargin, 0, 0);
                }
            }
        } else {
            params.addRule(11);
            params.addRule(10);
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.alverix_promote_tag_top_padding);
            int left4 = -context.getResources().getDimensionPixelSize(R.dimen.newboxview_tab_icon_top_padding);
            params.rightMargin = left4;
            if (useFrameLayout) {
                fParams.gravity = Gravity.TOP | Gravity.RIGHT;
                fParams.setMargins(0, params.topMargin, left4, 0);
            }
        }
        if (useFrameLayout) {
            return fParams;
        }
        return params;
    }

    /**
     * Caches the new size for the divider drawn in dispatchDraw.
     */
    @Override // android.view.View
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Draws the divider after super.dispatchDraw so it lies above all children. The line sits at
     * height - 0.5, so its 1 px stroke is centred on the bottom pixel row. For a view 200 px tall
     * it runs across the full width at y = 199.5.
     */
    @Override // android.view.ViewGroup, android.view.View
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.drawLine) {
            canvas.drawLine(0.0f, this.viewHeight - 0.5f, this.viewWidth, this.viewHeight - 0.5f, this.dividerPaint);
        }
    }

    @Override // com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource
    public void recycle() {
    }

    /**
     * Stops GIF loading and clears the content image, then clears the tag drawable. When the
     * player has a presenter, it rewinds the player to the start and releases it. The cover
     * reference is dropped.
     */
    @Override // com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource
    public void freeMemory() {
        if (this.contentImageView != null) {
            this.contentImageView.reset();
        }
        if (this.tagImageView != null) {
            this.tagImageView.setImageDrawable(null);
        }
        if (this.videoView != null && this.videoView.getPresenter() != null) {
            this.videoView.getPresenter().resetPlayerToStart();
            this.videoView.releasePlayer();
        }
        if (this.coverView != null) {
            this.coverView = null;
        }
    }

    /**
     * Runs the same release steps as freeMemory and adds nothing else.
     */
    @Override // com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource
    public void destroy() {
        freeMemory();
    }

    public void setTitleTv(AutoSplitTextView titleTv) {
        this.titleTv = titleTv;
    }

    public void setTagPosition(String tagPosition) {
        this.tagPosition = tagPosition;
    }

    public String getTagPosition() {
        return this.tagPosition;
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
    }

    public AdsNativeVideoView getAdsNativeVideoView() {
        return this.videoView;
    }

    /**
     * Passes player visibility changes to setTagVisible on the item. It holds the item through a
     * weak reference, so once the item has been collected the callback does nothing.
     */
    private static class WeakFullScreenListener implements VideoStateCallback {
        WeakReference<BoxPromoteItemView> viewRef;

        private WeakFullScreenListener(BoxPromoteItemView boxPromoteItemView) {
            this.viewRef = new WeakReference<>(boxPromoteItemView);
        }

        @Override // embed.video.VideoStateCallback
        public void onStateChanged(boolean isVisible) {
            if (this.viewRef != null && this.viewRef.get() != null) {
                this.viewRef.get().setTagVisible(isVisible);
            }
        }
    }

    /**
     * Tag corners, each with the string code that arrives in tagPosition and is compared in
     * createTagLayoutParams.
     */
    public enum TagPosition {
        RIGHT_TOP("1"),
        RIGHT_BOTTOM("2"),
        LEFT_BOTTOM("3"),
        LEFT_TOP("4");
        
        public String value;

        TagPosition(String position) {
            this.value = position;
        }

        /**
         * Looks up a code by scanning the values in order. A null or unknown code falls back to
         * RIGHT_TOP; for example, fromValue("9") returns RIGHT_TOP.
         */
        public static TagPosition fromValue(String value) {
            for (TagPosition position : values()) {
                if (position.value.equals(value)) {
                    return position;
                }
            }
            return RIGHT_TOP;
        }
    }
}
