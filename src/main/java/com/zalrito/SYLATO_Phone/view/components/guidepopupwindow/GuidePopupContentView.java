/*
 * FrameLayout that hosts one guide bubble inside the popup, with about 10.67 dp of horizontal
 * padding, which the bubble's updateLayout reads to stay within bounds. The bubble gets
 * wrap-content width and a fixed height of about 45.33 dp.
 */
package com.zalrito.SYLATO_Phone.view.components.guidepopupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.BitmapUtils;

public class GuidePopupContentView extends FrameLayout {

    //气泡指示View
    private BaseGuideBubbleView bubbleView;
    //气泡指示View高度
    private int bubbleHeight;

    public GuidePopupContentView(@NonNull Context context) {
        super(context);
        this.initView();
    }

    public GuidePopupContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    private void initView() {
        int sidePadding = BitmapUtils.dpToPx(this.getContext(), (float)10.67);
        this.setPadding(sidePadding, 0, sidePadding, 0);
        this.bubbleHeight = BitmapUtils.dpToPx(this.getContext(), (float)45.33);
    }

    @SuppressWarnings("WeakerAccess")
    public void addBubbleView(@NonNull BaseGuideBubbleView guideBubbleView) {
        // Only the first bubble is kept, and later calls are ignored.
        if (this.bubbleView != null) {
            return;
        }
        this.bubbleView = guideBubbleView;
        // These FrameLayout params are what the bubble's updateLayout casts to when it sets its
        // left margin.
        this.addView(guideBubbleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bubbleHeight));
    }

    /**
     * Returns the fixed bubble height in pixels, not the measured height.
     */
    public int getGuideBubbleViewHeight() {
        return bubbleHeight;
    }
}
