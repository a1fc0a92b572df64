/*
 * A RecyclerView that, on each touch down or move, asks the activity's channel view pager to stop
 * or resume intercepting touches. Which one it asks for depends on a flag set from outside. The
 * flag starts false, so the pager keeps intercepting until setDisallowParentScrollEnable(true) is
 * called.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.CanOverScrollViewPager;

/**
 * 汽车tab栏目列表，触摸时把设置的值传给父级ViewPager的requestDisallowInterceptTouchEvent
 */
public class CarColumnContainer extends RecyclerView {

    public CarColumnContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean disallowParentScroll = false;

    public CarColumnContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The pager is looked up by id on every call. Nothing happens when the context is not itself
     * an Activity (for example a wrapper context) or when no view with that id exists.
     */
    private void updateParentScrollLock() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            CanOverScrollViewPager viewPager = activity.findViewById(R.id.channel_integration_view_pager);
            if (viewPager != null) {
                viewPager.requestDisallowInterceptTouchEvent(disallowParentScroll);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // A ViewGroup clears its disallow-intercept flag when a new gesture starts, so the request
        // is re-applied on MOVE as well as DOWN. UP and CANCEL leave the last request in place.
        if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE) {
            updateParentScrollLock();
        }
        return super.dispatchTouchEvent(e);
    }

    public void setDisallowParentScrollEnable(boolean scrollEnable) {
        this.disallowParentScroll = scrollEnable;
    }
}
