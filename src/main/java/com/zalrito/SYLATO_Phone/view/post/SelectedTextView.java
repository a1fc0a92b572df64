/*
 * A text view that draws its own pressed and normal looks from raw touch events instead of the
 * platform's click handling. Setting a click listener also makes the view its own touch listener,
 * which restyles on down, up and cancel and sends the click on up. The highlighted flag decides
 * whether a background drawable is shown or cleared; the text color changes either way. The normal
 * look follows the app's night mode.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zalrito.future.R;

import app.executor.AppSettings;

import com.zalrito.SYLATO_Phone.view.components.BaseTextView;

public class SelectedTextView extends BaseTextView implements View.OnTouchListener{

    private boolean highlighted = true;
    private View.OnClickListener clickListener;

    /**
     * Starts non-clickable and non-focusable, so clicks arrive only through the touch listener
     * below.
     */
    public SelectedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(false);
        this.setSelected(false);
        this.setFocusable(false);
    }

    /**
     * The pressed look uses orange text in both day and night mode. It shows the pressed
     * background only when highlighted; otherwise resource 0 clears the background.
     */
    private void applyPressedStyle() {
        if (highlighted) {
            setBackgroundResource(R.drawable.ic_topic_more_press_bg);
        } else {
            setBackgroundResource(0);
        }
        setTextColor(getResources().getColor(R.color.sylato_orange_color));
    }

    private void applyNormalStyle() {
        int bgRes = R.drawable.ic_topic_more_bg;
        int textColor = getResources().getColor(R.color.channel_item_name_selected);
        if (AppSettings.isNightModel(getContext())) {
            bgRes = R.drawable.ic_topic_more_night_bg;
            textColor = getResources().getColor(R.color.topic_list_title_night_color);
        }
        if (highlighted) {
            setBackgroundResource(bgRes);
        } else {
            setBackgroundResource(0);
        }
        setTextColor(textColor);
    }

    /**
     * Always returns true, consuming every event, so the base view's own click dispatch never
     * runs. The click is sent on ACTION_UP without looking at the touch position. ACTION_MOVE
     * keeps the pressed look.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            {
                applyPressedStyle();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                applyNormalStyle();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:{
                applyNormalStyle();
                break;
            }
            default:{
            }
        }
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (clickListener != null) {
            this.setOnTouchListener(this);
        } else {
            super.setOnTouchListener(null);
        }
    }

    /**
     * Any non-null listener is swapped for this view itself, so an outside touch listener passed
     * here is never called. Null removes touch handling altogether.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        if (l != null) {
            super.setOnTouchListener(this);
        } else {
            super.setOnTouchListener(null);
        }
    }

    /**
     * Only stores the flag; the new value first shows on the next down, up or cancel event.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
