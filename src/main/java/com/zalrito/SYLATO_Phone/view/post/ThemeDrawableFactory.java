/*
 * Builds send-button icons as StateListDrawables. The icon drawable is rasterized and tinted with
 * one colour for the normal state and another for pressed and focused, then wrapped so the view
 * switches between them. Colours arrive either as resource ids, resolved through Resources, or as
 * ready colour ints, and the pressed colour can follow the current AppThemeManager theme. Every
 * call rasterizes and tints afresh; nothing is cached.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import cn.zalrito.future.R;

import ads.BitmapTools;
import app.util.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeColor;

public class ThemeDrawableFactory {
    private Context context;
    private Resources resources;

    public ThemeDrawableFactory(Context context){
        this.context = context;
        this.resources = context.getResources();
    }

    /**
     * Red and white themes share the red selected colour; any theme not listed yields 0 instead of
     * a colour resource.
     */
    private int getThemeSelectedColorRes() {
        int selectColorColor;
        switch (AppThemeManager.currentTheme) {
            case isBlack:
                selectColorColor = R.color.theme_black_selected_color;
                break;
            case isBlue:
                selectColorColor = R.color.theme_blue_selected_color;
                break;
            case isRed:
            case isWhite:
                selectColorColor = R.color.theme_red_selected_color;
                break;
            case isGreen:
                selectColorColor = R.color.theme_world_selected_cup;
                break;
            case isPink:
                selectColorColor = R.color.theme_pink_selected_color;
                break;
            default:
                selectColorColor = 0;
        }
        return selectColorColor;
    }

    /**
     * Both colour arguments are colour resource ids.
     */
    private Drawable buildIconDrawable(int iconRes, int initColorRes,int selectedColorRes) {
        Bitmap initBitmap = getTintedBitmapByColor(initColorRes,iconRes);
        Bitmap selectedBitmap = getTintedBitmapByColor(selectedColorRes, iconRes);
        return buildStateListDrawable(selectedBitmap, initBitmap);
    }
    /**
     * StateListDrawable uses the first matching entry and an empty state set matches every state,
     * so the default entry must be added last or the pressed and focused images would never show.
     */
    private Drawable buildStateListDrawable(Bitmap selectBitmap, Bitmap unSelectBitmap) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(resources, selectBitmap));
        drawable.addState(new int[]{android.R.attr.state_focused},
                new BitmapDrawable(resources, selectBitmap));
        drawable.addState(new int[]{},
                new BitmapDrawable(resources, unSelectBitmap));
        return drawable;
    }

    /**
     * Like buildIconDrawable, but both colours are already resolved ARGB ints.
     */
    private Drawable buildResourceStateDrawable(int iconRes, int initColor,int selectedColor) {
        Bitmap initBitmap = getTintedBitmap(initColor, iconRes);
        Bitmap selectedBitmap = getTintedBitmap(selectedColor, iconRes);
        return buildStateListDrawable(selectedBitmap, initBitmap);
    }

    /**
     * Only the red, green and blue channels reach BitmapUtils.tintOpaquePixels; the alpha of color
     * is dropped.
     */
    public Bitmap getTintedBitmap(int color,int iconRes) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        Drawable drawable = resources.getDrawable(iconRes);
        Bitmap bitmap = BitmapTools.drawableToBitmap(drawable);
        return BitmapUtils.tintOpaquePixels(bitmap, red, green, blue);
    }

    /**
     * The normal state uses the red personal theme colour; pressed and focused follow the current
     * theme.
     */
    public Drawable getSendIconDrawable() {
        long start = System.currentTimeMillis();
        Drawable result = buildIconDrawable(R.drawable.ic_topic_send_post,
                PersonalThemeColor.isRed.colorRes,
                getThemeSelectedColorRes());
        long end = System.currentTimeMillis();
        new StringBuilder().append("-end------------getStateListDrawable--------------- resume time: ").append(end - start);
        return result;
    }

    public Drawable getIconDrawable(int selectColor) {
        Drawable result;
        // -1 means follow the theme. Since -1 is also opaque white (0xFFFFFFFF), white cannot be
        // passed as a custom colour; any other value tints both states alike, so pressing shows no
        // change.
        if (selectColor == -1) {
           result =  buildIconDrawable(R.drawable.ic_topic_send_post,
                    PersonalThemeColor.isRed.colorRes,
                    getThemeSelectedColorRes());
        }else {
            result = buildResourceStateDrawable(R.drawable.ic_topic_send_post,
                    selectColor ,selectColor);
        }
        return result;
    }

    /**
     * Same as getTintedBitmap, except colorRes is first resolved to a colour int through
     * Resources.
     */
    public Bitmap getTintedBitmapByColor(int colorRes,int iconRes) {
        int color = resources.getColor(colorRes);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        Drawable drawable = resources.getDrawable(iconRes);
        Bitmap bitmap = BitmapTools.drawableToBitmap(drawable);
        return BitmapUtils.tintOpaquePixels(bitmap, red, green, blue);
    }


    /**
     * Unlike getSendIconDrawable, the pressed colour is always the red theme colour, whatever
     * theme is active.
     */
    public Drawable getDefaultIconDrawable() {
        return buildIconDrawable(R.drawable.ic_topic_send_post,
                PersonalThemeColor.isRed.colorRes,
                R.color.theme_red_selected_color);
    }

}
