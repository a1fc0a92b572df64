/*
 * FrameLayout that wraps a list row, draws a check box at its start edge and handles taps and long
 * presses itself. attachContent moves a content view inside and takes over its layout params,
 * background and foreground. setEditOn shows the check box and shifts the content by editOffset;
 * while edit mode is on, every touch is intercepted so the children never receive it. The touch
 * methods share the pressed, down-position and long-press fields with LongPressRunnable. That
 * runnable fires performLongClick after the system long-press timeout if the finger stayed within
 * the touch slop.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

/**
 * 点击时不似{@link android.widget.CheckBox}默认会让出点击事件给子View，
 * 需要手动实现点击时的View状态变化
 */
public class CheckableFrameLayout extends FrameLayout implements Checkable {

    private final int touchSlop;
    private final long longPressTimeout;
    private final ImageView checkImage;
    private final LongPressRunnable longPressRunnable = new LongPressRunnable();
    /**
     * Horizontal shift of the content in edit mode, in pixels; for example, an edit margin of 56
     * and a list margin of 16 give a shift of 40.
     */
    private final int editOffset;
    private View contentView;

    public CheckableFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public CheckableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CheckableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        Resources resources = context.getResources();
        int checkBtnWidth = resources.getDimensionPixelOffset(R.dimen.elders_news_check_btn_width);
        int listMarginHorizontal =
                resources.getDimensionPixelOffset(R.dimen.elders_news_list_margin_horizontal);
        int editItemMargin =
                resources.getDimensionPixelOffset(R.dimen.elders_news_edit_item_margin_start);
        // -lm + (em - lm - cbw) + cbw = - lm + em = em - lm
        this.editOffset = editItemMargin - listMarginHorizontal;

        // Built from the same attrs and style as the layout; it stays visible with no image until
        // setChecked or setEditOn is called.
        checkImage = new ImageView(context, attrs, defStyleAttr);

        checkImage.setScaleType(ImageView.ScaleType.CENTER);
        // 内容区为：
        //      /------------------------\
        //      |   checkBox  content    |
        //      |   <---->   <----->     |
        // 这里设置checkBox区域
        LayoutParams layoutParams = new LayoutParams(checkBtnWidth, checkBtnWidth);
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        layoutParams.setMarginStart(listMarginHorizontal);

        this.addView(checkImage, layoutParams);
    }


    public CheckableFrameLayout attachContent(@NonNull View view) {

        // A view can have only one parent, so it is detached before being added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Reusing the content's params lets the wrapper fill the slot in the parent that the
        // content would have had.
        setLayoutParams(view.getLayoutParams());

        // Moving the background and foreground to the wrapper lets them cover the check box area
        // too; View's foreground exists only from API 23, so on older devices it stays on the
        // content.
        Drawable background = view.getBackground();
        view.setBackground(null);
        setBackground(background);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Drawable foreground = view.getForeground();
            view.setForeground(null);
            setForeground(foreground);
        }

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.contentView = view;

        return this;
    }

    private boolean pressed;
    private boolean longPressHandled;
    private long downTime;

    private float downX;
    private float downY;
    private float currentX;
    private float currentY;
    private boolean checked;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                longPressHandled = false;
                downX = event.getX();
                downY = event.getY();

                currentX = event.getX();
                currentY = event.getY();

                downTime = System.currentTimeMillis();
                longPressRunnable.setDownPosition(downX, downY);
                // A ViewGroup is asked about interception on every down, so each gesture schedules
                // the long-press callback here.
                postDelayed(longPressRunnable, longPressTimeout);
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                removeCallbacks(longPressRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                currentY = event.getY();
                // Takes the gesture from the children once the finger has been held past the
                // long-press timeout without leaving the slop.
                if (isLongPressTimeout() && isWithinTapSlop()) {
                    result = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                removeCallbacks(longPressRunnable);
                break;
        }

        //result为false时，根据是否处于编辑模式
        return result || editOn;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On a down, the interception branch has already run and posted the long-press
                // callback, so only the state and the pressed look are set here.
                pressed = true;
                longPressHandled = false;
                downX = event.getX();
                downY = event.getY();

                currentX = event.getX();
                currentY = event.getY();

                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                removeCallbacks(longPressRunnable);
                // A click fires only if no long press was handled and the finger ended within the
                // slop of the down point.
                if (!longPressHandled && isWithinTapSlop()) {
                    performClick();
                }
                setPressed(false);
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                currentY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                removeCallbacks(longPressRunnable);
                setPressed(false);
                break;
        }

        // Consumes every event, so the whole gesture, including up and cancel, is delivered here.
        return true;

    }

    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            checkImage.setImageResource(R.drawable.select_checked);
        } else {
            checkImage.setImageResource(R.drawable.select_not_checked);
        }
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        this.setChecked(!checked);
    }

    private boolean isLongPressTimeout() {
        long duration = System.currentTimeMillis() - downTime;
        return duration > longPressTimeout;
    }

    private boolean isWithinTapSlop() {
        float xOffset = Math.abs(downX - currentX);
        float yOffset = Math.abs(downY - currentY);
        // Each axis is checked separately: with a slop of 8, moving 5 across and 9 down is not a
        // tap.
        return xOffset <= touchSlop && yOffset <= touchSlop;
    }

    private boolean editOn;

    public boolean isEditOn() {
        return editOn;
    }

    public void setEditOn(boolean editOn) {
        this.editOn = editOn;
        // With no content attached, only the flag is stored; the shift and the check box
        // visibility take effect on a later call.
        if (contentView == null) {
            return;
        }
        if (editOn) {
            checkImage.setVisibility(VISIBLE);
            contentView.setTranslationX(editOffset);
        } else {
            checkImage.setVisibility(GONE);
            contentView.setTranslationX(0);
        }
    }

    private final class LongPressRunnable implements Runnable {

        private float downX, downY;

        public void setDownPosition(float x, float y) {
            downX = x;
            downY = y;
        }

        @Override
        public void run() {
            if (pressed && !longPressHandled && isWithinTapSlop()) {
                boolean handled;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API 24 the down point is passed, so a context menu can anchor at the
                    // touch position.
                    handled = performLongClick(downX, downY);
                } else {
                    handled = performLongClick();
                }
                if (handled) {
                    removeCallbacks(CheckableFrameLayout.this.longPressRunnable);
                    // Marking the press as handled keeps the later up event from also performing a
                    // click.
                    longPressHandled = true;
                }
            }
        }
    }

}
