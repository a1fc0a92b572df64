/*
 * Plain view that paints a filled rounded rectangle over its whole area in a skin-dependent color.
 * init sets the day color and corner radius from resources, onSizeChanged rebuilds the rectangle
 * to the current size, and dispatchDraw paints it. switchSkin swaps the paint color and requests a
 * redraw.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import app.executor.AppSettings;

/**
 * 评论详情页面 子评论列表的 背景类
 */

public class RoundView extends View {
    @NonNull
    private final Paint mPaint;
    private RectF mRectF;
    private int mRadius;

    public RoundView(Context context) {
        super(context);
        mPaint = new Paint();
        init();
    }

    public RoundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        init();
    }

    public RoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint = new Paint();
        init();
    }

    private void init() {
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sub_comment_bg_day));
        mPaint.setAntiAlias(true);
        // The radius is in whole pixels from a dimension resource and is used for both the x and y
        // corners.
        mRadius = getResources().getDimensionPixelOffset(R.dimen.comment_round_bg_radius);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // mRectF stays null until the view has got a non-empty size
        if (null != mRectF) {
            // Drawn after super.dispatchDraw, so it lies over anything that call drew.
            canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectF = new RectF(0, 0, getWidth(), getHeight());
    }

    public void switchSkin(boolean isNightMode) {
        // The night color needs both the app-wide night setting and a true argument. For example,
        // isNightMode true with the setting off still gives the day color.
        if (AppSettings.isNightModel(getContext()) && isNightMode) {
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.comment_bg_night));
        } else {
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sub_comment_bg_day));
        }
        invalidate();
    }
}
