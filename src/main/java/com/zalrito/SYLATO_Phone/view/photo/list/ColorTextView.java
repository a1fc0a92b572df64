/*
 * Text view that applies 20 dp horizontal and 10 dp vertical padding, converted to pixels with the
 * screen density.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

public class ColorTextView extends SylatoTextView {
    public ColorTextView(Context context) {
        this(context,null);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(dpToPx(context,20),dpToPx(context,10),dpToPx(context,20),dpToPx(context,10));
    }

    private int dpToPx(Context context, int value) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.75, 10 dp is 17.5
        // and becomes 18 px.
        return (int)(density * (float)value + 0.5F);
    }
}
