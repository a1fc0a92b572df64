package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text view for titles that breaks lines by characters rather than at word boundaries, so mixed
 * Chinese and Latin titles fill each line; it can draw its text bold.
 */
public class AutoSplitTextView extends BaseTextView {

    public AutoSplitTextView(Context context) {
        this(context, null);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBreakStrategy(android.text.Layout.BREAK_STRATEGY_SIMPLE);
        setHyphenationFrequency(android.text.Layout.HYPHENATION_FREQUENCY_NONE);
    }

    public void setNeedBoldStyle(boolean bold) {
        getPaint().setFakeBoldText(bold);
        invalidate();
    }
}
