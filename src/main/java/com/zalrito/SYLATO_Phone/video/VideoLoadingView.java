/*
 * Supplies a video-specific line drawable and background drawable to the cycling loading view
 * through its loadDrawables hook.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.globalloading.CycleLoadingView;

public class VideoLoadingView extends CycleLoadingView {
    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadDrawables() {
        // The base class draws from these two fields, so this override only chooses which
        // drawables it uses.
        lineDrawable = getResources().getDrawable(R.drawable.video_loading_cycle_line);
        bgDrawable = getResources().getDrawable(R.drawable.video_loading_cycle_bg);
    }
}
