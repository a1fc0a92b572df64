/*
 * Abstract clickable text span that tints its text with a color resource; subclasses supply the
 * click action.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public abstract class ColoredClickableSpan extends ClickableSpan {
    private Context context;
    private int colorRes;
    public ColoredClickableSpan(Context context, int color_studio_gray) {
        this.context = context;
        this.colorRes = color_studio_gray;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Not calling super drops the default link color and underline; a null context or a
        // colorRes of -1 leaves the paint's color unchanged.
        if (this.context != null && colorRes != -1) {
            ds.setColor(ContextCompat.getColor(this.context, colorRes));
        }
    }
}
