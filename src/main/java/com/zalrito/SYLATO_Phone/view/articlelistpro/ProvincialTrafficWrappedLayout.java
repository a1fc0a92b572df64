/*
 * Wraps a given child view in place. It swaps this layout into the child's slot in its parent,
 * re-adds the child inside, and lays a state icon over it: a download image, a running loading
 * gif, or nothing. Unloading swaps the child back. Both swaps run as posted Runnables that check
 * isWrapping when they run, so a queued swap whose direction has since changed does nothing. While
 * a child is wrapped, clicks are held back and resolved on ACTION_UP, going to the download
 * listener inside the icon and to the child elsewhere. pause, freeMemory and destroy are forwarded
 * to a wrapped child that supports them.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import cn.zalrito.future.R;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.GifDrawable;

public class ProvincialTrafficWrappedLayout extends FrameLayout implements ReleasableResource {

    /**
     * Set true by setupWrappedChildView and false by unloadWrappedChildView; each posted task
     * checks it when it runs.
     */
    private final AtomicBoolean isWrapping;
    private ImageView stateImageView;
    private View wrappedChildView;
    private Drawable downloadDrawable;
    /**
     * Null if creating it throws IOException.
     */
    private GifDrawable loadingGif;
    //用于标记是否响应点击事件
    private boolean pendingClick = false;
    //监听ui状态
    private OnDownloadClickListener downloadListener;
    /**
     * The most recently posted swap task, kept so cancelPendingTask can take it off the queue;
     * each new call overwrites it.
     */
    private Runnable pendingTask = null;

    public ProvincialTrafficWrappedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        isWrapping = new AtomicBoolean(false);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.provincial_traffic_wrapped_layout, this);
        stateImageView = (ImageView) findViewById(R.id.wrapped_image_view);
        downloadDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.image_download, null);
        try {
            loadingGif = new GifDrawable(getResources(), R.drawable.loading);
        } catch (IOException e) {
        }
        stateImageView.setImageDrawable(downloadDrawable);

        //空点击监听，使布局可点击
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public final boolean performClick() {
        // With a wrapped child, the click listener does not fire; pendingClick makes
        // dispatchTouchEvent route the tap at ACTION_UP.
        if (wrappedChildView != null) {
            pendingClick = true;
            return true;
        }
        return super.performClick();
    }

    @Override
    public void setClickable(boolean clickable) {
        // Clickability goes to the wrapped child when there is one.
        if (wrappedChildView != null) {
            wrappedChildView.setClickable(clickable);
        } else {
            super.setClickable(clickable);
        }
    }

    /**
     * 设置当前控件状态
     */
    public void setState(int trafficState) {
        // State 0 stops the gif and shows the download image, 1 starts and shows the gif, and 2
        // hides the icon; other values change nothing.
        switch (trafficState) {
            case 0:
                loadingGif.stop();
                stateImageView.setImageDrawable(downloadDrawable);
                stateImageView.setVisibility(VISIBLE);
                break;
            case 1:
                loadingGif.start();
                stateImageView.setImageDrawable(loadingGif);
                stateImageView.setVisibility(VISIBLE);
                break;
            case 2:
                stateImageView.setImageDrawable(null);
                stateImageView.setVisibility(GONE);
                break;
        }

    }

    @Override
    public void pause() {
        if (wrappedChildView instanceof ReleasableResource) {
            ((ReleasableResource) wrappedChildView).pause();
        }
    }

    @Override
    public void freeMemory() {
        if (wrappedChildView instanceof ReleasableResource) {
            ((ReleasableResource) wrappedChildView).freeMemory();
        }

        // The gif is only stopped, not released, so the view can be shown again; the queued swap
        // task is also removed so it cannot run later.
        if (loadingGif != null) {
            loadingGif.stop();
        }

        cancelPendingTask();
    }

    @Override
    public void destroy() {
        if (wrappedChildView instanceof ReleasableResource) {
            ((ReleasableResource) wrappedChildView).destroy();
        }

        // After this the gif is gone, unlike after freeMemory.
        if (loadingGif != null) {
            loadingGif.recycle();
            loadingGif = null;
        }

        if (downloadDrawable != null) {
            downloadDrawable = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        log(" ProvincialTrafficWrappedLayout dispatchTouchEvent getAction " + ev.getAction());
        // getX/getY are relative to this layout and getHitRect is in this layout's coordinates, so
        // both describe the same space.
        if (pendingClick && ev.getAction() == MotionEvent.ACTION_UP) {
            Rect imageViewBounds = new Rect();
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            stateImageView.getHitRect(imageViewBounds);
            if (imageViewBounds.contains(x, y)) {
                if (downloadListener != null) {
                    downloadListener.onDownloadClick();
                }
            } else {
                wrappedChildView.performClick();
            }
        }
        // The event is still dispatched normally after the routing above.
        return super.dispatchTouchEvent(ev);
    }

    public void unloadWrappedChildView(final View child) {
        logTestInfo(" unloadWrappedChildView (1) ", ((TableFocusItemView) child).titleText);
        // Proceeds only if this layout sits in a ViewGroup and the child currently sits in a
        // wrapper.
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        if (!(child.getParent() instanceof ProvincialTrafficWrappedLayout)) {
            return;
        }
        // Cleared before posting, so any setup task still queued returns early.
        isWrapping.set(false);
        logTestInfo(" unloadWrappedChildView (2) ", ((TableFocusItemView) child).titleText);
        synchronized (lock) {
            logTestInfo(" unloadWrappedChildView (2.1) ", ((TableFocusItemView) child).titleText);
            pendingTask = new Runnable() {
                @Override
                public void run() {
                    if (isWrapping.get()) {
                        return;
                    }
                    ViewGroup vg = (ViewGroup) ProvincialTrafficWrappedLayout.this.getParent();
                    ViewGroup.LayoutParams lp = ProvincialTrafficWrappedLayout.this.getLayoutParams();
                    int index = vg.indexOfChild(ProvincialTrafficWrappedLayout.this);
                    // The child leaves this layout before it is added to vg, since a view that
                    // still has a parent cannot be added elsewhere; it takes this layout's index
                    // and params.
                    ProvincialTrafficWrappedLayout.this.removeView(child);
                    vg.removeView(ProvincialTrafficWrappedLayout.this);
                    vg.addView(child, index, lp);
                    logTestInfo(" unloadWrappedChildView (3) ", ((TableFocusItemView) child).titleText);
                }
            };
            // The lock covers only assigning and posting the task; the swap itself runs later on
            // the view's message queue.
            post(pendingTask);
        }
    }

    public void setupWrappedChildView(final View child) {
        logTestInfo(" setupWrappedChildView (1) ", ((TableFocusItemView) child).titleText);
        if (!(child.getParent() instanceof ViewGroup)) {
            return;
        }
        logTestInfo(" setupWrappedChildView (1.1) ", ((TableFocusItemView) child).titleText);
        // A child already inside a wrapper is not wrapped again; only the icon is reset to the
        // download state.
        if (child.getParent() instanceof ProvincialTrafficWrappedLayout) {
            setState(0);
            logTestInfo(" setupWrappedChildView (1.2) ", ((TableFocusItemView) child).titleText);
            return;
        }
        isWrapping.set(true);
        logTestInfo(" setupWrappedChildView (2) ", ((TableFocusItemView) child).titleText);
        synchronized (lock) {
            logTestInfo(" setupWrappedChildView (2.1) ", ((TableFocusItemView) child).titleText);
            pendingTask = new Runnable() {
                @Override
                public void run() {
                    if (!isWrapping.get()) {
                        return;
                    }
                    ViewGroup parent = (ViewGroup) child.getParent();
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    // The index and params are captured before removal so the wrapper takes the
                    // child's exact slot and size, while the child fills the wrapper.
                    int index = parent.indexOfChild(child);
                    parent.removeView(child);
                    parent.removeView(ProvincialTrafficWrappedLayout.this);
                    ProvincialTrafficWrappedLayout.this.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    parent.addView(ProvincialTrafficWrappedLayout.this, index, layoutParams);
                    // The newly added child is drawn last, so the icon is raised above it again.
                    ProvincialTrafficWrappedLayout.this.stateImageView.bringToFront();
                    wrappedChildView = child;
                    logTestInfo(" setupWrappedChildView (3) ", ((TableFocusItemView) child).titleText);
                }
            };
            post(pendingTask);
        }
    }

    private void cancelPendingTask() {
        if (pendingTask != null) {
            removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    private void logTestInfo(String describe, String titleText) {
        printTestLog(describe, titleText);
    }

    private void printTestLog(String describe, String titleText) {
        log("printTestLog describe: " + describe + " titleText: " + titleText);
    }

    public View getWrappedChildView() {
        return wrappedChildView;
    }

    public void setOnClickDownloadListener(OnDownloadClickListener l) {
        downloadListener = l;
    }

    /**
     * Called when the state icon is tapped while a child is wrapped.
     */
    public interface OnDownloadClickListener {
        void onDownloadClick();
    }

    private void log(String messgage) {
        new StringBuilder().append(messgage);
    }

    /**
     * Monitor held while the setup and unload methods store and post their tasks.
     */
    private final Object lock = new Object();

}
