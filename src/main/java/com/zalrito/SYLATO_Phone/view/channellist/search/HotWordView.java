/*
 * Provides a pill-shaped, single-line text chip for a search word. Every constructor runs init,
 * which sizes the chip from dimension resources and then applies the day or night theme.
 * applyTheme can be called again later to switch modes. The chip keeps a search word separate from
 * its displayed text, so a shortened label still carries the full query.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import app.executor.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import text.TextSizeUtils;

public class HotWordView extends SylatoTextView {
    private String searchWord;
    /**
     * Set in init before applyTheme runs, because the day background uses half of it as the corner
     * radius.
     */
    protected int height;
    public HotWordView(Context context) {
        super(context);
        init();
    }

    public HotWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    protected void init(){
        setIncludeFontPadding(false);
        int padding = (int) getResources().getDimension(R.dimen.hot_word_view_padding_left);
        height = (int) getResources().getDimension(R.dimen.hot_word_view_height);
        float textSize = getResources().getDimension(R.dimen.sp_14);
        int gravity = Gravity.CENTER;

        setHeight(height);
        setGravity(gravity);
        // The text size set here is in pixels; applyTheme then applies the medium text size
        // through TextSizeUtils, which runs after it.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setPadding(padding, 0, padding, 0);
        setMaxLines(1);

        setEllipsize(TextUtils.TruncateAt.END);

        applyTheme();
    }
    /**
     * In day mode, the pressed state gets a rounded fill with a one-pixel stroke in the theme's
     * primary colour, and the text turns that colour while pressed. In night mode, both text and
     * background come from selector resources.
     */
    public void applyTheme() {
        if(!AppSettings.isNightModel(getContext())){
            setTextColor(getViewTextColor());
            TypedValue typeValue = new TypedValue();
            this.getContext().getTheme().resolveAttribute(in.srain.cube.R.attr.colorPrimary, typeValue, true);
            int primaryColor = typeValue.data;
            GradientDrawable gradientDrawable = new GradientDrawable();
            // For example, a height of 60 gives a radius of 30, which makes the ends fully round.
            gradientDrawable.setCornerRadius(height / 2);
            gradientDrawable.setStroke(1, primaryColor);
            gradientDrawable.setColor(getResources().getColor(R.color.search_press_bg));
            StateListDrawable stateDrawable = new StateListDrawable();
            // A StateListDrawable uses the first state that matches, so the pressed entry must
            // come before the empty default entry.
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
            stateDrawable.addState(new int[]{}, getResources().getDrawable(R.drawable.hot_word_view_shape));
            setBackgroundDrawable(stateDrawable);
        }else {
            setTextColor(getResources().getColorStateList(R.drawable.hot_word_text_color_selector_night));
            setBackgroundResource(R.drawable.hot_word_view_shape_night_selector);
        }
        TextSizeUtils.applyTextSize(this, R.dimen.sylato_medium_text_size);
    }
    /**
     * Builds a two-state list: the primary colour while pressed and the title colour otherwise,
     * ordered pressed first for the same first-match rule.
     */
    protected ColorStateList getViewTextColor(){
        TypedValue typeValue = new TypedValue();
        this.getContext().getTheme().resolveAttribute(in.srain.cube.R.attr.colorPrimary, typeValue, true);
        int primaryColor = typeValue.data;
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{};
        int[] colors = new int[2];
        colors[0] = primaryColor;
        colors[1] = getResources().getColor(R.color.hot_word_title_color);
        return new ColorStateList(states , colors);
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }
}
