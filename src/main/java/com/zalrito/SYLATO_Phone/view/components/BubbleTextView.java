package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import app.executor.AppSettings;
import cn.zalrito.future.R;

/**
 * The count text drawn over a toolbar menu item's bubble (ToolbarMenuItemBubbleView): centred,
 * single line, white by day and dimmed white by night.
 */
public class BubbleTextView extends BaseTextView {

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        updateTheme();
    }

    /** Re-reads day/night mode and sets the text colour for it. */
    public void updateTheme() {
        if (isInEditMode()) {
            return;
        }
        boolean night = AppSettings.isNightModel(getContext());
        setTextColor(ContextCompat.getColor(getContext(),
                night ? R.color.sylato_white_title_color_night : R.color.sylato_white_title_color));
    }
}
