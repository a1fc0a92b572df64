/*
 * Bubble variant placed to the left of its anchor, with the arrow on its right edge pointing right
 * at vertical center. updateLayout sets only the horizontal left margin. getYOffset supplies a
 * negative offset that moves the drop-down window back up from below the anchor.
 */
package com.zalrito.SYLATO_Phone.view.components.guidepopupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.BitmapUtils;

public class GuideBubbleLeftView extends BaseGuideBubbleView {

    public GuideBubbleLeftView(@NonNull Context context) {
        super(context);
    }

    public GuideBubbleLeftView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void updateLayout(@NonNull View anchorView, @NonNull View bodyView) {
        anchorView.getWidth();
        int selfViewWidth = getViewWidth(this);
        int bodyViewMaxX = this.getScreenWidth();
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int anchorViewX = location[0];
        int paddingLeft = bodyView.getPaddingLeft();
        int maxX = bodyViewMaxX - paddingLeft - bodyView.getPaddingRight();
        // Puts the bubble's right edge about 9.33 dp before the anchor's left edge, expressed in
        // the content view's padded coordinates and then clamped the same way as the bottom
        // variant.
        int justLayout = anchorViewX - selfViewWidth - BitmapUtils.dpToPx(this.getContext(), 9.33F) - paddingLeft;
        if (justLayout < 0) {
            justLayout = 0;
        } else if (justLayout + selfViewWidth > maxX) {
            justLayout = maxX - selfViewWidth;
        }
        ((FrameLayout.LayoutParams) this.getLayoutParams()).setMargins(justLayout, 0, 0, 0);
    }

    @Override
    void drawBubble(@NonNull Canvas canvas) {
        bubbleRect.left = margin;
        bubbleRect.top = margin;
        // The right side is shortened by arrowHalfWidth to leave room for the arrow.
        bubbleRect.right = this.getWidth() - margin - arrowHalfWidth;
        bubbleRect.bottom = this.getHeight() - margin;
        paint.setShadowLayer(cornerRadius, 0F, 0F, Color.parseColor("#7FFB4747"));
        //绘制气泡背景
        canvas.drawRoundRect(bubbleRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    void drawArrow(@NonNull Canvas canvas) {
        // Triangle with its base on the bubble's right edge and its apex at x=width-margin,
        // centered vertically.
        arrowPath.moveTo(this.getWidth() - arrowHalfWidth - margin, this.getHeight() / 2F - arrowHalfWidth);
        arrowPath.lineTo(this.getWidth() - margin, this.getHeight() / 2F);
        arrowPath.lineTo(this.getWidth() - arrowHalfWidth - margin, this.getHeight() / 2F + arrowHalfWidth);
        arrowPath.close();
        canvas.drawPath(arrowPath, paint);
    }

    @Override
    int getYOffset(@NonNull View anchorView) {
        int anchorViewHeight = anchorView.getHeight();
        int selfViewHeight = getViewHeight(this);
        // Moves the window up from the anchor's bottom edge, where showAsDropDown puts it; e.g.
        // bubble 60 and anchor 40 give -(60+30+20) = -110.
        return -(selfViewHeight + selfViewHeight / 2 + anchorViewHeight / 2);
    }

    @Override
    void setupPadding() {
        int sidePadding = BitmapUtils.dpToPx(this.getContext(), 14);
        // Extra right padding of arrowHalfWidth keeps the text off the arrow.
        this.setPadding(sidePadding, 0, sidePadding + arrowHalfWidth, 0);
    }
}
