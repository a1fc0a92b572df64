/*
 * A Toolbar that finds the TextView showing its title and gives it the bold typeface from
 * FontManager. It applies that typeface again on each FontChangedEvent while attached to a window.
 * The title view is located on the first setTitle with non-empty text that matches a child's text.
 * Until then, the size, color and visibility setters do nothing. EventBus registration follows
 * attach and detach.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

import in.srain.cube.R;

import event.FontChangedEvent;
import de.greenrobot.event.EventBus;

public class SylatoToolbar extends Toolbar{

    private TextView titleTextView;

    public SylatoToolbar(Context context, @Nullable AttributeSet attrs) {
        // Uses toolbarStyle from the imported R as the default style attribute, as the base
        // Toolbar does.
        this(context, attrs, R.attr.toolbarStyle);
    }

    public SylatoToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEventBus();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The search runs only while no title view is known. A failed search leaves the field
        // null, so the next non-empty title tries again.
        if (titleTextView == null && !TextUtils.isEmpty(title)) {
            titleTextView = findTitleTextView(title);
            updateTitleTypeface();
        }
    }

    private TextView findTitleTextView(CharSequence title) {
        // find the TextView
        for (int i = 0; i < this.getChildCount(); i++) {
            final View child = this.getChildAt(i);
            if (child == null || !(child instanceof TextView)) continue;
            final TextView childAsTextView = (TextView) child;
            CharSequence titleText = childAsTextView.getText();
            if (TextUtils.isEmpty(titleText)) continue;
            // compare two CharSequence
            if (title.equals(titleText)) return childAsTextView;
        }
        return null;
    }

    /**
     * EventBus calls this by its onEventMainThread name on the main thread for each posted
     * FontChangedEvent.
     */
    public void onEventMainThread(FontChangedEvent fontChangedEvent) {
        updateTitleTypeface();
    }

    //注册事件总线
    private void registerEventBus(){
        // EventBus throws when an object registers twice, so repeated attaches check first.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    private void unregisterEventBus(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    protected void updateTitleTypeface() {
        if (titleTextView != null) {
            Typeface typeface = FontManager.getInstance(getContext()).getBoldTypeface();
            titleTextView.setTypeface(typeface);
        }
    }

    public void setTitleTextSize(int unit, float size) {
        if (titleTextView != null) {
            titleTextView.setTextSize(unit, size);
        }
    }

    public void setTitleTvColor(@ColorInt int color) {
        if (titleTextView != null) {
            titleTextView.setTextColor(color);
        }
    }

    public void setTitleVisibility(int visibility) {
        if (titleTextView != null) {
            titleTextView.setVisibility(visibility);
        }
    }
}
