/*
 * A RoundedImageView that can force its height to a fixed ratio of its measured width and can load
 * a GIF through LoadGifTask. It keeps at most one task reference at a time.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;

public class BoxLoadGifImageView extends RoundedImageView {

    private LoadGifTask gifTask;
    /**
     * Ratio of height to width, 1.0 by default, applied only while fixedHeightWidthScale is true.
     */
    private float heightWidthScale2 = 1.0f;

    private boolean fixedHeightWidthScale = false;

    public BoxLoadGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxLoadGifImageView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.fixedHeightWidthScale) {
            int measuredWidth = getMeasuredWidth();
            // The width from the normal measure pass is kept; for example, width 200 with scale
            // 0.5 gives height 100, with the fraction truncated.
            setMeasuredDimension(measuredWidth, (int) (this.heightWidthScale2 * measuredWidth));
        }
    }

    @Override
    public void setHeightWidthScale(float heightWidthScale2) {
        this.heightWidthScale2 = heightWidthScale2;
    }

    public void setFixedHeightWidthScale(boolean isfixedHeightWidthScale2) {
        this.fixedHeightWidthScale = isfixedHeightWidthScale2;
    }

    public void cancelGifTask() {
        if (this.gifTask != null) {
            this.gifTask.cancel(true);
            // The reference is cleared so later calls are no-ops until a new task starts.
            this.gifTask = null;
        }
    }

    public void setGifUrl(String gifUrl) {
        // Any running load is cancelled first so an older GIF cannot land after this one; an empty
        // URL only cancels.
        cancelGifTask();
        if (!TextUtils.isEmpty(gifUrl)) {
            gifTask = new LoadGifTask(this, gifUrl, getContext(), true);
            gifTask.execute();
        }
    }

    public void clearGif() {
        cancelGifTask();
        // The drawable is cleared as well, so the view is left empty.
        setImageDrawable(null);
    }
}
