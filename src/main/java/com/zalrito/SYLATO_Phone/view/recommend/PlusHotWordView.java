/*
 * A single-line text chip for one hot word that carries the KeyValueModel it shows. Each
 * constructor runs initView, which sets a fixed height, centered text and horizontal padding, then
 * applies the unselected look. setViewSelected swaps the text color and background between one
 * selected set and a day or night unselected set. Night mode is read from AppSettings at the time
 * of each call.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import app.executor.AppSettings;
import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueModel;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

public class PlusHotWordView extends SylatoTextView {
    private KeyValueModel keyValueModel;


    public PlusHotWordView(Context context) {
        super(context);
        this.initView();
    }

    private void initView(){
        // The same dimension is used for left and right padding, and vertical padding is zero.
        int paddingLeft = (int)this.getResources().getDimension(R.dimen.hot_word_view_padding_left);
        int viewHeight = (int)this.getResources().getDimension(R.dimen.hot_feedback_word_view_height);
        float textSize = this.getResources().getDimension(R.dimen.hot_feedback_hot_words_text_size);

        this.setHeight(viewHeight);
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		this.setPadding(paddingLeft, 0, paddingLeft, 0);
        this.refreshNightMode();
        this.setViewSelected(false);
	}

    /**
     * The pressed state maps to the theme's colorPrimary and every other state to the hot word
     * color. The pressed entry must come first because ColorStateList takes the first matching
     * state and the empty state set matches all.
     */
    private ColorStateList getViewTextColor(){

        int[] themeColorArray = new int[2];
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(in.srain.cube.R.attr.colorPrimary, typedValue, true);
        themeColorArray[0] = typedValue.data;
        themeColorArray[1] = this.getResources().getColor(R.color.hot_word_view_color);
        int[][] state = new int[2][];
        state[0] = new int[]{android.R.attr.state_pressed};
        state[1] = new int[]{};
        ColorStateList colorStateList = new ColorStateList(state,themeColorArray);

        return colorStateList;
    }

    /**
     * The selected look is the same in both themes. Calling this again after a theme change picks
     * up the current unselected colors.
     */
    public void setViewSelected(boolean isSelected){
        int textColor = 0;
        int bg = 0;
        if(isSelected){
            textColor = R.color.hot_feedback_hotword_selected_color;
            bg = R.drawable.hot_feedback_hotword_bg_selected_shape;
        }else {
            textColor = AppSettings.isNightModel(this.getContext()) ? R.color.hot_feedback_hotword_night_color : R.color.hot_feedback_hotword_normal_color;
            bg = AppSettings.isNightModel(this.getContext()) ? R.drawable.hot_feedback_hotword_bg_night_shape : R.drawable.hot_feedback_hotword_bg_normal_shape;
        }
        this.setTextColor(this.getResources().getColor(textColor));
        this.setBackgroundResource(bg);
    }

    public PlusHotWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    public PlusHotWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public void refreshNightMode() {
        boolean isNightMode = AppSettings.isNightModel(this.getContext());
    }

    public KeyValueModel getKeyValueModel() {
        return keyValueModel;
    }

    public void setKeyValueModel(KeyValueModel keyValueModel) {
        this.keyValueModel = keyValueModel;
    }
}
