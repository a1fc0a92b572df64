/*
 * An image view that remembers the click listener it was last given, so other code can read it
 * back through getOnClickListener; the platform View class offers no public getter for it.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class DelegatedClickImageView extends AppCompatImageView {

    private View.OnClickListener clickListener;

    public DelegatedClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelegatedClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    /**
     * The parent is called first so normal click handling still works, then the same listener is
     * stored; passing null clears both.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
        this.clickListener = l;
    }
}
