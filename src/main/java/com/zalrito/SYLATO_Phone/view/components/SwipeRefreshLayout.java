/*
 * Draws the tip in dispatchDraw after the children, so it lies over the spinner and content. The
 * tip shows only while refreshing is on and the tip is not empty, and setRefreshTip redraws at
 * once.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * The app's pull-to-refresh layout, on androidx's SwipeRefreshLayout. An optional tip text is
 * drawn under the spinner while it refreshes.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String refreshTip;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipPaint.setColor(Color.GRAY);
        tipPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp is converted to pixels, so the tip follows the user's font scale.
        tipPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setRefreshTip(String refreshTip) {
        this.refreshTip = refreshTip;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isRefreshing() && !TextUtils.isEmpty(refreshTip)) {
            float density = getResources().getDisplayMetrics().density;
            // The baseline sits 56 dp below the spinner's end offset; with an end offset of 100 px
            // and density 2 it lands at 212 px.
            float y = getProgressViewEndOffset() + 56 * density;
            // Centre alignment makes x the middle of the text, centring it across the layout.
            canvas.drawText(refreshTip, getWidth() / 2f, y, tipPaint);
        }
    }
}
