/*
 * Draws a pill-shaped bubble at the view's top-left, holding a scaled play icon followed by the
 * view's text, in place of TextView's own drawing. onDraw runs three steps in order. drawBubble
 * measures the text and stores the bubble size, radius and text width in fields. drawIcon and
 * drawText then position against those fields, so reordering them would use stale or zero sizes.
 * Both constructors load the bitmap, paint and sizes once through initResources.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.zalrito.future.R;

public class PlayButtonView extends BaseTextView {

    private Paint textPaint;

    private Bitmap playIconBitmap;
    private int iconWidth, iconHeight;
    private PaintFlagsDrawFilter drawFilter;
    private int marginTop;
    private float bubbleWidth, bubbleHeight;
    private float bubbleRadius;
    private RectF bubbleRect;
    private int textWidth, textHeight;

    public PlayButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    private void initResources() {
        playIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_miniplay);

        iconWidth = iconHeight = getResources().getDimensionPixelSize(R.dimen.video_mini_image_play_icon_size);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        marginTop = getResources().getDimensionPixelSize(R.dimen.hot_daily_play_button_icon_margin_top);

        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.sylato_white_title_color));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sylato_small_text_size));
    }

    private void drawBubble(Canvas canvas) {
        Rect textBounds = new Rect();
        textPaint.getTextBounds(getText().toString(), 0, getText().length(), textBounds);
        this.textWidth = textBounds.right - textBounds.left;
        this.textHeight = textBounds.bottom - textBounds.top;
        // The icon is square, so this radius is half the bubble height and the ends are full
        // semicircles, e.g. icon 20 and margin 4 give radius 14 and height 28.
        this.bubbleRadius = marginTop + iconWidth / 2f;
        // With icon 20, text 40 and radius 14 the width is 88.
        this.bubbleWidth = iconWidth + this.textWidth + 2 * bubbleRadius;//外加两个半圆
        this.bubbleHeight = iconHeight + 2 * marginTop;

        Paint bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setColor(getResources().getColor(R.color.video_title_bg_color));
        // Anchored at 0,0 whatever the padding or measured size.
        bubbleRect = new RectF(0, 0, bubbleWidth, bubbleHeight);
        canvas.drawRoundRect(bubbleRect, bubbleRadius, bubbleRadius, bubblePaint);
    }


    private void drawIcon(Canvas canvas) {
        int width = playIconBitmap.getWidth();
        int height = playIconBitmap.getHeight();

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.setDrawFilter(drawFilter);
        Matrix matrix = new Matrix();
        // Maps the bitmap's own size onto iconWidth, e.g. 48 px to 24 gives 0.5; if either size is
        // zero the scale falls back to 1, avoiding division by zero.
        float scaleWidth = ((width * iconWidth) == 0 ? 1 : ((float) iconWidth / width));
        float scaleHeight = ((height * iconHeight) == 0 ? 1 : ((float) iconHeight / height));
        matrix.setScale(scaleWidth, scaleHeight);
        // Translation comes after scaling, so the offset is in canvas pixels and puts the icon
        // marginTop in from the top and left, centred vertically.
        matrix.postTranslate(marginTop, marginTop);
        canvas.drawBitmap(playIconBitmap, matrix, p);
    }

    private void drawText(Canvas canvas) {
        // The text ends one radius before the bubble's right end, e.g. 88 - 14 - 40 = 34.
        float textX = bubbleWidth - bubbleRadius - textWidth;
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Places the baseline so the font's top-to-bottom box is centred on half the bubble
        // height.
        float textY = bubbleHeight / 2f + (fm.bottom - fm.top) / 2 - fm.bottom;

        canvas.drawText(getText().toString(), textX, textY, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBubble(canvas);

        drawIcon(canvas);

        drawText(canvas);
    }

    public PlayButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }
}
