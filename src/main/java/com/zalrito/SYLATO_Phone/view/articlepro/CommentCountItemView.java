/*
 * Draws the comment-count badge: a rounded speech bubble with a small tail at its lower left,
 * holding the count text centred, or three dots when the text is empty. onMeasure calls
 * measureContent, which sizes the text area from the larger of the bounds of the sample "49" and
 * of the current text. It then adds the padding and tail sizes and resolves the result against the
 * measure spec. onDraw rebuilds the bubble from the textWidth and textHeight stored by that pass,
 * which is why setText and setTextSize request a new layout before redrawing. The colour setters
 * feed three paints, and refreshSkin reapplies them all and invalidates.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;

/**
 * 自定义评论标记
 */
public class CommentCountItemView extends BaseTextView {

    /**
     * Starting size only; measureContent overwrites both on every measure pass with the full size
     * including view padding and tail.
     */
    private int boxWidth = 10;

    private int boxHeight = 10;

    /**
     * Text-area size without padding, kept from the last measure so onDraw and drawDots lay out
     * the same box.
     */
    private int textWidth;

    private int textHeight;

    /**
     * These defaults are replaced in initView by dimension resources, read in pixels.
     */
    private float textPaddingLeft = 14;
    private float textPaddingRight = 14;
    private float textPaddingTop = 12;
    private float textPaddingBottom = 12;

    private Paint textPaint;
    private Paint backPaint;
    private Paint circlePaint;

    /**
     * measureContent sets this to a quarter of the padded content height, using integer division;
     * for example a content height of 43 gives 10.
     */
    private float tailOffset = 30;

    private float cornerRadius = 10;

    private String text = "";

    private final Rect textBounds = new Rect();
    private final RectF bgRect = new RectF();
    private final Path bubblePath = new Path();
    private final RectF tempRect = new RectF();

    private float textSizePx;

    private int textColor = Color.WHITE;

    /**
     * Read from BoxStyleAttrs when the view is built; later skin changes reach these only through
     * setCirclePaintColor and setBackPaintColor.
     */
    private int circleColor = BoxStyleAttrs.colorToolbarBackground;
    private int backColor = BoxStyleAttrs.colorToolbarIcon;
    private boolean nightModeSupported = true;

    public CommentCountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        textWidth = boxWidth;
        textHeight = boxHeight;
        textSizePx = getResources().getDimension(R.dimen.article_content_comment_text_size);
        textPaddingLeft = getResources().getDimension(R.dimen.article_content_comment_text_padding_left);
        textPaddingRight = getResources().getDimension(R.dimen.article_content_comment_text_padding_right);
        textPaddingTop = getResources().getDimension(R.dimen.article_content_comment_text_padding_top);
        textPaddingBottom = getResources().getDimension(R.dimen.article_content_comment_text_padding_bottom);
        cornerRadius = getResources().getDimension(R.dimen.article_content_comment_text_bg_radius);

        backPaint = new Paint();
        // Anti-aliasing is set on the text and circle paints here; backPaint gets it later in
        // initBackPaint.
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        initTextPaint();
        initBackPaint();
        initCirclePaint();
    }

    private void initCirclePaint() {
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    //根据文本计算气泡尺寸
    private void measureContent() {
        // The sample "49" sets a minimum box, so a single digit or empty text still gets a bubble
        // as wide as two digits.
        final String measureAlpha = "49";
        int widthMax = 0;
        int heightMax = 0;
        textBounds.setEmpty();

        //measure alpha
        textPaint.getTextBounds(measureAlpha, 0, measureAlpha.length(), textBounds);
        widthMax = textBounds.width();
        heightMax = textBounds.height();
        // The 3 px is added only to the sample height; a taller real text height replaces it.
        heightMax += 3;//偏移3px
        if (!TextUtils.isEmpty(text)) {
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            int w = textBounds.width();
            int h = textBounds.height();
            if (w > widthMax) {
                widthMax = w;
            }
            if (h > heightMax) {
                heightMax = h;
            }
        }

        this.textWidth = widthMax;
        this.textHeight = heightMax;
        //padding
        final int contentWidth = (int) (widthMax + textPaddingLeft + textPaddingRight);
        final int contentHeight = (int) (heightMax + textPaddingTop + textPaddingBottom);

        tailOffset = contentHeight / 4;//尾巴大小取内容高度的四分之一

        boxWidth = contentWidth + getPaddingRight() + getPaddingLeft();
        // Worked example: a 20x16 text box with paddings of 14 on each side and 12 top and bottom
        // and a radius of 6 gives content 48x40, a tail of 10 and a box of 48x44 plus view
        // padding.
        boxHeight = (int) (contentHeight + tailOffset - cornerRadius + getPaddingTop() + getPaddingBottom());
    }


    public void setBackPaintColor(int color) {
        this.backColor = color;
        initBackPaint();
    }

    public void setIsSupportNightModel(boolean isNight) {
        nightModeSupported = isNight;
        initBackPaint();
    }

    private void initBackPaint() {
        backPaint.setAntiAlias(true);
        backPaint.setColor(backColor);
        backPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only stores the text; measureContent reads it on the layout pass that requestRelayout
     * triggers.
     */
    public void setText(String text) {
        this.text = text;
        requestRelayout();
        invalidate();
    }


    @Override
    public void setTextSize(float px) {
        // The size is taken in pixels, stored, and pushed into textPaint before the relayout.
        this.textSizePx = px;
        initTextPaint();
        requestRelayout();
        invalidate();
    }

    private void initTextPaint() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        // getTextSize is overridden to return textSizePx, so this uses the resource value or the
        // value from setTextSize.
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.SANS_SERIF);
    }

    private void requestRelayout() {
        this.requestLayout();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public float getTextSize() {
        return this.textSizePx;
    }

    public void setCirclePaintColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setTextPaintColor(int color) {
        this.textColor = color;
    }

    public void refreshSkin() {
        initTextPaint();
        initBackPaint();
        initCirclePaint();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getText is overridden to return the text field, so this mainly turns null into an empty
        // string.
        CharSequence c = getText();
        if (c == null) {
            text = "";
        } else {
            text = c.toString();
        }
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // Same height formula as measureContent without view padding; a taller view centres the
        // bubble, for example a measured height of 60 with content of 44 gives a topOffset of 8.
        final float contentHeight = textHeight + textPaddingBottom + textPaddingTop + tailOffset - cornerRadius;
        float topOffset = 0;
        final float viewHeight = getMeasuredHeight();
        if (viewHeight > contentHeight) {//布局高度大于内容高度，则居中显示
            topOffset = (viewHeight - contentHeight) / 2;//居中
        }
        bgRect.setEmpty();
        bgRect.left = getPaddingLeft();
        // The rectangle covers the text area plus its paddings, starting at the left view padding;
        // the tail is drawn below it as a separate path.
        bgRect.right = bgRect.left + textWidth + textPaddingRight + textPaddingLeft;
        bgRect.top = topOffset;
        bgRect.bottom = topOffset + textHeight + textPaddingBottom + textPaddingTop;
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, backPaint);

        bubblePath.reset();
        // The tail triangle runs from cornerRadius above the bottom-left corner, to tailOffset
        // right along the bottom edge, then to tailOffset below the left edge.
        bubblePath.moveTo(bgRect.left, bgRect.bottom - cornerRadius);
        bubblePath.lineTo(bgRect.left + tailOffset, bgRect.bottom);
        bubblePath.lineTo(bgRect.left, bgRect.bottom + tailOffset);
        canvas.drawPath(bubblePath, backPaint);

        if (!TextUtils.isEmpty(text)) {
            drawCommentText(canvas);
        } else {
            drawDots(canvas);
        }
    }

    private void drawDots(Canvas canvas) {
        final float maskWidth = textWidth + textPaddingRight + textPaddingLeft;
        final float maskHeight = textHeight + textPaddingTop + textPaddingBottom;
        // Each dot is a ninth of the bubble width, and the dots sit one dot width apart, so five
        // widths (three dots, two gaps) are centred; for a width of 48 that is 5.33 per dot,
        // starting 10.67 in.
        final float dotWidth = maskWidth / 9;
        final float dotHeight = maskWidth / 9;
        float left = bgRect.left + (maskWidth - 5 * dotWidth) / 2;//左边起始点
        float top = bgRect.top + (maskHeight - dotHeight) / 2;//顶部起始点

        circlePaint.setColor(this.circleColor);
        float radius = dotWidth / 2;
        tempRect.setEmpty();
        for (int index = 0; index < 3; index++) {
            tempRect.left = left + index * dotWidth + index * dotWidth;
            tempRect.right = tempRect.left + radius;
            tempRect.top = top;
            tempRect.bottom = top + radius;
            // drawCircle takes a centre, so the slot's right and bottom, half a dot from its left
            // and top, are used as the centre.
            canvas.drawCircle(tempRect.right, tempRect.bottom, radius, circlePaint);
        }
    }

    private void drawCommentText(Canvas canvas) {
        textPaint.setColor(this.textColor);
        // textPaint is centre-aligned, so x is the middle of the text area and y is the baseline
        // at the bottom of that area.
        float x = bgRect.left + textPaddingLeft + textWidth / 2.0F;
        float y = bgRect.top + textPaddingTop + textHeight;
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is recomputed on every measure from the current text and paint.
        measureContent();
        int measureWidth = resolveDimension(boxWidth, widthMeasureSpec);
        int measureHeight = resolveDimension(boxHeight, heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps the wanted size, and UNSPECIFIED keeps it; for
     * example, wanting 48 under AT_MOST 40 gives 40.
     */
    protected int resolveDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }
}
