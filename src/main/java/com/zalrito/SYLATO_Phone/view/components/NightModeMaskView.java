/*
 * Gives itself a black rounded-rectangle background, built once at construction from the stored
 * brightness setting and the toast corner radius. A later brightness change is therefore not
 * reflected by an existing view.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.config.SettingsStore2;
import app.util.DrawableFactory;
import cn.zalrito.future.R;

/**
 * summary: try to paint a shape as mask view for night mode
 */
public class NightModeMaskView extends View {

    public NightModeMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int brightness = SettingsStore2.getInstance(getContext()).getBrightness();
        float corner = context.getResources().getDimensionPixelSize(R.dimen.toast_tip_radius);
        // Eight values, an x and y radius for each of the four corners, all equal.
        float[] radius = {corner, corner, corner, corner, corner, corner, corner, corner};
        int color = ContextCompat.getColor(getContext(), R.color.black);
        Drawable drawable = DrawableFactory.createShapeDrawable(radius, color, brightness, Paint.Style.FILL);
        setBackgroundDrawable(drawable);
    }
}
