/*
 * Stacks a PostItemImageView that fills the width and, centred over it, an ImageView showing the
 * system download icon, which starts invisible. showDownloadButton and hideDownloadButton only
 * toggle that icon's visibility, the ratio setters pass straight to the picture view, and
 * removeAllChildren strips any other views callers have added while keeping these two.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The single-picture area of a post row: the picture, and over it a download button shown while
 * the full picture is not loaded yet (in traffic-saving mode).
 */
public class PostItemImageContentView extends FrameLayout {

    private final PostItemImageView imageView;
    private final ImageView downloadView;

    public PostItemImageContentView(Context context) {
        this(context, null);
    }

    public PostItemImageContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostItemImageContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new PostItemImageView(context);
        // Added first so it is drawn underneath; the download icon, added after it, sits on top.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        downloadView = new ImageView(context);
        downloadView.setImageResource(android.R.drawable.stat_sys_download);
        downloadView.setScaleType(ImageView.ScaleType.CENTER);
        // INVISIBLE rather than GONE keeps the icon measured, so showing it does not change the
        // layout.
        downloadView.setVisibility(INVISIBLE);
        addView(downloadView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public PostItemImageView getPostItemImageView() {
        return imageView;
    }

    public ImageView getDownloadIV() {
        return downloadView;
    }

    public void showDownloadButton() {
        downloadView.setVisibility(VISIBLE);
    }

    public void hideDownloadButton() {
        downloadView.setVisibility(INVISIBLE);
    }

    public void setHeightWidthRatio(float ratio) {
        imageView.setHeightWidthRatio(ratio);
    }

    public void setImageRatio(PostItemImageView.AspectRatio ratio) {
        imageView.setAspectRatioMode(ratio);
    }

    /** Removes whatever was added over the picture besides the picture and the download button. */
    public void removeAllChildren() {
        // Walks backwards so removing a child does not shift the indices still to visit: with
        // children picture, icon, a, b it removes b at 3, then a at 2.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != imageView && child != downloadView) {
                removeViewAt(i);
            }
        }
        // Also hides the icon, leaving the view as it was when built.
        hideDownloadButton();
    }
}
