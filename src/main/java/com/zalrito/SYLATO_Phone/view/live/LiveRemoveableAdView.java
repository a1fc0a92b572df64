/*
 * Draggable ad badge that shows a background image and a title for a live activity and reports
 * taps. A press that never moves by DRAG_THRESHOLD on either axis counts as a tap. A drag moves
 * the view by translation, clamped to the parent size from setParentWidth and setParentHeight less
 * twice contentPadding. On release after a drag the view snaps sideways to offset 0 or to the far
 * edge, by which half it is in. setActivityInfo updates the title and loads the background image
 * only when the text or URL changed.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveActivityInfoModel;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

import imageutil.ImageLoaderHelper;
import com.nineoldandroids.view.ViewHelper;

public class LiveRemoveableAdView extends FrameLayout{

    private int contentPadding = 0;
    private int offsetX;
    private int offsetY;
    private boolean dragging = false;
    private float downX = 0.0f;
    private float downY = 0.0f;

    private ImageView bgImageView;
    private TextView titleView;
    private TextView subtitleView;


    public interface OnTapListener {
        void onTap();
    }

    /**
     * Holds the view weakly so queued messages don't keep it alive. Each message calls onTick and
     * schedules another in 1 s, so the ticks repeat until the view is collected.
     */
    private class TickHandler extends Handler {
        private WeakReference<LiveRemoveableAdView> viewRef;

        public TickHandler(LiveRemoveableAdView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() == null) return;
            viewRef.get().onTick();
            this.sendEmptyMessageDelayed(10001, 1000);
        }
    }

    public LiveRemoveableAdView(Context context) {
        super(context);
        initViews();
    }

    public LiveRemoveableAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Static, so the 5 assigned in initViews applies to every instance.
     */
    private static int DRAG_THRESHOLD = 0;

    private OnTapListener listener;

    private int parentWidth = 0;
    private int parentHeight = 0;
    /**
     * Size cached in onLayout for the drag and clamp bounds.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private LiveActivityInfoModel activityInfo;
    private TickHandler tickHandler;

    private void initViews() {
        DRAG_THRESHOLD = 5;
        contentPadding = this.getResources().getDimensionPixelOffset(R.dimen.live_ad_content_view_padding);
        bgImageView = new ImageView(getContext());
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(bgImageView, params);
        activityInfo = new LiveActivityInfoModel();
        titleView = new TextView(getContext());
        this.addView(titleView);
        subtitleView = new TextView(getContext());
        tickHandler = new TickHandler(this);
    }

    public void onTick() {
    }

    /**
     * Moves the view up with a 300 ms animation when its vertical offset is past the limit. For
     * example, parentHeight 800, viewHeight 100 and contentPadding 10 give a limit of 680, so
     * offsetY 750 animates to 680.
     */
    public void clampOffsetY() {
        if(offsetY > (this.parentHeight - this.viewHeight - 2 * this.contentPadding )){
            int newOffsetY = this.parentHeight - this.viewHeight - 2 * this.contentPadding;
            ObjectAnimator.ofFloat(this, "translationY", offsetY, newOffsetY ).setDuration(300).start();
            offsetY = newOffsetY;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int endOffset = 0;
                    // round is the offset at which the view's centre meets the parent's. For
                    // example, parent 1000 and view 200 give 400; with padding 10, an offset of
                    // -390 or beyond snaps to -(1000 - 200 - 20) = -780, anything else to 0.
                    float round = this.parentWidth / 2.0f - this.viewWidth / 2.0f;
                    if (-offsetX >= round - this.contentPadding) {
                        endOffset = -(this.parentWidth - this.viewWidth - 2 * this.contentPadding);
                    }
                    ObjectAnimator.ofFloat(this, "translationX", offsetX, endOffset).setDuration(300).start();
                    offsetX = endOffset;
                } else {
                    if (listener != null) listener.onTap();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int diffX = (int) (event.getX() - downX);
                int diffY = (int) (event.getY() - downY);
                // No motion since the press is ignored.
                if (diffX == 0 && diffY == 0) break;
                if (!dragging) {
                    // Dragging starts once either axis moves at least the threshold.
                    if (Math.abs(diffX) < DRAG_THRESHOLD && Math.abs(diffY) < DRAG_THRESHOLD) break;
                    dragging = true;
                }
                // Offsets add the distance from the press point on each move, then are clamped: x
                // between -(parentWidth - viewWidth - 2*contentPadding) and 0, y between 0 and
                // parentHeight - viewHeight - 2*contentPadding.
                offsetX += diffX;
                offsetY += diffY;

                if(offsetX >= 0 ){
                    offsetX = 0;
                }else if(offsetX < -(this.parentWidth - this.viewWidth - 2 * this.contentPadding)){
                    offsetX = -(this.parentWidth - this.viewWidth - 2 * this.contentPadding);
                }
                if(offsetY  <= 0 ){
                    offsetY = 0;
                }else if (offsetY > (this.parentHeight - this.viewHeight - 2 * this.contentPadding )){
                    offsetY = this.parentHeight - this.viewHeight - 2 * this.contentPadding;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("mOffsetX:");
                sb.append(offsetX);
                sb.append("->");
                sb.append("mOffsetY:");
                sb.append(offsetY);
                ViewHelper.setTranslationX(this, offsetX);
                ViewHelper.setTranslationY(this, offsetY);
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }


    public void setListener(OnTapListener listener) {
        this.listener = listener;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }


    /**
     * Empty text hides the title; otherwise the title is set and shown only when the text differs
     * from the stored info.
     */
    public void setActivityInfo(@NonNull LiveActivityInfoModel activityInfo){
        if (TextUtils.isEmpty(activityInfo.getText())){
            titleView.setVisibility(GONE);
        }else {
            if (!activityInfo.getText().equals(this.activityInfo.getText())){
                titleView.setVisibility(VISIBLE);
                titleView.setText(activityInfo.getText());
            }
        }
        this.activityInfo = activityInfo;
        ArticleMediaModel bgImage = activityInfo.getBgImage();
        // A missing background image returns after activityInfo is stored.
        if (bgImage == null) return;
        if (!TextUtils.isEmpty(bgImage.getUrl())) {
            // The URL is kept as the image view's tag, so the same image is not loaded twice.
            if (!bgImage.getUrl().equals(bgImageView.getTag()) && bgImageView != null) {
                bgImageView.setTag(bgImage.getUrl());
                ImageLoaderHelper.displayImageWithContext(bgImage.getUrl(), bgImageView, null, getContext());
            }
        }
    }
}
