/*
 * Draws one article list entry as a custom View: a bold title, auto-sized and split into lines,
 * and below it either a tag image or a single ellipsized author line. The whole block is centered
 * vertically. Callers set the content through setters and updateTag. draw() computes the layout
 * lazily, on the first draw or after requestRelayout, and that layout is cached in textOrigin,
 * titleLines and the paint sizes. Text colors depend on the read flag and the current theme. While
 * the view is attached, an IndexHolder event on the EventBus re-reads the read state from
 * ReadStateRecoder and repaints. The tag bitmap loads asynchronously into a NonViewAware, and a
 * result that arrives after a newer request has replaced it is ignored.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.recommend.CardImageSizer;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.util.DensityUtils;
import imageutil.ImageLoaderHelper;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TableTextItemView extends View implements ReleasableResource {
    private String authorDisplayText;    // 作者文本
    private String authorText;           // 作者文本
    private float adjustY = 0f;
    private int lineSpacing;
    private String titleText;            // 标题文本
    private ArrayList<String> titleLines;    // 标题分行列表
    private String tagUrl;
    private boolean fillWidth = false;
    private boolean read = false; //是否已读
    private int itemTemplateType = ArticleItemConfig.defaultKind.lineCount;
    private String articleId;
    private boolean needsRelayout = false;
    private PointF textOrigin = null;

    private TextPaint titlePaint;
    private TextPaint timePaint;

    private int titleColor;
    private int titleReadColor;
    private int titleUnreadNightColor;
    private int titleReadNightColor;

    private int timeColor;
    private int timeReadColor;
    private int subtitleUnreadNightColor;
    private int subtitleReadNightColor;

    private Drawable tagDrawable;
    private int tagWidth, tagHeight;
    private ImageAware tagImageAware;

    public TableTextItemView(Context context) {
        super(context);
        initView();
    }

    public TableTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void computeLayout() {
        float authorTextSize = ArticleListScreenAdapterConstant.articleListItemTimeTextSize;
        timePaint.setTextSize(authorTextSize);
        //获取作者高度
        float authorHeight = getLineHeight(timePaint);
        // Width available for text inside the horizontal padding; it is used both for title
        // wrapping and for ellipsizing the author line.
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (!TextUtils.isEmpty(titleText)) {
            // The title's height budget is the view height minus one author line, so the author
            // row always keeps its space whatever size the helper picks.
            AutoSizeTextHelper autoSizeTextHelper = new AutoSizeTextHelper(titlePaint, titleText, maxWidth, (int) (getHeight() - authorHeight), lineSpacing, getPaddingLeft(), fillWidth, getContext());
            AutoSizeResult autoSizeResult = autoSizeTextHelper.findLargestFittingSize();
            titlePaint.setTextSize(autoSizeResult.textSizePx);
            titleLines = autoSizeResult.texts;
        } else {
            titleLines = null;
        }
        // The author text is cut to a single line that fits maxWidth.
        authorDisplayText = TextRowSplitter.ellipsizeToWidth(timePaint, authorText, true, maxWidth);

        // Total block height is one author line plus, for each title line, its height and one
        // lineSpacing. For example, height 200, author 20, two title lines of 30 and spacing 3
        // give 20 + 60 + 6 = 86, so y = (200 - 86) / 2 = 57 when adjustY is 0.
        float distance = authorHeight;
        int lines = titleLines == null ? 0 : titleLines.size();
        float singleLineHeight = getLineHeight(titlePaint);
        distance += singleLineHeight * lines;
        // Spacing is counted after every line, including the last, which matches the draw loop
        // that advances y by lineSpacing after each line.
        distance += lineSpacing * lines;
        textOrigin = new PointF();
        textOrigin.x = getPaddingLeft();
        textOrigin.y = (getHeight() - distance + adjustY) / 2f;
    }

    private void refreshReadState() {
        ReadStateRecoder instance = ReadStateRecoder.getInstance();
        read = instance.isRead(articleId);
        refreshColors();
    }

    private  float getLineHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so this is the full glyph height from the top of the tallest glyph
        // to the lowest descent.
        return fontMetrics.descent - fontMetrics.ascent;
    }

    private void initView() {
        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG
                | Paint.LINEAR_TEXT_FLAG);
        timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
                | Paint.LINEAR_TEXT_FLAG);

        titlePaint.setTypeface(FontManager.getInstance(getContext()).getBoldTypeface());
        timePaint.setTypeface(FontManager.getInstance(getContext()).getRegularTypeface());

        titleColor = getResources().getColor(R.color.article_item_title);
        titleReadColor = getResources().getColor(R.color.article_item_title_readed);
        titleUnreadNightColor = getResources().getColor(R.color.list_title_unread_night_color);
        titleReadNightColor = getResources().getColor(R.color.list_title_readed_night_color);

        timeColor = getResources().getColor(R.color.article_item_time);
        timeReadColor = getResources().getColor(R.color.article_time_readed);
        subtitleUnreadNightColor = getResources().getColor(R.color.list_subtitle_unread_night_color);
        subtitleReadNightColor = getResources().getColor(R.color.list_subtitle_readed_night_color);


        // A fixed 1dp gap between title lines, in pixels.
        lineSpacing = DensityUtils.dpToPx(getContext(), 1);

        int padding = ArticleListScreenAdapterConstant.articlelistTextPaddlrSize;
        // Only horizontal padding is set; vertical placement comes from centering in
        // computeLayout.
        setPadding(padding, 0, padding, 0);

        tagWidth = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        tagHeight = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);

        refreshColors();

        // The view starts non-clickable, and the setOnClickListener override below keeps it that
        // way.
        setClickable(false);
    }

    private void loadTagImage(String tagUrl) {
        // Falls back to the resource size whenever updateTag left a non-positive size.
        int width = tagWidth > 0 ? tagWidth : getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        int height = tagHeight > 0 ? tagHeight : getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
        ImageSize imageSize = new ImageSize(width, height);
        // Cancels any pending load before tagImageAware is replaced by the new target.
        freeMemory();
        final NonViewAware nonViewAware = new NonViewAware(imageSize, ViewScaleType.FIT_INSIDE);
        tagImageAware = nonViewAware;
        ImageLoaderHelper.displayToAware(tagUrl, nonViewAware, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The identity check drops callbacks from loads that a later loadTagImage or
                // freeMemory has superseded, so an old URL's bitmap can't overwrite the current
                // one.
                if (tagImageAware != nonViewAware) {
                    return;
                }
                tagDrawable = new BitmapDrawable(getResources(), loadedImage);
                invalidate();
                new StringBuilder().append("TableTextItemView tagDrawable.getIntrinsicWidth():")
                        .append(tagDrawable.getIntrinsicWidth())
                        .append(" tagDrawable.getIntrinsicHeight(): ")
                        .append(tagDrawable.getIntrinsicHeight());
            }
        }, getContext());
    }

    /**
     * The pending load is not cancelled here; a late result may still set tagDrawable, but draw
     * skips it while tagUrl is empty.
     */
    public void clearTag() {
        tagUrl = null;
        tagDrawable = null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The layout is computed on first draw, since width and height are only known then.
        if (textOrigin == null || needsRelayout) {
            computeLayout();
        }

        // Keeps text and the tag inside the view bounds.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // 绘制分行列表
        canvas.save();
        int numOfLines = titleLines == null ? 0 : titleLines.size();
        float singleLineHeight = getLineHeight(titlePaint);
        float y = textOrigin.y;
        for (int i = 0; i < numOfLines; i++) {
            // Trimmed so leading spaces left by line splitting don't shift the text from the left
            // padding.
            final String each = titleLines.get(i).trim();
            // drawText expects a baseline, so subtracting the negative ascent turns the line's top
            // y into its baseline.
            canvas.drawText(each, textOrigin.x, y - titlePaint.getFontMetrics().ascent, titlePaint);
            y += singleLineHeight + lineSpacing;
        }
        canvas.restore();

        // author
        canvas.save();
        // A 2px gap separates the last title line from the author or tag row.
        y += 2;
        // A tag URL takes precedence over the author text. Until its bitmap arrives, this row
        // stays empty.
        if (!TextUtils.isEmpty(tagUrl)) {
            if (tagDrawable != null) {
                int left = (int) textOrigin.x;
                int top = (int) y;
                // The drawable is stretched to tagWidth by tagHeight, not to its intrinsic size.
                tagDrawable.setBounds(left, top, left + tagWidth, top + tagHeight);

                tagDrawable.draw(canvas);
            }
        } else if (!TextUtils.isEmpty(authorDisplayText)) {
            canvas.drawText(authorDisplayText, textOrigin.x, y - timePaint.getFontMetrics().ascent, timePaint);
        }
        canvas.restore();
    }

    @Override
    public void refreshColors() {
        int titleColorToUse, timeColorToUse;
        // Four colour sets: night or day, each with a read and an unread variant, for title and
        // time paints alike.
        if (AppThemeManager.currentTheme.isNightMode()) {
            titleColorToUse = read ? titleReadNightColor : titleUnreadNightColor;
            timeColorToUse = read ? subtitleReadNightColor : subtitleUnreadNightColor;
        } else {
            titleColorToUse = read ? titleReadColor : titleColor;
            timeColorToUse = read ? timeReadColor : timeColor;
        }
        titlePaint.setColor(titleColorToUse);
        timePaint.setColor(timeColorToUse);
    }


    @Override
    public void destroy() {
        freeMemory();
    }

    @Override
    public void freeMemory() {
        if (tagImageAware != null) {
            ImageLoaderHelper.cancelAwareDisplay(tagImageAware, getContext());
            tagImageAware = null;
        }
    }

    public void requestRelayout() {
        // Before the first draw, computeLayout will run anyway, so the flag is only needed once a
        // layout exists. Setters such as setTitleText don't call this themselves.
        if (textOrigin != null) {
            needsRelayout = true;
            invalidate();
        }
    }

    public void setAdjustY(float adjustY) {
        this.adjustY = adjustY;
    }

    public void setAuthorText(String authorText) {
        this.authorText = authorText;
    }

    public void setFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
    }

    public void setItemTemplateType(int itemTemplateType) {
        this.itemTemplateType = itemTemplateType;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void updateTag(String url, int width, int height) {
        // If the sizer returns null, the previous tag size is kept.
        Pair<Integer, Integer> sizePair = CardImageSizer.calculateSize(getContext(), width, height, R.dimen.SpecialBigImageHeight);
        if (sizePair != null) {
            this.tagWidth = sizePair.first;
            this.tagHeight = sizePair.second;
        }

        String oldTag = tagUrl;
        tagUrl = url;
        if (TextUtils.isEmpty(tagUrl)) {
            tagDrawable = null;
        } else {
            // Reloads when the URL changed or when no bitmap is held yet, for example after
            // clearTag or a load that has not completed.
            if (!TextUtils.equals(oldTag, tagUrl) || tagDrawable == null) {
                loadTagImage(tagUrl);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistering on detach, so only attached views receive
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every IndexHolder event re-reads this view's read state, whatever the event holds, and
     * repaints.
     */
    public void onEventMainThread(IndexHolder holder) {
        refreshReadState();
        invalidate();
    }

    @Override
    public final void setOnClickListener(OnClickListener l) {
        // can't change clickable state
        boolean changeableAttr = isClickable();
        super.setOnClickListener(l);
        setClickable(changeableAttr);
    }

    /**
     * Only the flag is stored; the paint colors change on the next refreshColors or
     * refreshReadState.
     */
    public void setReadState(boolean read) {
        this.read = read;
    }


    /**
     * Stores the id used by later IndexHolder events, and applies its recorded read state and
     * colors at once.
     */
    public void setReadState(String articleId) {
        this.articleId = articleId;
        refreshReadState();
    }
}
