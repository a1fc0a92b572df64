/*
 * An ImageView that can keep a fixed height-to-width ratio and loads an animated image from a URL
 * through a LoadGifTask. It tracks only one task at a time: a new load or a reset cancels the
 * previous task first.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;

public class LoadGifImageView extends ImageView {
    private boolean fixedScale;
    private LoadGifTask gifTask;
    private float heightWidthScale;

    public LoadGifImageView(Context context) {
        super(context);
        this.heightWidthScale = 1.0f;
        this.fixedScale = false;
    }

    public LoadGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.heightWidthScale = 1.0f;
        this.fixedScale = false;
    }

    public LoadGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.heightWidthScale = 1.0f;
        this.fixedScale = false;
    }

    public void setFixedHeightWidthScale(boolean fixed) {
        this.fixedScale = fixed;
    }

    public void setHeightWidthScale(float heightScaleWidth) {
        this.heightWidthScale = heightScaleWidth;
    }

    /**
     * When fixedScale is on, the height ignores its spec and becomes the ratio times the measured
     * width, truncated. For example, a width of 401 and a ratio of 0.5 give a height of 200.
     */
    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.fixedScale) {
            int viewWitdh = getMeasuredWidth();
            setMeasuredDimension(viewWitdh, (int) (this.heightWidthScale * viewWitdh));
        }
    }

    public void cancelLoading() {
        if (this.gifTask != null) {
            this.gifTask.cancel(true);
            this.gifTask = null;
        }
    }

    public void reset() {
        cancelLoading();
        setImageDrawable(null);
    }

    /**
     * Cancels any earlier task first so only the newest one is tracked. A null or empty URL just
     * stops loading and leaves the current image in place.
     */
    public void setGifUrl(String gifUrl) {
        cancelLoading();
        if (!TextUtils.isEmpty(gifUrl)) {
            this.gifTask = new LoadGifTask(this, gifUrl, getContext(), true);
            this.gifTask.execute();
        }
    }
}
