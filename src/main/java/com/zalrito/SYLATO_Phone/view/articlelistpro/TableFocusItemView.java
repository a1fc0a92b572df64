/*
 * Renders one article card as an image view: a background picture (a still bitmap, a face-cropped
 * bitmap or an animated GIF) or, when no image or GIF URL is set, a solid color, with a shade
 * gradient, an optional tag image and title rows drawn directly on the canvas. Callers set text,
 * colors and URLs through the setters, then setPatchUrls or setBackgroundUriForce picks the
 * background URL and calls refreshBackground, which starts the loaders and allows drawing. Loads
 * run as posted runnables, async tasks, or image-loader and Glide callbacks, and the shared
 * imageLoaded flag makes later results stop once an image is in place. freeMemory cancels all
 * pending work and resets state so the view can be bound again.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.flock.FaceCropTransformation;
import com.zalrito.SYLATO_Phone.model.apimodel.FaceDataModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.tools.FontUtil;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.recommend.CardImageSizer;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import common.GlideHelper;
import app.config.SettingsStore2;
import imageutil.ImageLoaderHelper;
import pl.droidsonroids.gif.GifDrawable;
import app.executor.AppSettings;
import app.util.DensityUtils;
import app.util.DialogHelper;
import app.util.FadeInBitmapDisplayer2;
import app.util.NetworkUtils;

/**
 * Card view that paints its own text and tag over the ImageView content; its overridden destroy,
 * freeMemory and onThemeChanged let an owner release and restyle it.
 */
@SuppressLint("AppCompatCustomView")
public class TableFocusItemView extends ImageView implements ReleasableResource {
    private static final String TAG = TableFocusItemView.class.getSimpleName();
    /**
     * Set in the static block at the end of the class to the RIGHT_TOP tag position value, so
     * updateTagRect places the tag top-right unless setTagPosition changes it.
     */
    private static final String defaultTagPosition;
    /**
     * Fallback for setItemBackgroundColor(String) on empty or unparsable input.
     */
    private static final int defaultItemBackgroundColor = ItemViewBinder.defaultBgColor;

    /**
     * Face region; when both points are present, the background is fetched through Glide and
     * cropped around them instead of through the plain image loader.
     */
    @Nullable
    private FaceDataModel faceDataModel;
    /**
     * URL of the small tag image drawn inside tagRect; changes go through updateForeground.
     */
    private String foregroundUri;
    /**
     * When non-empty, a GIF is loaded alongside the still background, and the still image alone no
     * longer sets imageLoaded.
     */
    private String gifUri;
    /**
     * Held so it can be paused and restarted on window focus changes and recycled in freeMemory.
     */
    private GifDrawable gifDrawable;
    private int readedNightColor;
    private int unreadNightColor;
    private int subtitleReadNightColor;
    private int subtitleUnreadNightColor;
    private int focusPicTextNightColor;

    private int titleColor;
    private int titleReadColor;
    private int timeColor;
    private int timeReadColor;
    private int picTitleColor;

    /**
     * Applied to the canvas at the start of every onDraw.
     */
    private PaintFlagsDrawFilter drawFilter;
    private String backgroundUri;

    /**
     * Task handles are kept so freeMemory can detach their listeners and cancel them.
     */
    private GifLoadTask gifLoadTask;
    private FocusChoiceUrlPatchTask imageUrlTask;
    private CustomTarget<Bitmap> faceCropTarget;
    private ImageAware foregroundAware;
    private ImageAware backgroundAware;
    /**
     * Runnables are kept so cancelLoaders, and the loaders themselves, can remove a pending one
     * before scheduling another.
     */
    private Runnable backgroundLoader;
    private Runnable gifLoader;
    private Runnable foregroundLoader;

    /**
     * Gradient drawn over the lower 60 percent of image cards, behind the title.
     */
    private Drawable shadeDrawable;

    /**
     * Drawn below the centered title rows on color cards when non-empty.
     */
    private String authorText;

    /**
     * Split into subtitleLines, which drawTitleWithSubtitle uses only when titleLines is null.
     */
    private String spareText;

    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;

    /**
     * setTitleText also marks the text layout as stale.
     */
    String titleText;

    /**
     * titlePaint draws both the title and subtitle rows; its shadow is switched on or off
     * depending on the card type.
     */
    private TextPaint titlePaint;
    private TextPaint subtitlePaint;
    /**
     * Filled by updateTextLayout on the first draw after needsLayout is set.
     */
    private ArrayList<String> titleLines;
    private ArrayList<String> subtitleLines;
    /**
     * Gap in pixels between text rows, 2dp.
     */
    private int lineSpacing;

    private int itemBackgroundColor;

    /**
     * For ads, the tag image is drawn at about half opacity, and on mobile data with traffic
     * saving off setPatchUrls takes the primary URL directly.
     */
    private boolean adState;

    /**
     * Set once a still background (when there is no GIF), a GIF, or a color card has been applied;
     * while true, the loaders return early and late callbacks are ignored.
     */
    private final AtomicBoolean imageLoaded;
    private boolean readState;
    /**
     * When true, onDraw recomputes colors, text rows and tagRect before painting.
     */
    private boolean needsLayout;
    /**
     * onDraw paints nothing of its own until refreshBackground sets this; the URL setters and
     * freeMemory clear it.
     */
    private boolean readyToDraw;
    private boolean hideShade;
    /**
     * Cleared on every new URL; when true, onDraw and updateTextLayout use image-card styling even
     * for a color card, and load callbacks update progressLayout.
     */
    private boolean showProgress;
    private ProvincialTrafficWrappedLayout progressLayout;

    /**
     * Tag image size, read from dimensions in initPaints and replaced by CardImageSizer results in
     * updateForeground.
     */
    private int specialImageWidth;
    private int specialImageHeight;
    /**
     * Null until the first onDraw that handles needsLayout, which always computes it before the
     * tag is drawn.
     */
    private Rect tagRect;
    private int tagTopPadding;

    /**
     * Holds the tag bitmap loaded from foregroundUri and drawn into tagRect; null means no tag is
     * loaded.
     */
    private Drawable backgroundDrawable;
    /**
     * Black veil whose alpha comes from the stored brightness setting, drawn over image cards in
     * night mode.
     */
    private Drawable nightOverlayDrawable;

    private String tagPosition;
    /**
     * Line-count value passed to the font-size helpers.
     */
    private int titleKind;

    private boolean supportsProvinceTraffic;

    /**
     * Programmatic constructor; its defaults must match the two-argument constructor, and
     * initPaints must run before any draw.
     */
    public TableFocusItemView(Context context) {
        super(context);
        this.itemBackgroundColor = defaultItemBackgroundColor;
        this.tagPosition = defaultTagPosition;
        this.titleKind = ArticleItemConfig.defaultKind.lineCount;
        this.imageLoaded = new AtomicBoolean(false);
        this.readState = false;
        this.needsLayout = true;
        this.readyToDraw = false;
        this.showProgress = false;
        this.supportsProvinceTraffic = true;
        this.backgroundLoader = null;
        this.gifLoader = null;
        this.foregroundLoader = null;
        initPaints();
    }

    /**
     * Places the tag rectangle in one corner according to the tag position, inset vertically by
     * tagTopPadding. Example: a 1080x600 view, a 200x80 tag and 10px padding give (0, 510, 200,
     * 590) for LEFT_BOTTOM and (880, 10, 1080, 90) in the default branch, which also covers
     * RIGHT_TOP.
     */
    private void updateTagRect() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        switch (BoxPromoteItemView.TagPosition.fromValue(this.tagPosition)) {
            case LEFT_BOTTOM:
                int tempTop = this.tagTopPadding;
                this.tagRect = new Rect(0, (viewHeight - tempTop) - this.specialImageHeight, this.specialImageWidth, viewHeight - tempTop);
                return;
            case LEFT_TOP:
                this.tagRect = new Rect(0, this.tagTopPadding, this.specialImageWidth, this.tagTopPadding + this.specialImageHeight);
                return;
            case RIGHT_BOTTOM:
                int tempTop2 = this.tagTopPadding;
                this.tagRect = new Rect(viewWidth - this.specialImageWidth, (viewHeight - tempTop2) - this.specialImageHeight, viewWidth, viewHeight - tempTop2);
                return;
            default:
                int tempTop3 = this.tagTopPadding;
                this.tagRect = new Rect(viewWidth - this.specialImageWidth, tempTop3, viewWidth, this.specialImageHeight + tempTop3);
                return;
        }
    }

    private void updateTextLayout() {
        // Image cards and progress cards use the image-card text size, and plain color cards use
        // the color-card size.
        float sizeForText = (!isColorItem() || this.showProgress) ? FontUtil.computeTitleTextSizeForImageItem(this.titleText, this.titleKind) : FontUtil.computeTitleTextSizeForColorItem(this.titleText, this.titleKind);
        this.titlePaint.setTextSize(sizeForText);
        // The available width excludes the left and right paddings; a 1080px view with 30px on
        // each side leaves 1020px.
        int width = (getWidth() - this.paddingLeft) - this.paddingRight;
        this.titleLines = TextRowSplitter.splitIntoRows(this.titlePaint, this.titleText, 2, true, width);
        // Subtitle rows are measured with titlePaint, so they share the title's text size.
        this.subtitleLines = TextRowSplitter.splitIntoRows(this.titlePaint, this.spareText, 2, true, width);
    }

    /**
     * Lays out title rows from the bottom up so that the last row ends paddingBottom above the
     * bottom edge. Example: two 40px rows with 4px spacing in a 600px view with 20px bottom
     * padding start at y = 600 - 84 - 20 = 496.
     */
    private void drawTitleLines(Canvas canvas) {
        // The shadow is set again here because drawTitleWithSubtitle clears it on the same paint.
        this.titlePaint.setShadowLayer(1.0f, 1.0f, 1.0f, -16777216);
        int titleRows = this.titleLines == null ? 0 : this.titleLines.size();
        float lineHeight = getLineHeight(this.titlePaint);
        float x = this.paddingLeft;
        float y = (getHeight() - ((lineHeight * titleRows) + (this.lineSpacing * (titleRows - 1)))) - this.paddingBottom;
        int row = 0;
        while (row < titleRows) {
            // y is the top of the row; subtracting the negative ascent moves it down to the
            // baseline.
            canvas.drawText(this.titleLines.get(row), x, y - this.titlePaint.getFontMetrics().ascent, this.titlePaint);
            y += lineHeight + this.lineSpacing;
            row++;
        }
    }

    /**
     * Centers the title rows vertically for color cards and writes the author line after them with
     * subtitlePaint. Example: two 40px rows, 4px spacing and an author give a block of 4 + 80 + 4
     * = 88px, so the first row's top is at (600 - 88) / 2 = 256 in a 600px view.
     */
    private void drawTitleWithSubtitle(Canvas canvas) {
        // Color cards draw their text without the shadow used over images.
        this.titlePaint.clearShadowLayer();
        ArrayList<String> lines = this.titleLines;
        // subtitleLines serves only as a fallback when no title rows were computed.
        if (lines == null) {
            lines = this.subtitleLines;
        }
        int rowCount = lines == null ? 0 : lines.size();
        float lineHeight = getLineHeight(this.titlePaint);
        int authorRows = !TextUtils.isEmpty(this.authorText) ? 1 : 0;
        float blockHeight = (this.lineSpacing * authorRows) + (rowCount * lineHeight) + ((rowCount - 1) * this.lineSpacing);
        float x = this.paddingLeft;
        float y = (getHeight() - blockHeight) / 2.0f;
        for (int row = 0; row < rowCount; row++) {
            String line = lines.get(row);
            float baseline = y - this.titlePaint.getFontMetrics().ascent;
            canvas.drawText(line, x, baseline, this.titlePaint);
            y += this.lineSpacing + lineHeight;
        }
        // After the loop, y sits one row past the last title row, so the author text is drawn
        // there.
        if (authorRows > 0) {
            canvas.drawText(this.authorText, x, y - this.subtitlePaint.getFontMetrics().ascent, this.subtitlePaint);
        }
    }

    /** Scales the drawable so it covers the whole view (center-crop without translation). */
    private void scaleDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        // Measured sizes are used because this can run from load callbacks before layout has set
        // getWidth.
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        // If the view or the drawable has a zero side, the matrix stays at identity. Example: a
        // 1080x600 view and a 540x400 image give max(2.0, 1.5) = 2.0 on both axes.
        if (measuredWidth * measuredHeight != 0 && intrinsicWidth * intrinsicHeight != 0) {
            scaleX = Math.max((float) measuredWidth / intrinsicWidth, (float) measuredHeight / intrinsicHeight);
            scaleY = scaleX;
        }
        // The MATRIX scale type is needed for setImageMatrix to take effect; it replaces the
        // FIT_XY set in initPaints.
        setScaleType(ImageView.ScaleType.MATRIX);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        setImageMatrix(matrix);
    }

    /**
     * Picks the paint colors. Only color cards in night mode tell read from unread, image cards
     * use one night color, and in day mode every card uses picTitleColor for both paints.
     */
    private void updateTextColors() {
        int titleTextColor;
        int subtitleTextColor;
        if (isColorItem()) {
            if (AppThemeManager.currentTheme.isNightMode()) {
                titleTextColor = this.readState ? this.readedNightColor : this.unreadNightColor;
                subtitleTextColor = this.readState ? this.subtitleReadNightColor : this.subtitleUnreadNightColor;
            } else {
                subtitleTextColor = this.picTitleColor;
                titleTextColor = subtitleTextColor;
            }
        } else if (AppThemeManager.currentTheme.isNightMode()) {
            subtitleTextColor = this.focusPicTextNightColor;
            titleTextColor = subtitleTextColor;
        } else {
            subtitleTextColor = this.picTitleColor;
            titleTextColor = subtitleTextColor;
        }
        this.titlePaint.setColor(titleTextColor);
        this.subtitlePaint.setColor(subtitleTextColor);
    }

    /**
     * Removes any posted loader runnables still queued and forgets them, so no load starts after
     * freeMemory.
     */
    private void cancelLoaders() {
        Runnable pendingBackground = this.backgroundLoader;
        if (pendingBackground != null) {
            removeCallbacks(pendingBackground);
            this.backgroundLoader = null;
        }
        Runnable pendingGif = this.gifLoader;
        if (pendingGif != null) {
            removeCallbacks(pendingGif);
            this.gifLoader = null;
        }
        Runnable pendingForeground = this.foregroundLoader;
        if (pendingForeground != null) {
            removeCallbacks(pendingForeground);
            this.foregroundLoader = null;
        }
    }

    /**
     * Full row height from ascent to descent, without extra leading.
     */
    private float getLineHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * Creates the paints, reads resource colors and dimensions once, and makes the view
     * non-clickable; both constructors call it.
     */
    private void initPaints() {
        this.titlePaint = new TextPaint(69);
        this.titlePaint.setShadowLayer(1.0f, 1.0f, 1.0f, -16777216);
        this.subtitlePaint = new TextPaint(65);
        this.titlePaint.setTypeface(FontManager.getInstance(getContext()).getBoldTypeface());
        this.subtitlePaint.setTypeface(FontManager.getInstance(getContext()).getRegularTypeface());
        this.subtitlePaint.setTextSize(ArticleListScreenAdapterConstant.articleListItemTimeTextSize);
        this.titleColor = getResources().getColor(R.color.article_item_title);
        this.titleReadColor = getResources().getColor(R.color.article_item_title_readed);
        this.unreadNightColor = getResources().getColor(R.color.list_title_unread_night_color);
        this.readedNightColor = getResources().getColor(R.color.list_title_readed_night_color);
        this.timeColor = getResources().getColor(R.color.article_item_time);
        this.timeReadColor = getResources().getColor(R.color.article_time_readed);
        this.subtitleUnreadNightColor = getResources().getColor(R.color.list_subtitle_unread_night_color);
        this.subtitleReadNightColor = getResources().getColor(R.color.list_subtitle_readed_night_color);
        this.focusPicTextNightColor = getResources().getColor(R.color.focus_pic_text_night_color);
        this.picTitleColor = getResources().getColor(R.color.article_picitem_title);
        // This draw filter is set on the canvas in every onDraw.
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        this.paddingLeft = ArticleListScreenAdapterConstant.articlelistTextPaddlrSize;
        this.paddingRight = this.paddingLeft;
        this.paddingBottom = ArticleListScreenAdapterConstant.articleListImageItemPaddingBottom;
        this.shadeDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.article_list_shade1, null);
        // The overlay alpha is read from the saved brightness setting once, when the view is
        // constructed.
        this.nightOverlayDrawable = new ColorDrawable(Color.argb(SettingsStore2.getInstance(getContext()).getBrightness(), 0, 0, 0));
        this.specialImageWidth = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        this.specialImageHeight = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
        this.tagTopPadding = getResources().getDimensionPixelSize(R.dimen.alverix_promote_tag_top_padding);
        this.lineSpacing = DensityUtils.dpToPx(getContext(), 2);
        // FIT_XY is only the starting mode; scaleDrawable switches to MATRIX when an image
        // arrives.
        setScaleType(ImageView.ScaleType.FIT_XY);
        // The view starts non-clickable, and setOnClickListener keeps it that way.
        setClickable(false);
    }

    /**
     * Loads the still background once per bind, deferred to the next pre-draw so the measured size
     * is known. It returns early when an image is already applied or there is no URL. Both the
     * face-crop path and the plain loader path wrap the bitmap, scale it, fade it in and set
     * imageLoaded unless a GIF is expected.
     */
    private void loadBackgroundImage() {
        String simpleName = getClass().getSimpleName();
        StringBuilder sb = new StringBuilder();
        sb.append(simpleName).append(" hasLoadImage: ").append(this.imageLoaded).append(" mTitleText: ").append(this.titleText).append(" mBackgroundUri: ").append(this.backgroundUri);
        if (this.imageLoaded.get() || TextUtils.isEmpty(this.backgroundUri)) {
            return;
        }
        // Drops a previously scheduled loader before replacing it.
        if (this.backgroundLoader != null) {
            removeCallbacks(this.backgroundLoader);
        }
        StringBuilder scheduleLog = new StringBuilder();
        scheduleLog.append(TAG).append(" mBackgroundImageAware -2  mTitleText: ").append(this.titleText);
        this.backgroundLoader = new Runnable() {
            @Override
            public void run() {
                StringBuilder runLog = new StringBuilder();
                runLog.append(TableFocusItemView.TAG).append(" mBackgroundImageAware -1  mTitleText: ").append(TableFocusItemView.this.titleText);
                ImageSize imageSize = new ImageSize(-1, -1);
                TableFocusItemView tableFocusItemView = TableFocusItemView.this;
                // Stored so freeMemory can cancel the display.
                tableFocusItemView.backgroundAware = new NonViewAware(imageSize, ViewScaleType.CROP);
                ImageLoaderHelper.displayToAware(TableFocusItemView.this.backgroundUri, TableFocusItemView.this.backgroundAware, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        StringBuilder cancelLog = new StringBuilder();
                        cancelLog.append(TableFocusItemView.TAG).append(" mBackgroundImageAware onLoadingCancelled  mTitleText: ").append(TableFocusItemView.this.titleText).append(" imageUri: ").append(imageUri);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        StringBuilder completeLog = new StringBuilder();
                        completeLog.append(TableFocusItemView.TAG).append(" mBackgroundImageAware onLoadingComplete0  mTitleText: ").append(TableFocusItemView.this.titleText).append(" imageUri: ").append(imageUri);
                        // Ignores null bitmaps and results that arrive after a GIF or another
                        // image has already been applied.
                        if (loadedImage != null && !TableFocusItemView.this.imageLoaded.get()) {
                            StringBuilder applyLog = new StringBuilder();
                            applyLog.append(TableFocusItemView.TAG).append(" mBackgroundImageAware onLoadingComplete1  mTitleText: ").append(TableFocusItemView.this.titleText).append(" imageUri: ").append(imageUri).append(" hasFocus(): ").append(TableFocusItemView.this.hasFocus());
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(TableFocusItemView.this.getResources(), loadedImage);
                            TableFocusItemView.this.scaleDrawable(bitmapDrawable);
                            TableFocusItemView.this.setImageDrawable(bitmapDrawable);
                            FadeInBitmapDisplayer2.fadeInQuick(TableFocusItemView.this);
                            if (TableFocusItemView.this.progressLayout != null && TableFocusItemView.this.showProgress) {
                                TableFocusItemView.this.progressLayout.setState(2);
                                TableFocusItemView.this.showProgress = false;
                            }
                            // When there is a GIF URL the flag stays false, so the GIF can still
                            // replace this still image.
                            if (TextUtils.isEmpty(TableFocusItemView.this.gifUri)) {
                                TableFocusItemView.this.imageLoaded.set(true);
                            }
                            StringBuilder sizeLog = new StringBuilder();
                            sizeLog.append("TableFocusItemView loadedImage.getWidth: ").append(loadedImage.getWidth()).append(" getWidth(): ").append(TableFocusItemView.this.getWidth()).append(" loadedImage.getHeight(): ").append(loadedImage.getHeight()).append(" getHeight(): ").append(TableFocusItemView.this.getHeight()).append(" getMeasuredWidth: ").append(TableFocusItemView.this.getMeasuredWidth()).append(" getMeasuredHeight: ").append(TableFocusItemView.this.getMeasuredHeight()).append(" mTitleText: ").append(TableFocusItemView.this.titleText);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        StringBuilder failLog = new StringBuilder();
                        failLog.append(TableFocusItemView.TAG).append(" mBackgroundImageAware onLoadingFailed  mTitleText: ").append(TableFocusItemView.this.titleText).append(" imageUri: ").append(imageUri);
                        // A failure is only reported while progress is shown: the progress layout
                        // is reset and a toast appears.
                        if (TableFocusItemView.this.progressLayout == null || !TableFocusItemView.this.showProgress) {
                            return;
                        }
                        TableFocusItemView.this.progressLayout.setState(0);
                        DialogHelper.showResToast(R.string.image_load_fail, Gravity.BOTTOM, TableFocusItemView.this.getContext());
                    }
                }, TableFocusItemView.this.getContext());
            }
        };
        // Each call adds one listener that removes itself after its first pre-draw, so the load
        // starts once, at the next frame.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                StringBuilder preDrawLog = new StringBuilder();
                preDrawLog.append("mBackgroundImageAware OnPreDrawListener").append(" getMeasuredWidth(): ").append(TableFocusItemView.this.getMeasuredWidth()).append(" getMeasuredHeight(): ").append(TableFocusItemView.this.getMeasuredHeight()).append(" hasFocus: ").append(((View) TableFocusItemView.this.getParent()).hasFocus());
                PointF leftTopPoint = null;
                PointF rightBottomPoint = null;
                // faceDataModel may be null, and both points must be present to take the crop
                // path.
                if (TableFocusItemView.this.faceDataModel != null) {
                    leftTopPoint = TableFocusItemView.this.faceDataModel.getLeftTopPoint();
                    rightBottomPoint = TableFocusItemView.this.faceDataModel.getRightBottomPoint();
                }
                // With a detected face region, crop around it via Glide; otherwise use the plain loader.
                if (leftTopPoint != null && rightBottomPoint != null) {
                    // The override size is the measured view size so the face crop fits the card,
                    // and results are cached on disk.
                    TableFocusItemView.this.faceCropTarget = GlideHelper.withContext(TableFocusItemView.this.getContext()).asBitmap().load(TableFocusItemView.this.backgroundUri).override(TableFocusItemView.this.getMeasuredWidth(), TableFocusItemView.this.getMeasuredHeight()).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new FaceCropTransformation(leftTopPoint, rightBottomPoint)).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable drawable) {
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // Same guard as the plain path: skip if an image or GIF is already in
                            // place.
                            if (TableFocusItemView.this.imageLoaded.get()) {
                                return;
                            }
                            StringBuilder readyLog = new StringBuilder();
                            readyLog.append(TableFocusItemView.TAG).append(" onResourceReady  mTitleText: ").append(TableFocusItemView.this.titleText).append(" imageUri: ").append(TableFocusItemView.this.backgroundUri).append(" hasFocus(): ").append(TableFocusItemView.this.hasFocus());
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(TableFocusItemView.this.getResources(), bitmap);
                            TableFocusItemView.this.scaleDrawable(bitmapDrawable);
                            TableFocusItemView.this.setImageDrawable(bitmapDrawable);
                            FadeInBitmapDisplayer2.fadeInQuick(TableFocusItemView.this);
                            if (TableFocusItemView.this.progressLayout != null && TableFocusItemView.this.showProgress) {
                                TableFocusItemView.this.progressLayout.setState(2);
                                TableFocusItemView.this.showProgress = false;
                            }
                            if (TextUtils.isEmpty(TableFocusItemView.this.gifUri)) {
                                TableFocusItemView.this.imageLoaded.set(true);
                            }
                        }
                    });
                } else if (TableFocusItemView.this.backgroundLoader != null) {
                    TableFocusItemView.this.backgroundLoader.run();
                    TableFocusItemView.this.backgroundLoader = null;
                }
                // Returning true lets the current frame go ahead.
                TableFocusItemView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * The GIF task starts first, then the still image. When the GIF arrives it replaces the still
     * image, and a still image that arrives after the GIF is ignored.
     */
    private void loadBackground() {
        loadGifBackground();
        loadBackgroundImage();
    }

    /**
     * Starts an async GIF decode for gifUri unless the URL is empty or an image is already
     * applied.
     */
    private void loadGifBackground() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.titleText).append(" loadGifBackground 1 hasLoadImage.get(): ").append(this.imageLoaded.get());
        if (TextUtils.isEmpty(this.gifUri) || this.imageLoaded.get()) {
            return;
        }
        this.gifLoadTask = new GifLoadTask(this.gifUri, getContext());
        this.gifLoadTask.setListener(new GifLoadTask.OnGifLoadedListener() {
            @Override
            public void onLoaded(final GifDrawable gifDrawable) {
                StringBuilder loadedLog = new StringBuilder();
                loadedLog.append(TableFocusItemView.this.titleText).append(" loadGifBackground onLoadCompleteGifDrawable");
                // A null result leaves the still image in place.
                if (gifDrawable != null) {
                    if (TableFocusItemView.this.gifLoader != null) {
                        TableFocusItemView.this.removeCallbacks(TableFocusItemView.this.gifLoader);
                    }
                    // The drawable is applied through a posted runnable so it is set on the view's
                    // thread, and the runnable is kept for cancelLoaders.
                    TableFocusItemView.this.gifLoader = new Runnable() {
                        @Override
                        public void run() {
                            TableFocusItemView.this.gifDrawable = gifDrawable;
                            TableFocusItemView.this.scaleDrawable(gifDrawable);
                            TableFocusItemView.this.setImageDrawable(gifDrawable);
                            // Setting the flag stops any still-image callback that is still in
                            // flight.
                            TableFocusItemView.this.imageLoaded.set(true);
                        }
                    };
                    TableFocusItemView.this.post(TableFocusItemView.this.gifLoader);
                }
            }
        });
        this.gifLoadTask.execute(new Void[0]);
    }

    /**
     * Loads the tag image into backgroundDrawable. It is skipped when a tag is already loaded or
     * no URL is set, so callers clear backgroundDrawable first to force a reload, as
     * updateForeground does.
     */
    private void loadForegroundImage() {
        if (this.backgroundDrawable != null || TextUtils.isEmpty(this.foregroundUri)) {
            return;
        }
        if (this.foregroundLoader != null) {
            removeCallbacks(this.foregroundLoader);
        }
        this.foregroundLoader = new Runnable() {
            @Override
            public void run() {
                // Decoded at the tag size with FIT_INSIDE so it fits the tag slot.
                ImageSize imageSize = new ImageSize(TableFocusItemView.this.specialImageWidth, TableFocusItemView.this.specialImageHeight);
                TableFocusItemView tableFocusItemView = TableFocusItemView.this;
                tableFocusItemView.foregroundAware = new NonViewAware(imageSize, ViewScaleType.FIT_INSIDE);
                ImageLoaderHelper.displayToAware(ImageLoaderHelper.addUriPrefix(TableFocusItemView.this.foregroundUri), TableFocusItemView.this.foregroundAware, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // onDraw draws this bitmap into tagRect, so only invalidate is needed
                        // here, not setImageDrawable.
                        TableFocusItemView.this.backgroundDrawable = new BitmapDrawable(TableFocusItemView.this.getResources(), loadedImage);
                        if (TableFocusItemView.this.adState) {
                            TableFocusItemView.this.backgroundDrawable.setAlpha(127);
                        } else {
                            TableFocusItemView.this.backgroundDrawable.setAlpha(255);
                        }
                        TableFocusItemView.this.invalidate();
                    }
                }, TableFocusItemView.this.getContext());
            }
        };
        // Posted so the load starts after the current message and can still be removed by
        // cancelLoaders.
        post(this.foregroundLoader);
    }

    /**
     * Detaches this view from its progress wrapper, if there is one.
     */
    private void unloadProgress() {
        if (this.progressLayout != null) {
            this.progressLayout.unloadWrappedChildView(this);
        }
    }

    /**
     * Applies the current backgroundUri and gifUri. A color card gets no image, has imageLoaded
     * set so the loaders stay idle, and receives the item color only in day mode; an image card
     * resets the flag and starts loading. Drawing is enabled in both cases.
     */
    private void refreshBackground() {
        clearBackground();
        if (isColorItem()) {
            setImageDrawable(null);
            this.imageLoaded.set(true);
            if (!AppThemeManager.currentTheme.isNightMode()) {
                setBackgroundColor(this.itemBackgroundColor);
            }
        } else {
            setImageDrawable(null);
            this.imageLoaded.set(false);
            loadBackground();
        }
        this.readyToDraw = true;
        invalidate();
    }

    /**
     * Forces text and tag geometry to be recomputed on the next draw.
     */
    public void invalidateLayout() {
        this.needsLayout = true;
        invalidate();
    }

    /**
     * Chooses the background URL from the network state. If both URLs are empty, the card is drawn
     * as a color card unless gifUrl is set. On Wi-Fi, or on any connection for an ad with traffic
     * saving off, primaryUrl is used at once. Otherwise an async task produces a URL: while
     * connected, an empty result falls back to secondaryUrl and then primaryUrl, and offline the
     * result is used as it is.
     */
    public void setPatchUrls(final String primaryUrl, final String secondaryUrl, String gifUrl) {
        // Drawing pauses until refreshBackground runs, which may only happen after the async task
        // finishes.
        this.readyToDraw = false;
        this.showProgress = false;
        this.gifUri = gifUrl;
        if (this.progressLayout != null) {
            this.progressLayout.setState(2);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("FocusChoiceUrlPatchTask mBackgroundUri1: ").append(this.backgroundUri);
        if (TextUtils.isEmpty(primaryUrl) && TextUtils.isEmpty(secondaryUrl)) {
            this.backgroundUri = null;
            refreshBackground();
            return;
        }
        if (NetworkUtils.isWifiConnected(getContext())) {
            this.backgroundUri = primaryUrl;
            refreshBackground();
            StringBuilder wifiLog = new StringBuilder();
            wifiLog.append("FocusChoiceUrlPatchTask mBackgroundUri2: ").append(this.backgroundUri);
            return;
        }
        if (NetworkUtils.isNetworkConnected(getContext()) && this.adState && !AppSettings.isSaveTrafficModel(getContext())) {
            this.backgroundUri = primaryUrl;
            refreshBackground();
            return;
        }
        // The task is kept so freeMemory can detach its listener and cancel it.
        this.imageUrlTask = new FocusChoiceUrlPatchTask(primaryUrl, secondaryUrl);
        StringBuilder patchLog = new StringBuilder();
        patchLog.append("FocusChoiceUrlPatchTask mBackgroundUri4: ").append(this.backgroundUri);
        this.imageUrlTask.setResultListener(new FocusChoiceUrlPatchTask.OnPatchResultListener() {
            @Override
            public void onResult(String patchedUrl) {
                TableFocusItemView.this.backgroundUri = patchedUrl;
                if (NetworkUtils.isNetworkConnected(TableFocusItemView.this.getContext())) {
                    StringBuilder resultLog = new StringBuilder();
                    resultLog.append("FocusChoiceUrlPatchTask mBackgroundUri3: ").append(TableFocusItemView.this.backgroundUri);
                    if (TextUtils.isEmpty(TableFocusItemView.this.backgroundUri)) {
                        TableFocusItemView.this.backgroundUri = secondaryUrl;
                    }
                    if (TextUtils.isEmpty(TableFocusItemView.this.backgroundUri)) {
                        TableFocusItemView.this.backgroundUri = primaryUrl;
                    }
                }
                TableFocusItemView.this.refreshBackground();
            }
        });
        this.imageUrlTask.execute(new Void[0]);
    }

    /**
     * Sets the tag image URL and size. CardImageSizer may replace the size, and a null result
     * keeps the previous one. An empty URL removes the tag, and the image is reloaded only when
     * the URL changes or nothing is loaded yet.
     */
    public void updateForeground(String uri, int imageWidth, int imageHeight) {
        Pair<Integer, Integer> calculateSize = CardImageSizer.calculateSize(getContext(), imageWidth, imageHeight, R.dimen.SpecialBigImageHeight);
        if (calculateSize != null) {
            this.specialImageWidth = calculateSize.first.intValue();
            this.specialImageHeight = calculateSize.second.intValue();
        }
        String oldForegroundUri = this.foregroundUri;
        this.foregroundUri = uri;
        if (TextUtils.isEmpty(uri)) {
            this.backgroundDrawable = null;
        } else if (!TextUtils.equals(oldForegroundUri, this.foregroundUri) || this.backgroundDrawable == null) {
            this.backgroundDrawable = null;
            loadForegroundImage();
        }
    }

    /**
     * Releases the same resources as freeMemory, and also detaches from the progress wrapper and
     * forgets the tag URL.
     */
    @Override
    public void destroy() {
        freeMemory();
        unloadProgress();
        this.foregroundUri = null;
        this.backgroundUri = null;
    }

    /**
     * Recolors the text and switches between no background in night mode and the item color in day
     * mode; postInvalidate allows this to be called from any thread.
     */
    @Override
    public void onThemeChanged() {
        updateTextColors();
        if (AppThemeManager.currentTheme.isNightMode()) {
            clearBackground();
        } else {
            setBackgroundColor(this.itemBackgroundColor);
        }
        postInvalidate();
    }

    /**
     * Cancels every pending runnable, task, image-loader display and Glide target, recycles the
     * GIF and resets the load flags so the view can be bound to new URLs; gifUri, foregroundUri
     * and the text are kept.
     */
    @Override
    public void freeMemory() {
        cancelLoaders();
        if (this.gifDrawable != null) {
            this.gifDrawable.stop();
            // The reference is cleared after recycling, so onWindowFocusChanged then does nothing.
            this.gifDrawable.recycle();
            this.gifDrawable = null;
        }
        if (this.gifLoadTask != null) {
            this.gifLoadTask.setListener(null);
            this.gifLoadTask.cancel(true);
            this.gifLoadTask = null;
        }
        if (this.imageUrlTask != null) {
            this.imageUrlTask.setResultListener(null);
            this.imageUrlTask.cancel(true);
            this.imageUrlTask = null;
        }
        if (this.foregroundAware != null) {
            ImageLoaderHelper.cancelAwareDisplay(this.foregroundAware, getContext());
            this.foregroundAware = null;
        }
        if (this.backgroundAware != null) {
            ImageLoaderHelper.cancelAwareDisplay(this.backgroundAware, getContext());
            this.backgroundAware = null;
        }
        setImageDrawable(null);
        if (this.faceCropTarget != null) {
            GlideHelper.withContext(getContext().getApplicationContext()).clear(this.faceCropTarget);
            this.faceCropTarget = null;
        }
        this.imageLoaded.set(false);
        this.readyToDraw = false;
        this.showProgress = false;
        this.backgroundDrawable = null;
        this.needsLayout = true;
        this.backgroundUri = null;
        StringBuilder sb = new StringBuilder();
        sb.append("TableFocusItemView freeMemory is run").append(" title: ").append(this.titleText);
    }

    /**
     * Paints on top of the ImageView content: the shade, the tag image, the text and, for image
     * cards in night mode, the dark overlay over all of them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(this.drawFilter);
        if (!this.readyToDraw) {
            return;
        }
        // Layout is done lazily here because it needs getWidth and getHeight.
        if (this.needsLayout) {
            updateTextColors();
            updateTextLayout();
            updateTagRect();
            this.needsLayout = false;
        }
        if (this.shadeDrawable != null && !this.hideShade && (!isColorItem() || this.showProgress)) {
            canvas.save();
            // Example: a 600px tall view gets the shade from y = 240 to 600; the clip keeps the
            // drawable inside that band.
            this.shadeDrawable.setBounds(0, (int) (getHeight() * 0.4f), getWidth(), getHeight());
            canvas.clipRect(0, (int) (getHeight() * 0.4f), getWidth(), getHeight());
            this.shadeDrawable.draw(canvas);
            canvas.restore();
        }
        if (this.backgroundDrawable != null) {
            this.backgroundDrawable.setBounds(this.tagRect);
            this.backgroundDrawable.draw(canvas);
        }
        // Color cards return here, so the night overlay is drawn only over image cards.
        if (isColorItem() && !this.showProgress) {
            drawTitleWithSubtitle(canvas);
            return;
        }
        drawTitleLines(canvas);
        if (AppThemeManager.currentTheme.isNightMode() && this.nightOverlayDrawable != null) {
            this.nightOverlayDrawable.setBounds(0, 0, getWidth(), getHeight());
            this.nightOverlayDrawable.draw(canvas);
        }
    }

    /**
     * A GIF plays only while the window has focus; a missing or recycled GIF is left alone.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (this.gifDrawable == null || this.gifDrawable.isRecycled()) {
            return;
        }
        if (hasWindowFocus) {
            this.gifDrawable.start();
        } else {
            this.gifDrawable.pause();
        }
    }

    /**
     * Uses uri as given and skips the network-based choice made in setPatchUrls.
     */
    public void setBackgroundUriForce(String uri) {
        this.readyToDraw = false;
        this.showProgress = false;
        this.backgroundUri = uri;
        refreshBackground();
    }

    /**
     * Takes effect on the next refreshBackground or theme change.
     */
    public void setItemBackgroundColor(int color) {
        this.itemBackgroundColor = color;
    }

    /**
     * super.setOnClickListener makes the view clickable, so the earlier clickable state is put
     * back; the method is final so subclasses keep this behavior.
     */
    @Override
    public final void setOnClickListener(View.OnClickListener onClickListener) {
        boolean isClickable = isClickable();
        super.setOnClickListener(onClickListener);
        setClickable(isClickable);
    }

    /**
     * The next draw recomputes the text rows.
     */
    public void setTitleText(String title) {
        this.titleText = title;
        this.needsLayout = true;
    }

    /**
     * XML constructor; its defaults must match the single-argument constructor.
     */
    public TableFocusItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.itemBackgroundColor = defaultItemBackgroundColor;
        this.tagPosition = defaultTagPosition;
        this.titleKind = ArticleItemConfig.defaultKind.lineCount;
        this.imageLoaded = new AtomicBoolean(false);
        this.readState = false;
        this.needsLayout = true;
        this.readyToDraw = false;
        this.showProgress = false;
        this.supportsProvinceTraffic = true;
        this.backgroundLoader = null;
        this.gifLoader = null;
        this.foregroundLoader = null;
        initPaints();
    }

    private void clearBackground() {
        setBackground(null);
    }

    /**
     * Parses a color string, falling back to the default on empty input or any string
     * Color.parseColor rejects. Example: "#FF0000" parses, while "not-a-color" throws and gives
     * the default.
     */
    public void setItemBackgroundColor(String colorString) {
        try {
            if (TextUtils.isEmpty(colorString)) {
                this.itemBackgroundColor = defaultItemBackgroundColor;
            } else {
                this.itemBackgroundColor = Color.parseColor(colorString);
            }
        } catch (Exception e) {
            this.itemBackgroundColor = defaultItemBackgroundColor;
        }
    }

    /** True when there is neither a background image nor a GIF, so the item is drawn as a plain color card. */
    private boolean isColorItem() {
        return TextUtils.isEmpty(this.backgroundUri) && TextUtils.isEmpty(this.gifUri);
    }

    /**
     * Read by setPatchUrls and by the tag image loader, so it must be set before those calls.
     */
    public void setAdState(boolean adState) {
        this.adState = adState;
    }

    public void setAuthorText(String authorText) {
        this.authorText = authorText;
    }

    /**
     * Read at the next background pre-draw, so it must be set before setPatchUrls or
     * setBackgroundUriForce.
     */
    public void setFaceDataModel(@Nullable FaceDataModel faceDataModel) {
        this.faceDataModel = faceDataModel;
    }

    public void setIsSupportProvinceTrafficIcon(boolean supported) {
        this.supportsProvinceTraffic = supported;
    }

    /**
     * Affects only night-mode color cards, and takes effect on the next layout pass or theme
     * change.
     */
    public void setReadState(boolean readState) {
        this.readState = readState;
    }

    /**
     * Checked on every onDraw.
     */
    public void setShouldHideShade(boolean hideShade) {
        this.hideShade = hideShade;
    }

    public void setSpareText(String spareText) {
        this.spareText = spareText;
    }

    /**
     * Used the next time needsLayout is handled; this setter does not set needsLayout itself.
     */
    public void setTagPosition(String tagPosition) {
        this.tagPosition = tagPosition;
    }

    static {
        // Runs when the class loads, before any constructor reads the default.
        defaultTagPosition = BoxPromoteItemView.TagPosition.RIGHT_TOP.value;
    }
}
