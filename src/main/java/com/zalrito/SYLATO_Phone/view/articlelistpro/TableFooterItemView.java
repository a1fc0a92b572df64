/*
 * Draws a right-aligned "current/total" page counter, vertically centred. When hasBottomTab is set
 * it also draws a horizontal line at mid-height on each side of the counter. setPage sets both
 * numbers. While the view is attached it is registered on EventBus, and each IndexHolder event
 * replaces only the total. applyTheme picks day or night colours for the text and lines, then
 * redraws.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.zalrito.future.R;

import app.util.DensityUtils;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import de.greenrobot.event.EventBus;

public class TableFooterItemView extends View implements ReleasableResource {
    private int rightMargin;
    private int total;
    private int timeColor;
    private int current;
    private int sidePadding;
    private String pageText;
    private int lineGap;
    private boolean hasBottomTab;
    private int lineColor;
    private TextPaint textPaint;
    private Paint linePaint;
    private int lineColorNight;
    private int timeColorNight;

    public TableFooterItemView(Context context) {
        super(context);
        this.initView();
    }

    public TableFooterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    private void initView() {
        sidePadding = DensityUtils.dpToPx(this.getContext(), 16);
        rightMargin = DensityUtils.dpToPx(this.getContext(), 4);
        // The gap between the left line and the text equals the right margin, 4dp.
        lineGap = rightMargin;
        timeColor = this.getResources().getColor(R.color.article_item_time);
        timeColorNight = this.getResources().getColor(R.color.article_item_time_night);
        lineColor = this.getResources().getColor(R.color.article_content_menuline_color);
        lineColorNight = this.getResources().getColor(R.color.article_content_menuline_color_night);
        float textSize = ArticleListScreenAdapterConstant.articleListPageNumberTextSize;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setTextSize(textSize);
        linePaint = new Paint();
        int strokeWidth = this.getResources().getDimensionPixelSize(R.dimen.sylato_list_divider_height);
        linePaint.setStrokeWidth((float) strokeWidth);
        this.applyTheme();
    }

    public void setPage(int current, int total) {
        this.current = current;
        this.total = total;
        // For example, setPage(3, 10) gives "3/10". String.format uses the default locale to
        // format the digits.
        pageText = String.format("%d/%d", current, total);
        this.invalidate();
    }

    public void setHasBottomTab(boolean hasBottomTab) {
        // Read only in onDraw, and no redraw is requested here.
        this.hasBottomTab = hasBottomTab;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void freeMemory() {
    }

    @Override
    public void applyTheme() {
        if (AppThemeManager.currentTheme.isNightMode()) {
            textPaint.setColor(timeColorNight);
            linePaint.setColor(lineColorNight);
        } else {
            textPaint.setColor(timeColor);
            linePaint.setColor(lineColor);
        }

        this.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here and unregistration on detach are paired, so the view gets IndexHolder
        // events only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is the right edge of the text. For example, width 400, sidePadding 48 and
        // rightMargin 12 give 340. A text width of 40 then moves the start to 300.
        float baselineX = this.getWidth() - this.sidePadding - rightMargin;
        float fontHeight;
        float textPaddingTop;
        if (!TextUtils.isEmpty(pageText)) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            fontHeight = fontMetrics.descent - fontMetrics.ascent;
            float textWidth = textPaint.measureText(pageText);
            baselineX -= textWidth;
            textPaddingTop = ((float) this.getHeight() - fontHeight) / 2.0F - fontMetrics.ascent;
            canvas.drawText(pageText, baselineX, textPaddingTop, textPaint);
        }

        // The two variables are reused: fontHeight becomes the line's y at half height, and
        // textPaddingTop becomes the end of the left line. With the numbers above, the left line
        // runs 0 to 288 and the right line runs 352 to 400. When there is no text, the left line
        // reaches up to the right edge, minus the gap.
        if (hasBottomTab) {
            fontHeight = (float) this.getHeight() / 2.0F;
            textPaddingTop = baselineX - (float) lineGap;
            canvas.drawLine(0.0F, fontHeight, textPaddingTop, fontHeight, linePaint);
            canvas.drawLine((float) (this.getWidth() - sidePadding), fontHeight, (float) this.getWidth(), fontHeight, linePaint);
        }

    }

    public void onEventMainThread(IndexHolder indexHolder) {
        // A null event is ignored, and so is an event with an unchanged total. current is kept as
        // it is.
        if (indexHolder != null && total != indexHolder.index) {
            total = indexHolder.index;
            pageText = String.format("%d/%d", current, total);
            this.invalidate();
        }

    }
}
