/*
 * Sets the typeface during both drawing and measuring, so the measured text width matches the
 * glyphs that are drawn.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

public class CustomTypefaceSpan extends MetricAffectingSpan {

    @NonNull
    private Typeface typeface;

    public CustomTypefaceSpan(@NonNull Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint p) {
        p.setTypeface(typeface);
    }
}
