package com.zalrito.SYLATO_Phone.view.post.richeditor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around a video in the rich editor (thumbnail with its delete and replace buttons);
 * its tag holds the video's cover path.
 */
public class FrameWrapperView extends FrameLayout {

    public FrameWrapperView(Context context) {
        super(context);
    }

    public FrameWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
