/*
 * Shows a special article's carousel as a stack inside a feed row. bindArticle reverses a copy of
 * the carousel items and hands them to a StackAdapter under a new StackLayoutManager, then loads
 * the article's tag icon on a pool thread so onDraw can paint it. The layout manager reports stack
 * motion back through onStackChanged and onPositionChanged, which fade children and drive playback
 * of an embedded video at the current position. EventBus events, received only while attached,
 * pause, play or stop those videos for rows whose viewType matches, refresh the divider color and
 * report read stats, while onMeasure fixes the height and recomputes where the tag sits.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CarouselConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CarouselModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.recommend.CardImageSizer;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendListener;

import java.util.ArrayList;
import java.util.Collections;

import event.DataChangedEvent;
import app.executor.AppSettings;
import app.executor.ThreadPoolManager;
import app.util.AppUtils;

import de.greenrobot.event.EventBus;

/**
 * <code>StackLayoutItemView</code> is used as an item of <code>RecyclerView</code>.
 * It shows the carousel items of a special article as a stack.
 */
public class StackLayoutItemView extends ConstraintLayout implements StackLayoutManager.StackListener, RecommendListener {

    private RecyclerView recyclerView;

    private ArrayList<RecommendItemModel> items;

    private StackLayoutManager layoutManager;

    private View divider;

    /**
     * Layout type from the last bind; the stack events act on this row only when their type value
     * matches it, or in some handlers when it is 5.
     */
    private int viewType = 0;

    /**
     * Compared against BoxPromoteItemView.TagPosition values in createTagRect; a value matching
     * none of the three checked there gives the bottom-right corner.
     */
    private String tagPosition = "2";

    private Drawable tagDrawable;

    private String specialIconUrl;

    /**
     * Where the tag is drawn, in this view's coordinates; null until a positive size is measured,
     * so nothing is drawn before then.
     */
    private Rect tagRect;

    /**
     * width and height are the content size computed in onMeasure and are used only to place the
     * tag.
     */
    private int width;

    private int height;

    /**
     * Row position of the bound article; -1 until the first bind.
     */
    private int position = -1;

    /**
     * Current stack position whose read stat was last reported; -1 lets the next reset event
     * report again.
     */
    private int lastCurrentPosition = -1;

    /**
     * True while a threaded playback request from onPositionChanged is in effect.
     */
    private boolean playing;

    private ArticleModel article;

    public StackLayoutItemView(Context context) {
        super(context);
        init(context);
    }

    public StackLayoutItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StackLayoutItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * -1 before any bind has created a layout manager.
     */
    private int getCurrentChildPosition() {
        return layoutManager == null ? -1 : layoutManager.getCurrentPosition();
    }

    @Override
    public void onSizeChanged(int w, int h) {

    }

    /**
     * Null when nothing is bound or the current position has no laid-out holder, so every caller
     * checks the result.
     */
    @Nullable
    private StackViewHolder getCurrentViewHolder() {
        if (recyclerView == null) {
            return null;
        }

        int currentPosition = getCurrentChildPosition();

        if (currentPosition < 0) {
            return null;
        }

        return (StackViewHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);
    }

    private void updateDividerColor() {
        if (divider == null) {
            return;
        }
        // Rerun on each DataChangedEvent, so a theme switch reaches rows already on screen.
        if (AppSettings.isNightModel(getContext())) {
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_color_night));
        } else {
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_color));
        }
    }

    private void pauseVideos() {
        if (items == null || items.isEmpty() || recyclerView == null) {
            return;
        }

        // Only items flagged as embedded video that have a bound holder are reached; positions
        // with no holder are skipped.
        for (int index = 0; index < items.size(); index++) {
            RecommendItemModel itemModel = items.get(index);
            if (itemModel == null || !itemModel.isEmbedVideo()) {
                continue;
            }

            StackViewHolder viewHolder = (StackViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
            if (viewHolder == null) {
                continue;
            }

            viewHolder.autoPlayVideo();
        }
    }

    private void drawTag(Canvas canvas) {
        if (tagDrawable == null || tagRect == null) {
            return;
        }

        tagDrawable.setBounds(tagRect);
        // Alpha 127 of 255 draws the tag at about half opacity; bounds are set on every draw
        // because the rectangle is recomputed on each measure.
        tagDrawable.setAlpha(127);
        tagDrawable.draw(canvas);
    }

    @Override
    public void onItemClicked(int position, int articleType, long commentInfoCount, String url, boolean isFavorite, boolean isRead, boolean isOverRead) {

    }

    private void updatePlayback(boolean shown, boolean useThread) {
        if (!isCurrentEmbedVideo()) {
            return;
        }

        // A threaded request while already playing is dropped, so repeated position callbacks
        // don't restart playback; non-threaded calls from detach and state events always go
        // through.
        if (playing && useThread) {
            return;
        }

        // playing stays true only for a threaded show; any hide or non-threaded call clears it.
        playing = shown && useThread;

        StackViewHolder viewHolder = getCurrentViewHolder();
        if (viewHolder == null) {
            return;
        }
        // isShown() also needs this view and all its ancestors visible, so a row inside a hidden
        // parent gets false even when shown is true.
        viewHolder.updateVideoPlayback(shown && isShown(), true);
    }

    private boolean isCurrentEmbedVideo() {
        if (layoutManager == null || items == null || items.isEmpty()) {
            return false;
        }

        int position = getCurrentChildPosition();
        // Any position outside 0..size-1 means there is no current item to check.
        if (position > items.size() - 1 || position < 0) {
            return false;
        }

        RecommendItemModel itemModel = items.get(position);

        return itemModel != null && itemModel.isEmbedVideo();
    }

    @Override
    public void onStackChanged(float offset, int current) {
        if (recyclerView == null) {
            return;
        }

        // Each attached child gets an alpha from its adapter position relative to current: earlier
        // positions stay opaque, later ones are hidden, and the current one fades as 1 - offset,
        // so an offset of 0.25 gives 0.75.
        for (int index = 0; index < recyclerView.getChildCount(); index++) {

            View itemView = recyclerView.getChildAt(index);
            if (itemView == null) {
                return;
            }

            StackViewHolder viewHolder = (StackViewHolder) recyclerView.getChildViewHolder(itemView);
            if (viewHolder == null) {
                return;
            }

            int viewPosition = viewHolder.getAdapterPosition();
            if (viewPosition <= current - 1) {
                viewHolder.setContentAlpha(1f);
            } else if (viewPosition > current + 0) {
                viewHolder.setContentAlpha(0f);
            } else {
                viewHolder.setContentAlpha(1f - offset);
            }
        }
    }

    @Override
    public void onPositionChanged(int position, int current) {
        boolean shown = true;
        // shown holds only when this.position + 1 falls within position..current - 1: with
        // this.position 3, position 2 and current 6, 4 lies in 2..5 and the row is shown; with
        // current 4 the range ends at 3, so it is hidden and the read-report and playing state are
        // cleared.
        if (this.position + 1 < position || this.position + 1 > current - 1) {
            shown = false;
            lastCurrentPosition = -1;
            playing = false;
        }

        updatePlayback(shown, true);
    }

    private void updateTagRect() {
        // Without a positive measured size there is nowhere to place the tag, so it is cleared and
        // drawTag draws nothing.
        if (this.width <= 0 || this.height <= 0) {
            tagRect = null;
            return;
        }

        int tagWidth;
        int tagHeight;

        Pair<Integer, Integer> pair = null;

        if (this.article != null && this.article.getSpecial_info() != null) {
            SpecialInfoModel specialInfoModel = this.article.getSpecial_info();
            tagWidth = specialInfoModel.getIconWidth();
            tagHeight = specialInfoModel.getIconHeight();
            int tagMaxHeightId = R.dimen.SpecialBigImageHeight;
            // The icon's own size is scaled by CardImageSizer with SpecialBigImageHeight as the
            // height limit; with no special info or no resulting pair, the fixed SpecialBigImage
            // dimensions are used.
            pair = CardImageSizer.calculateSize(this.getContext(), tagWidth, tagHeight, tagMaxHeightId);
        }

        if (pair != null) {
            tagWidth = pair.first;
            tagHeight = pair.second;
        } else {
            tagWidth = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
            tagHeight = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
        }

        tagRect = createTagRect(this.width, this.height, tagWidth, tagHeight);
    }

    private Rect createTagRect(int width, int height, int tagW, int tagH) {
        int margin = getResources().getDimensionPixelSize(R.dimen.stack_layout_tag_margin);
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.stack_layout_margin);

        // The default is the bottom-right corner, flush with the right edge and raised by margin:
        // width 1000, height 600, a 200x100 tag and margin 20 give (800, 480, 1000, 580);
        // right-top would give (800, 20, 1000, 120), and the left positions start at
        // stack_layout_margin.
        Rect rect = new Rect(width - tagW, height - tagH - margin, width, height - margin);

        if (BoxPromoteItemView.TagPosition.RIGHT_TOP.value.equals(tagPosition)) {
            rect = new Rect(width - tagW, margin, width, tagH + margin);
        } else if (BoxPromoteItemView.TagPosition.LEFT_BOTTOM.value.equals(tagPosition)) {
            rect = new Rect(marginLeft, height - margin - tagH, marginLeft + tagW, height - margin);
        } else if (BoxPromoteItemView.TagPosition.LEFT_TOP.value.equals(tagPosition)) {
            rect = new Rect(marginLeft, margin, marginLeft + tagW, tagH + margin);
        }

        return rect;
    }

    private void init(@NonNull Context context) {
        // ViewGroups skip onDraw by default; clearing this flag lets onDraw run so drawTag can
        // paint the tag.
        setWillNotDraw(false);
        inflate(context, R.layout.stack_view_item_layout, this);
        recyclerView = findViewById(R.id.stack_recyclerV);
        divider = findViewById(R.id.stack_divider);
    }

    private void playVideos() {
        if (items == null || items.isEmpty() || recyclerView == null) {
            return;
        }

        // Same filter as pauseVideos: only bound holders of embedded-video items are reached.
        for (int index = 0; index < items.size(); index++) {
            RecommendItemModel itemModel = items.get(index);
            if (itemModel == null || !itemModel.isEmbedVideo()) {
                continue;
            }

            StackViewHolder viewHolder = (StackViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
            if (viewHolder == null) {
                continue;
            }

            viewHolder.detachVideo();
        }
    }

    private void stopVideos() {
        if (items == null || items.isEmpty() || recyclerView == null) {
            return;
        }

        for (int index = 0; index < items.size(); index++) {
            RecommendItemModel itemModel = items.get(index);

            if (itemModel == null || !itemModel.isEmbedVideo()) {
                continue;
            }

            StackViewHolder viewHolder = (StackViewHolder) recyclerView.findViewHolderForAdapterPosition(index);

            if (viewHolder == null) {
                continue;
            }

            viewHolder.pauseVideo();
        }
    }

    private void setTagDrawable(final String url, Bitmap bitmap) {
        final Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        // This runs on the pool thread, so the tag is set on the main thread, and only while url is
        // still the icon last asked for.
        post(new Runnable() {
            @Override
            public void run() {
                if (url.equals(specialIconUrl)) {
                    tagDrawable = drawable;
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus rejects registering the same subscriber twice, so the check keeps repeated
        // attaches from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window stops the current embedded video and clears playing before the
        // subscription ends.
        updatePlayback(false, false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTag(canvas);
    }

    /**
     * The onEventMainThread name makes EventBus deliver on the main thread, which the divider
     * update needs since it touches a view.
     */
    public void onEventMainThread(DataChangedEvent dataC) {
        updateDividerColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is the 16:9 area of the content width plus the top and bottom margins: a 1080
        // screen with a 40 margin gives width 1040, and 1040 / 1.7777778 = 585 before both margins
        // are added.
        int[] dimens = AppUtils.getScreenSize(getContext());
        int width = dimens[0] - getResources().getDimensionPixelOffset(R.dimen.stack_layout_margin);
        int height = (int) (width / 1.7777778f);
        int[] top = new int[]{
                R.dimen.stack_layout_top_margin,
                R.dimen.stack_layout_bottom_margin
        };
        height += getResources().getDimensionPixelOffset(top[0]);
        height += getResources().getDimensionPixelOffset(top[1]);
        // The size comes from the screen and dimens, not from the measure specs, so the tag
        // placement depends on screen width only.
        getLayoutParams().height = height;

        this.width = width;
        this.height = getLayoutParams().height;

        // Each measure recomputes the tag rectangle from the new size and the current article's
        // icon size and tag position.
        updateTagRect();
    }

    public void bindArticle(ArticleModel articleModel, int position, int viewType) {
        // Rebinding the same article at the same row position, or an article with the same pk,
        // leaves the existing stack untouched.
        if (recyclerView == null
                || articleModel == null
                || (articleModel.equals(this.article)
                && position == this.position)) {
            return;
        }

        if (this.article != null
                && TextUtils.equals(articleModel.getPk(), this.article.getPk())) {
            return;
        }

        // Article and position are recorded before the special-info checks, so a later bind of the
        // same article at the same position returns early even if this one stopped before building
        // a stack.
        this.viewType = viewType;

        this.article = articleModel;
        this.position = position;

        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel == null) {
            return;
        }

        this.tagPosition = specialInfoModel.getTag_position();

        CarouselModel carouselModel = specialInfoModel.getCarouselModel();

        if (carouselModel == null) {
            return;
        }

        updateDividerColor();

        // viewType 1 hides the divider; other types leave its visibility as it was.
        if (viewType == 1) {
            if (divider != null) {
                divider.setVisibility(GONE);
            }
        }

        CarouselConfigModel carouselConfigModel = carouselModel.getConfigModel();
        String maskColor = "";
        if (carouselConfigModel != null) {
            maskColor = carouselConfigModel.getMaskColor();
        }

        // An empty or missing list stops here, before any adapter or layout manager is set, so the
        // RecyclerView keeps whatever adapter it had.
        items = carouselModel.getItemModels();

        if (items == null || items.isEmpty()) {
            return;
        }

        String iconUrl = specialInfoModel.getIcon_url();
        // The earlier article's tag goes. This article's tag, if any, is drawn once its icon loads.
        tagDrawable = null;
        specialIconUrl = null;
        if (!TextUtils.isEmpty(iconUrl)) {
            // The rectangle uses the size from the last measure; if there is none yet, onMeasure
            // sets it later.
            updateTagRect();
            setSpecialIconUrl(iconUrl);
        }

        // A new layout manager is made for each bind, with this view as its StackListener for
        // onStackChanged and onPositionChanged.
        layoutManager = new StackLayoutManager();
        layoutManager.setStackListener(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // A copy of the list is reversed before it reaches the adapter, so adapter position 0 holds
        // the last carousel item and the model's own list keeps its order.
        items = new ArrayList<>(items);
        Collections.reverse(items);

        StackAdapter adapter = new StackAdapter(items, maskColor);

        recyclerView.setAdapter(adapter);

        // A row bound again keeps one listener, not one per bind.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setSpecialIconUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Recording the url first lets setTagDrawable drop a result for an icon that a later bind
        // has replaced.
        specialIconUrl = url;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Tries the getPicPath path first, then the getPicPath_OL path; if neither
                // resolves, no tag is drawn.
                String iconPath = AppService.getInstance().getPicPath(url);
                if (iconPath != null) {
                    setTagDrawable(url, BitmapFactory.decodeFile(iconPath));
                } else {
                    String olIconPath = AppService.getInstance().getPicPath_OL(url, true);
                    if (olIconPath != null) {
                        setTagDrawable(url, BitmapFactory.decodeFile(olIconPath));
                    }
                }
            }
        });
    }

    public void onEventMainThread(StackLayoutStateEvent stateEvent) {
        if (stateEvent == null) {
            return;
        }

        // type 5 addresses every layout type
        if (stateEvent.getLayoutType() != 5 && viewType == stateEvent.getLayoutType()) {
            // A matching type updates playback from the event's visibility without the threaded
            // playing guard; type 5 or any other type goes to pauseVideos.
            updatePlayback(stateEvent.isVisible(), false);
        } else {
            pauseVideos();
        }
    }

    public void onEventMainThread(StackPosition event) {
        if (event == null) {
            return;
        }

        // Position 5 reaches every row whatever its viewType; otherwise only a matching viewType
        // calls playVideos.
        if (event.getPosition() == 5) {
            playVideos();
            return;
        }

        if (viewType != event.getPosition()) {
            return;
        }

        playVideos();
    }

    public void onEventMainThread(StackOffset dataChanged) {
        if (dataChanged == null) {
            return;
        }

        // Only rows whose viewType equals the event's offset value react.
        if (viewType != dataChanged.getOffset()) {
            return;
        }

        stopVideos();
    }

    /**
     * handle stack reset event.
     */
    public void onEventMainThread(StackLayoutResetEvent event) {
        // Reports once per current stack position: repeated reset events at the same position do
        // nothing until the position changes or onPositionChanged resets lastCurrentPosition to
        // -1.
        if (lastCurrentPosition == getCurrentChildPosition()) {
            return;
        }

        StackViewHolder currentViewHolder = getCurrentViewHolder();

        if (currentViewHolder == null) {
            return;
        }

        // Recorded only once a holder exists, so a reset that arrives before the current child is
        // laid out is retried by the next event.
        lastCurrentPosition = getCurrentChildPosition();

        currentViewHolder.reportReadStat();
    }

    /**
     * Created with the instance, so each bind removes and re-adds this same listener object.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // -1 when no layout manager exists yet; then no child is notified.
            int scrollPosition = layoutManager == null ? -1 : layoutManager.getCurrentPosition();

            if (scrollPosition == -1) {
                return;
            }

            // Every attached child, not only the current one, receives the new scroll state
            // together with the current position.
            for (int index = 0; index < recyclerView.getChildCount(); index++) {

                View itemView = recyclerView.getChildAt(index);

                if (itemView == null) {
                    return;
                }

                StackViewHolder viewHolder = (StackViewHolder) recyclerView.getChildViewHolder(itemView);

                if (viewHolder != null) {
                    viewHolder.onScrollStateChanged(scrollPosition, newState);
                }
            }
        }
    };
}
