/*
 * A FrameLayout that can force its measured width to a set value and notifies a single listener
 * whenever it is attached to a window. A headerWidth of 1 means no override, and any other value
 * replaces the width in the incoming measure spec. destroy drops the listener and removes all
 * children.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;

public class HeaderViewParent extends FrameLayout implements ReleasableResource {
    private OnHeaderAttachedListener attachListener;
    private int headerWidth;

    @Override // com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource
    public void recycle() {
    }

    public HeaderViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.headerWidth = 1;
        this.attachListener = null;
        init();
    }

    public HeaderViewParent(Context context) {
        super(context);
        this.headerWidth = 1;
        this.attachListener = null;
        init();
    }

    private void init() {
    }

    /**
     * Fires the listener on every attach, not only the first one.
     */
    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new StringBuilder().append("onAttachedToWindow    getWidth = ").append(getWidth());
        if (this.attachListener != null) {
            this.attachListener.onHeaderAttached();
        }
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        new StringBuilder().append("onDetachedFromWindow    getWidth = ").append(getWidth());
    }

    /**
     * Only the size is replaced and the mode is kept. With headerWidth 720 and an EXACTLY 1080
     * spec, the view measures as if given EXACTLY 720, and with AT_MOST it is measured against at
     * most 720.
     */
    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.headerWidth != 1) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.headerWidth, View.MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override // com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource
    public void freeMemory() {
    }

    /**
     * Drops the listener so it is no longer held or notified, then detaches all children.
     */
    @Override // com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource
    public void destroy() {
        freeMemory();
        this.attachListener = null;
        removeAllViews();
    }

    /**
     * Takes effect on the next measure pass, since this setter does not request a layout.
     */
    public void setHeaderWidth(int headerWidth) {
        this.headerWidth = headerWidth;
    }

    public OnHeaderAttachedListener getOnHeaderViewAttachedWindow() {
        return this.attachListener;
    }

    public void setOnHeaderViewAttachedWindow(OnHeaderAttachedListener onHeaderViewAttachedWindow) {
        this.attachListener = onHeaderViewAttachedWindow;
    }

    public interface OnHeaderAttachedListener {
        void onHeaderAttached();
    }
}
