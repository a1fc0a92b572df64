/*
 * A text view for one category item in the more-categories sheet that restyles itself for the
 * selected or unselected state, in day or night mode. applyStyle sets the text color, a rounded
 * background and fake-bold text from its select argument. applySelectedStyle always applies the
 * selected look. Both methods finish through setBoldText, which changes the paint and requests a
 * redraw.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import app.util.DrawableFactory;
import app.executor.AppSettings;

public class DiscoverCategoryMoreItemTextView extends SylatoTextView {


    /**
     * Read and written only through its getter and setter; applyStyle takes its own select
     * argument and does not consult this flag.
     */
    private boolean selecting = false;


    public DiscoverCategoryMoreItemTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DiscoverCategoryMoreItemTextView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyStyle(boolean select) {
        // 圆角
        int radius = getResources().getDimensionPixelOffset(R.dimen.discover_more_item_bg_color);

        // All eight values are the same radius, an x and y value for each corner, so every corner
        // is rounded equally.
        float[] colors = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};


        @ColorRes
        int colorID;
        Drawable normalDrawable;
        Drawable selectDrawable;
        // Bold follows select in both modes, so only selected text is drawn fake-bold.
        boolean enableBold;

        // 获取主题样式，
        if (AppSettings.isNightModel(this.getContext())) {
            // 暗黑模式
            colorID = select ? R.color.discover_tab_search_item_night_select_color : R.color.discover_night_text_color;
            // The unselected background is built in code from a color, while the selected one is
            // loaded from a drawable resource.
            normalDrawable = DrawableFactory.createShapeDrawableWithoutAlpha(colors, ContextCompat.getColor(getContext(), R.color.discover_tab_search_item_night_unselect_bg_color), Paint.Style.FILL);
            selectDrawable = this.loadDrawable(R.drawable.discover_more_item_selected_night_bg);
            enableBold = select;

        } else {
            // 日间样式
            colorID = select ? R.color.discover_more_item_selected_txt_color : R.color.discover_more_item_unselected_txt_color;
            normalDrawable = DrawableFactory.createShapeDrawableWithoutAlpha(colors, ContextCompat.getColor(getContext(), R.color.discover_search_more_item_normal_bg_color), Paint.Style.FILL);
            selectDrawable = this.loadDrawable(R.drawable.discover_more_item_selected_bg);
            enableBold = select;

        }

        this.setTextColor(ContextCompat.getColor(this.getContext(), colorID));
        DrawableFactory.createStateDrawable(normalDrawable, selectDrawable);
        // The background is chosen from select at the time of the call. Changing the look later
        // means calling applyStyle again.
        this.setBackground(select ? selectDrawable : normalDrawable);

        this.setBoldText(enableBold);

        // postInvalidate schedules a redraw and may be called from any thread.
        this.postInvalidate();
    }



    /**
     * 设置为选中的样式（选中color、大黑体、选中背景）
     */
    public void applySelectedStyle() {

        @ColorRes
        int colorID;
        Drawable selectDrawable;
        boolean enableBold = true;

        // 获取主题样式，
        if (AppSettings.isNightModel(this.getContext())) {
            colorID = R.color.discover_tab_search_item_night_select_color;
            selectDrawable = this.loadDrawable(R.drawable.discover_more_item_selected_night_bg);
        } else {
            // 日间样式
            colorID = R.color.discover_more_item_selected_txt_color;
            selectDrawable = this.loadDrawable(R.drawable.discover_more_item_selected_bg);
        }
        this.setTextColor(ContextCompat.getColor(this.getContext(), colorID));
        this.setBackground(selectDrawable);
        this.setBoldText(enableBold);
        this.postInvalidate();
    }


    /**
     * 设置文字加粗
     *
     * @param enableBold 是否加粗
     */
    public void setBoldText(boolean enableBold) {
        // Fake bold thickens strokes through the paint, so it works for fonts that have no bold
        // face. Any exception from the paint update is printed and swallowed, so it does not
        // propagate to the caller.
        try {
            Paint p = this.getPaint();
            if (p != null) {
                p.setFakeBoldText(enableBold);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A redraw is requested even if the paint update failed.
        this.postInvalidate();
    }

    private Drawable loadDrawable(@DrawableRes int id) {
        // Uses the Resources.getDrawable overload that takes no theme, so the drawable is loaded
        // without theme attributes being resolved.
        return getResources().getDrawable(id);

    }


    public boolean getIsSelectingTextView() {
        return selecting;
    }

    public void setIsSelectingTextView(boolean selecting) {
        this.selecting = selecting;
    }

}
