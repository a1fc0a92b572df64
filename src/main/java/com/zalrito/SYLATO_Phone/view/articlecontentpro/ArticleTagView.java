/*
 * Single-line, centered, underlined text chip used as a tag inside ArticleTagArea, with its height
 * and text size taken from dimension resources. init sets the size and text style and then calls
 * applyTheme to pick colors. In day mode the chip uses a pressed/default color list over a
 * transparent pill background that exists only while pressed. In night mode it uses a color
 * selector resource instead.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import app.executor.AppSettings;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.channellist.search.HotWordView;

public class ArticleTagView extends HotWordView {
    public ArticleTagView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        setIncludeFontPadding(false);
        this.height = (int) getResources().getDimension(R.dimen.article_tag_view_height);
        float textSize = getResources().getDimension(R.dimen.setting_font_text_size);
        this.setHeight(this.height);
        this.setGravity(Gravity.CENTER);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.setMaxLines(1);
        // Together with the one-line limit, long tags are cut off with a trailing ellipsis instead
        // of wrapping.
        this.setEllipsize(TextUtils.TruncateAt.END);
        if (this.getPaint() != null) {
            // OR-ing the underline flag into the existing flags keeps the paint's other flags,
            // such as anti-aliasing.
            this.getPaint().setFlags(this.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        applyTheme();
    }

    @Override
    public void applyTheme() {
        if (!AppSettings.isNightModel(getContext())) {
            this.setTextColor(getViewTextColor());
            GradientDrawable normalDrawable = new GradientDrawable();
            // A radius of half the height makes a pill shape. The division is on ints, so a height
            // of 45 gives a radius of 22.
            normalDrawable.setCornerRadius(this.height / 2);
            normalDrawable.setColor(getResources().getColor(R.color.transparent));
            StateListDrawable drawable = new StateListDrawable();
            // Only the pressed state is registered. In every other state no entry matches, so
            // StateListDrawable draws nothing.
            drawable.addState(new int[]{android.R.attr.state_pressed}, normalDrawable);
            this.setBackground(drawable);
        } else {
            // The night branch sets only the text color and leaves the background as it was.
            ColorStateList nightColor = getResources().getColorStateList(R.drawable.article_tag_view_text_color_selector_night);
            this.setTextColor(nightColor);
        }
    }


    @Override
    protected android.content.res.ColorStateList getViewTextColor() {
        ColorStateList colorStateList = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{getResources().getColor(R.color.article_tag_view_pressed_color), getResources().getColor(R.color.hot_word_view_color)});
        return colorStateList;
    }



    public ArticleTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArticleTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
