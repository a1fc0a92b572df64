/*
 * Bubble variant shown below its anchor, with the arrow on its top edge pointing up. updateLayout
 * centers the bubble under the anchor and clamps it inside the content view's padded width through
 * the left margin of its FrameLayout params. Whatever distance remains to the anchor's center is
 * stored as pointOffsetX, so drawArrow keeps pointing at the anchor.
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

public class GuideBubbleBottomView extends BaseGuideBubbleView {


    public GuideBubbleBottomView(@NonNull Context context) {
        super(context);
    }

    public GuideBubbleBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void updateLayout(@NonNull View anchorView, @NonNull View bodyView) {
        int anchorViewWidth = anchorView.getWidth();
        int selfViewWidth = getViewWidth(this);
        int bodyViewMaxX = this.getScreenWidth();
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int anchorViewX = location[0];
        // Left edge, in window coordinates, that would center the bubble under the anchor.
        int selfViewX = anchorViewX - (selfViewWidth - anchorViewWidth) / 2;
        int paddingLeft = bodyView.getPaddingLeft();
        int maxX = bodyViewMaxX - paddingLeft - bodyView.getPaddingRight();
        // Converted to the content view's padded coordinates and then clamped; e.g. screen 1080
        // with paddings 32 gives maxX 1016, and a 300-wide bubble at x 900 gives 868, where
        // 868+300 exceeds 1016, so the result becomes 716.
        int justLayout = selfViewX - paddingLeft;
        if (justLayout < 0) {
            justLayout = 0;
        } else if (justLayout + selfViewWidth > maxX) {
            justLayout = maxX - selfViewWidth;
        }
        ((FrameLayout.LayoutParams) this.getLayoutParams()).setMargins(justLayout, 0, 0, 0);
        float anchorViewCenterX = anchorViewX + anchorViewWidth / 2F;
        float selfViewCenterX = justLayout + selfViewWidth / 2F;
        // Anchor center minus bubble center in window coordinates; this is about zero when no
        // clamping happened, and otherwise it equals the shift the clamp applied.
        this.setPointOffsetX((int) (anchorViewCenterX - (selfViewCenterX + paddingLeft)));
    }

    @Override
    void drawBubble(@NonNull Canvas canvas) {
        bubbleRect.left = margin;
        // The top is lowered by arrowHalfWidth so the arrow triangle fits between margin and
        // margin+arrowHalfWidth above the bubble.
        bubbleRect.top = margin + arrowHalfWidth;
        bubbleRect.right = this.getWidth() - margin;
        bubbleRect.bottom = this.getHeight() - margin;
        paint.setShadowLayer(cornerRadius, 0F, 0F, Color.parseColor("#7FFB4747"));
        //绘制气泡背景
        canvas.drawRoundRect(bubbleRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    void drawArrow(@NonNull Canvas canvas) {
        // Triangle whose base lies on the bubble's top edge and whose apex sits at y=margin,
        // shifted horizontally by pointOffsetX.
        arrowPath.moveTo(this.getWidth() / 2F - arrowHalfWidth + pointOffsetX, margin + arrowHalfWidth);
        arrowPath.lineTo(this.getWidth() / 2F + pointOffsetX, margin);
        arrowPath.lineTo(this.getWidth() / 2F + arrowHalfWidth + pointOffsetX, margin + arrowHalfWidth);
        arrowPath.close();
        canvas.drawPath(arrowPath, paint);
    }

    @Override
    int getYOffset(@NonNull View anchorView) {
        // No vertical shift, because showAsDropDown already places the window under the anchor.
        return 0;
    }

    @Override
    void setupPadding() {
        int sidePadding = BitmapUtils.dpToPx(this.getContext(), 14);
        // Top padding of arrowHalfWidth keeps the text below the arrow band.
        this.setPadding(sidePadding, arrowHalfWidth, sidePadding, 0);
    }
}
