/*
 * A tip banner in the comment area with a title, a close button, a divider and a rounded
 * background tinted by a color from the model. onFinishInflate binds the children and paints the
 * default background. setItemValue stores the model and applies its color and title. applyTheme
 * re-applies the model's color in day mode. The null checks make calls that arrive before
 * inflation do nothing.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import app.util.DrawableFactory;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentNoticeTipsModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

public class ArticleCommentKOLTipView extends ConstraintLayout {

    private TextView titleTv;
    private View cancelIv;
    private View dividerLine;
    private View tipsBgView;
    private ArticleCommentNoticeTipsModel tipsModel;

    public ArticleCommentKOLTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipsBgView = findViewById(R.id.comment_user_tips_bg);
        titleTv = findViewById(R.id.kol_title_tv);
        cancelIv = findViewById(R.id.kol_cancel_iv);
        dividerLine = findViewById(R.id.comment_user_tips_divider_line);
        // An empty string selects the default resource color.
        applyBgColor("");
    }

    /**
     * A null model is ignored, so the previous model and display stay.
     */
    void setItemValue(ArticleCommentNoticeTipsModel model) {
        if (model == null) {
            return;
        }
        tipsModel = model;
        applyBgColor(model.getBgColor());
        setTitleText(model.getTitle());
    }

    private void setTitleText(String title) {
        if (titleTv == null) {
            return;
        }
        titleTv.setText(title);
    }

    private void applyBgColor(String colorString) {
        if (tipsBgView == null) {
            return;
        }
        // If the string does not parse, Color.parseColor throws, the exception is caught and this
        // default stays. A value such as "#FF8800" is used as given.
        int color = ContextCompat.getColor(getContext(), R.color.article_comment_kol_tips_bg_color);
        if (!TextUtils.isEmpty(colorString)) {
            try {
                color = Color.parseColor(colorString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        applyRoundBackground(color);
    }

    private void applyRoundBackground(int color) {
        if (tipsBgView == null) {
            return;
        }
        int roundRadius = getResources().getDimensionPixelSize(R.dimen.article_comment_kol_tips_bg_radius);
        // The eight values are the x and y radii of each of the four corners, all set to the same
        // dimension.
        Drawable drawable = DrawableFactory.createShapeDrawableWithoutAlpha(
                new float[]{roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius},
                color, Paint.Style.FILL
        );
        tipsBgView.setBackground(drawable);
    }

    void applyTheme(boolean dark) {
        if (getContext() == null || titleTv == null || cancelIv == null || dividerLine == null) {
            return;
        }
        // The day branch runs unless the app theme is night and dark is true. The night branch
        // changes only the divider, so the background, title color and close icon keep their
        // earlier values.
        if (!AppThemeManager.currentTheme.isNightMode() || !dark) {
            applyBgColor(tipsModel != null ? tipsModel.getBgColor() : "");
            titleTv.setTextColor(Color.WHITE);
            cancelIv.setBackgroundResource(R.drawable.comment_user_tips_close);
            dividerLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_color));
        } else {
            dividerLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_color_night));
        }
    }

    void setCommentKOLTipsCloseListener(@Nullable OnClickListener onClickListener) {
        if (cancelIv == null) {
            return;
        }
        cancelIv.setOnClickListener(onClickListener);
    }
}
