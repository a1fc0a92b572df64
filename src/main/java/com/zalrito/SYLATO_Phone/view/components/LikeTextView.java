/*
 * A horizontal row with a single-line text followed by a like icon. setLiked picks the icon from
 * the liked state, elder mode and night theme. The text helpers only affect the text.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import app.elder.ElderModeManager;
import app.util.BitmapUtils;

/**
 ** @description 点赞 item
 */

public class LikeTextView extends LinearLayout{

    /**
     * Final fields assigned in the three-argument constructor, which the two-argument one
     * delegates to with defStyleAttr -1.
     */
    private final TextView textView;
    private final ImageView iconView;

    public LikeTextView(Context context, AttributeSet attrs) {
        this(context,attrs,-1);
    }

    public void setLiked(boolean isLiked){
        int resId;
        // A liked icon ignores night mode; an unliked one picks the night or day drawable. Elder
        // mode uses its own set of three.
        if (ElderModeManager.getInstance().isElderMode()){
            resId = isLiked ? R.drawable.elders_liked_icon:
                    AppThemeManager.currentTheme.isNightMode() ? R.drawable.elders_like_icon_night:R.drawable.elders_like_icon;
        }else{
            resId = isLiked ? R.drawable.liked_icon:
                    AppThemeManager.currentTheme.isNightMode() ? R.drawable.like_icon_night : R.drawable.like_icon ;
        }
        // The theme is read only when this runs, so after a theme switch setLiked must be called
        // again to update the icon.
        iconView.setImageResource(resId);
    }

    public LikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // The text size comes from a dimension in pixels and is applied with COMPLEX_UNIT_PX so it
        // is not scaled again.
        textView = new BaseTextView(context);
        iconView = new ImageView(context);
        Resources resources = context.getResources();
        int textSize = resources.getDimensionPixelSize(R.dimen.sylato_minimal_text_size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setMaxLines(1);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(textView,lp);

        // The icon params copy the text params, including vertical centring, then add a 4 dp start
        // margin and a 1 dp bottom margin.
        LayoutParams iconLp = new LayoutParams(lp);
        iconLp.setMarginStart(BitmapUtils.dpToPx(getContext(),4.0F));
        iconLp.bottomMargin = BitmapUtils.dpToPx(getContext(),1.0F);
        addView(iconView,iconLp);
    }
    /**
     * Changes only the text; the icon size stays as the drawable sets it.
     */
    public void setTextSize(int unit,float size){
        textView.setTextSize(unit,size);
    }

    public void setText(String text){
        textView.setText(text);
    }
    public void setTextColor(@ColorInt int color){
        textView.setTextColor(color);
    }
}
