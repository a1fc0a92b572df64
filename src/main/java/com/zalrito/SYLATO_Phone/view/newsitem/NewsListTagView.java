/*
 * Draws a single row holding up to three texts (source, issue and comment count) followed by a tag
 * image that loads asynchronously, each vertically centered inside the padding and separated by
 * textSpacing. Each text setter stores its text and caches its measured size in a TextMetrics.
 * measureContent sums those sizes plus spacing for the non-empty parts, and onDraw walks the same
 * order while advancing an x offset. setTagImage sizes the tag and posts loadTag, which installs
 * the bitmap only if its URI is still the latest one. destroy, which also runs on detach, cancels
 * the load and the pending post and drops the drawable.
 */
package com.zalrito.SYLATO_Phone.view.newsitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import app.util.DensityUtils;

import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.recommend.CardImageSizer;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Locale;

import imageutil.ImageLoaderHelper;

/**
 * 列表文章的标签栏（来源、期数、评论数与标签图片）
 *
 */
public class NewsListTagView extends View implements ReleasableResource {

    private Paint authorPaint;
    private Paint issuePaint;
    private Paint commentPaint;
    /**
     * textColor feeds the author and comment paints and issueTextColor feeds the issue paint; both
     * start black until a setter or applyTheme replaces the paint colors.
     */
    private int textColor = Color.BLACK;
    private int issueTextColor = Color.BLACK;
    /**
     * Private and never reassigned, so applyTheme here follows the global theme alone.
     */
    private boolean nightMode = true;

    public NewsListTagView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    private String authorText;
    /**
     * Each TextMetrics is rewritten in place by computeMetrics whenever its text changes, so no
     * new object is allocated per bind.
     */
    private final TextMetrics authorMetrics = new TextMetrics();
    private String issueText;
    private final TextMetrics issueMetrics = new TextMetrics();
    private String commentText;
    private final TextMetrics commentMetrics = new TextMetrics();
    private int textSpacing;
    private int commentTextSize;
    private int issueTextSize;

    /**
     * The latest requested tag URI; measureContent reserves tag space whenever it is non-empty,
     * and loadTag compares against it to discard stale results.
     */
    private String tagUri;
    /**
     * 标签drawable
     */
    private Drawable tagDrawable;
    /**
     *  标签图片宽度
     */
    private int tagWidth;
    /**
     * 标签图片高度
     */
    private int tagHeight;
    /**
     * 控制标签下载
     */
    private Runnable pendingTagLoad;
    /**
     * The current load target; it is cancelled before a new one replaces it and on destroy, so at
     * most one load is tracked at a time.
     */
    private ImageAware tagAware;

    private void initPaints() {
        authorPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        issuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
        commentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);

        textSpacing = DensityUtils.dpToPx(getContext(), 7);
        commentTextSize = getResources().getDimensionPixelSize(R.dimen.sylato_minimal_text_size);
        issueTextSize = getResources().getDimensionPixelSize(R.dimen.sylato_minimal_text_size);
        // The author text reuses commentTextSize, and both sizes come from the same dimension, so
        // all three texts are drawn at one size.
        authorPaint.setTextSize(commentTextSize);
        issuePaint.setTextSize(issueTextSize);
        commentPaint.setTextSize(commentTextSize);
        authorPaint.setColor(textColor);
        issuePaint.setColor(issueTextColor);
        commentPaint.setColor(textColor);

        tagWidth = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        tagHeight = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
    }

    /**
     * Example: author width 40, issue width 30, empty comment, tag set with tagWidth 20 and
     * spacing 7 give 40 + (7 + 30) + (7 + 20) = 104. Spacing is added before every part except the
     * author, so it is counted even when the author is empty, matching onDraw.
     */
    private void measureContent(@Size(2) float[] contentSize) {
        float width = 0;
        float height = 0;

        if (!TextUtils.isEmpty(authorText)) {
            width += authorMetrics.width;
            height = authorMetrics.height;
        }
        if (!TextUtils.isEmpty(issueText)) {
            width += textSpacing + issueMetrics.width;
            height = Math.max(issueMetrics.height, height);
        }
        if (!TextUtils.isEmpty(commentText)) {
            width += textSpacing + commentMetrics.width;
            height = Math.max(commentMetrics.height, height);
        }
        if (!TextUtils.isEmpty(tagUri)) {
            width += textSpacing + tagWidth;
            height = Math.max(tagHeight, height);
        }
        contentSize[0] = width;
        // Vertical padding is added to the height but horizontal padding is not added to the
        // width, consistent with onDraw starting at x 0.
        contentSize[1] = height + getPaddingBottom() + getPaddingTop();
    }

    /**
     * Height is descent minus ascent, where ascent is negative: ascent -10 and descent 3 give 13.
     * Measuring and drawing read only width, height and ascent.
     */
    private void computeMetrics(@NonNull String text, Paint paint, TextMetrics textMetrics) {
        final float textWidth = paint.measureText(text);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = textMetrics.top = fontMetrics.top;
        float ascent = textMetrics.ascent = fontMetrics.ascent;
        float descent = textMetrics.descent = fontMetrics.descent;
        float bottom = textMetrics.bottom = fontMetrics.bottom;
        float textHeight = descent - ascent;

        textMetrics.width = textWidth;
        textMetrics.height = textHeight;
    }

    /**
     * 加载标签
     */
    private void loadTag(String tagUri) {
        // The size comes from the current tagWidth and tagHeight, so a size chosen in setTagImage
        // before posting applies to this load.
        ImageSize imageSize = new ImageSize(tagWidth, tagHeight);
        if (tagAware != null) {
            // The earlier target is cancelled before its reference is overwritten, because once
            // replaced it could no longer be cancelled.
            ImageLoaderHelper.cancelAwareDisplay(tagAware, getContext());
        }
        tagAware = new NonViewAware(imageSize, ViewScaleType.FIT_INSIDE);
        ImageLoaderHelper.displayToAware(tagUri, tagAware, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The parameter tagUri shadows the field. Comparing the two drops a bitmap from an
                // older request if setTagImage has since been called with another URI or with an
                // empty one.
                if (!TextUtils.equals(tagUri, NewsListTagView.this.tagUri)) {
                    return;
                }
                tagDrawable = new BitmapDrawable(getResources(), loadedImage);
                // Only a redraw is needed, because measureContent already reserved the tag's space
                // from tagUri.
                invalidate();
            }
        }, getContext());

    }

    @Override
    public void destroy() {

        if (tagAware != null) {
            ImageLoaderHelper.cancelAwareDisplay(tagAware, getContext());
            tagAware = null;
        }

        // Removing the posted runnable stops a queued loadTag from starting a new load after
        // teardown.
        if (pendingTagLoad != null) {
            removeCallbacks(pendingTagLoad);
            pendingTagLoad = null;
        }

        if (tagDrawable != null) {
            tagDrawable = null;
        }
    }

    @Override
    public void freeMemory() {

    }

    @Override
    public void applyTheme() {
        int color;
        // All three paints get the subtitle color, replacing colors set through setTextColor or
        // setIssueTextColor, while the textColor fields keep their old values.
        if (AppThemeManager.currentTheme.isNightMode() && nightMode) {
            color = ResourcesCompat.getColor(getResources(), R.color.sylato_subtitle_color_night, null);
        } else {
            color = ResourcesCompat.getColor(getResources(), R.color.sylato_subtitle_color, null);
        }
        authorPaint.setColor(color);
        issuePaint.setColor(color);
        commentPaint.setColor(color);
    }

    /**
     * 添加所属期Tag
     */
    public boolean setIssueText(String text) {
        // The text is stored even when empty, so measuring and drawing skip it. The return value
        // tells the caller whether it will be shown, and the stale metrics are left untouched
        // because every check reads the text.
        issueText = text;
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        computeMetrics(text, issuePaint, issueMetrics);
        return true;
    }

    /**
     * 加载图片前设置标签大小
     *
     * @param tagURL      标签地址
     * @param imageWidth  文章缩略图宽度
     * @param imageHeight 文章缩略图高度
     */
    public void setTagImage(final String tagURL, int imageWidth, int imageHeight) {
        Pair<Integer, Integer> pair = CardImageSizer.calculateSize(getContext(), imageWidth, imageHeight, R.dimen.SpecialBigImageHeight);
        // A null result keeps the previous tag size.
        if (pair != null) {
            tagWidth = pair.first;
            tagHeight = pair.second;
        }
        String oldTagUri = this.tagUri;
        this.tagUri = tagURL;
        // An empty URL clears any shown tag, and a redraw is requested only if a drawable was
        // actually removed.
        if (TextUtils.isEmpty(tagURL)) {
            boolean needInvalidate = tagDrawable != null;
            tagDrawable = null;
            if (needInvalidate) {
                invalidate();
            }
            return;
        }
        // A repeat of the same URI skips reloading only when its bitmap has arrived; if the same
        // URI is still loading, the load is posted again.
        if (tagDrawable != null && TextUtils.equals(tagURL, oldTagUri)) {
            return;
        }
        if (pendingTagLoad != null) {
            removeCallbacks(pendingTagLoad);
        }
        // Any earlier pending post is removed first, so only the latest URI loads. Posting defers
        // the start of the load to the view's message queue.
        post(pendingTagLoad = new Runnable() {
            @Override
            public void run() {
                loadTag(tagURL);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After reattaching, tagUri remains but no drawable is shown until setTagImage triggers a
        // new load.
        destroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = this.getWidth();
        final int contentHeight = this.getHeight() - getPaddingTop() - getPaddingBottom();
        canvas.clipRect(0, 0, width, this.getHeight());

        float left = 0;
        boolean authorIsEmpty = TextUtils.isEmpty(authorText);
        // draw author text
        if (!authorIsEmpty) {
            // Baseline = top + half the content height - half the text height - ascent. Example:
            // paddingTop 4, contentHeight 20, height 13, ascent -10 gives 4 + 10 - 6.5 + 10 =
            // 17.5, so the text spans 7.5 to 20.5, centered on 14.
            float textY = getPaddingTop() + contentHeight / 2f - authorMetrics.height / 2 - authorMetrics.ascent;
            // The author starts at x 0, not at the left padding.
            canvas.drawText(authorText, 0, textY, authorPaint);
            left += authorMetrics.width;
        }
        // draw issue text
        if (!TextUtils.isEmpty(issueText)) {
            // The spacing is added even when the author is empty, the same as in measureContent,
            // so drawn and measured widths agree.
            left += textSpacing;
            float textY = getPaddingTop() + contentHeight / 2f - issueMetrics.height / 2 - issueMetrics.ascent;
            canvas.drawText(issueText, left, textY, issuePaint);
            left += issueMetrics.width;
        }
        // draw comment text
        if (!TextUtils.isEmpty(commentText)) {
            left += textSpacing;
            float textY = getPaddingTop() + contentHeight / 2f - commentMetrics.height / 2 - commentMetrics.ascent;
            canvas.drawText(commentText, left, textY, commentPaint);
            left += commentMetrics.width;
        }
        // draw tag drawable
        if (tagDrawable != null) {
            // Example: paddingTop 4, contentHeight 20, tagHeight 12 gives startY 8, so the tag
            // sits centered within the padded area; the bounds are truncated to int.
            float startX = left + textSpacing;
            float startY = getPaddingTop() + (contentHeight - tagHeight) / 2f;
            tagDrawable.setBounds((int) startX, (int) startY, (int) startX + tagWidth, (int) startY + tagHeight);
            tagDrawable.draw(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float[] contentSize = new float[2];
        measureContent(contentSize);
        // Adding 0.5 before the cast rounds to the nearest pixel, for example 103.6 becomes 104;
        // resolveSize then fits the value to the parent's spec.
        int measureWidth = (int) (contentSize[0] + 0.5f);
        measureWidth = resolveSize(measureWidth, widthMeasureSpec);
        int measureHeight = (int) (contentSize[1] + 0.5f);
        measureHeight = resolveSize(measureHeight, heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    public void setIssueTextColor(int issueTextColor) {
        // Only the issue paint changes, and nothing requests a redraw, so the new color shows on
        // the next draw.
        this.issueTextColor = issueTextColor;
        issuePaint.setColor(this.issueTextColor);
    }

    /**
     * 设置文章来源
     *
     * @param authorText 来源
     */
    public void setNewsAuthorText(String authorText) {
        this.authorText = authorText;
        if (TextUtils.isEmpty(authorText)) {
            return;
        }
        computeMetrics(authorText, authorPaint, authorMetrics);

    }

    /**
     * 设置评论数
     *
     * @param commentText 评论数
     */
    public void setNewsCommentCountText(String commentText) {
        this.commentText = commentText;
        if (TextUtils.isEmpty(commentText)) {
            return;
        }
        computeMetrics(commentText, commentPaint, commentMetrics);
    }

    public void setTextColor(int color) {
        // Sets both the author and comment paints; the issue text keeps its own color.
        this.textColor = color;
        authorPaint.setColor(textColor);
        commentPaint.setColor(this.textColor);
    }

    /**
     * A mutable holder for one text's measured size and font metrics, filled by computeMetrics.
     */
    private static final class TextMetrics {
        /**
         * Text width
         */
        public float width;
        /**
         * Text height
         */
        public float height;
        /**
         * The suggested top of the recommended vertical range for the font
         * <code>top &lt;= ascent</code>
         */
        public float top;
        /**
         * The suggested ascent of the text.
         * <code>ascent &lt; 0 &lt;= descent</code>
         */
        public float ascent;
        /**
         * The suggested descent of the text.
         * <code>ascent &lt; 0 &lt;= descent</code>
         */
        public float descent;
        /**
         * The suggested bottom of the text.
         * <code>ascent &lt; 0 &lt;= descent &lt;= bottom</code>
         */
        public float bottom;

        @NonNull
        @Override
        public String toString() {
            // A fixed locale keeps the formatted output the same whatever the device locale is.
            return String.format(Locale.CHINESE, "width: %s " +
                    ", height: %s " +
                    ", top: %s " +
                    ", ascent: %s " +
                    ", descent: %s " +
                    ", bottom: %s", width, height, top, ascent, descent, bottom);
        }
    }

}
