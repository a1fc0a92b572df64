/*
 * Draws a row of page-indicator dots. setPointCount rebuilds the row with the first dot selected.
 * selectPoint moves the selected drawable from one dot to another, using points, which holds the
 * dots in index order.
 */
package com.zalrito.SYLATO_Phone.view.emotionkeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import java.util.ArrayList;

public class EmotionIndicatorView extends LinearLayout {
    /**
     * Read when the view is built. Each dot is an indicatorSize square, and every dot after the
     * first gets indicatorMarginLeft as its gap.
     */
    final int indicatorSize = getResources().getDimensionPixelOffset(R.dimen.indicator_size);
    final int indicatorMarginLeft = getResources().getDimensionPixelOffset(R.dimen.indicator_margin_left);
    @NonNull
    private ArrayList<View> points;
    @NonNull
    private Context context;

    public EmotionIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionIndicatorView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        points = new ArrayList<>();
    }

    /**
     * 设置指示器数量
     */
    public void setPointCount(int count) {
        // Views and list are cleared together so that list indices keep matching child order. A
        // count of zero or less leaves an empty row.
        removeAllViews();
        points.clear();
        for (int i = 0; i < count; i++) {
            View point = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            point.setLayoutParams(layoutParams);
            if (i == 0) { // 第一个点为选中态指示器
                point.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
            } else {
                layoutParams.leftMargin = indicatorMarginLeft;
                point.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
            }
            points.add(point);
            addView(point);
        }
    }


    /**
     * 设置切换页码为第？页
     */
    public void selectPoint(int oldPos, int newPos) {
        int size = points.size();
        // With 3 dots, selectPoint(0, 3) and selectPoint(1, 1) do nothing, while selectPoint(0, 2)
        // marks dot 2 selected and dot 0 normal. Whether oldPos was really the selected dot is not
        // checked.
        if(oldPos<0 || newPos<0 || newPos==oldPos || oldPos>=size || newPos>=size){
            return;
        }
        View oldPoint = points.get(oldPos);
        View newPoint = points.get(newPos);
        newPoint.setBackgroundResource(R.drawable.shape_bg_indicator_point_select);
        oldPoint.setBackgroundResource(R.drawable.shape_bg_indicator_point_nomal);
    }
}
