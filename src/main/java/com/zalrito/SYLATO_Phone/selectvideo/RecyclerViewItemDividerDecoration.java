/*
 * Adds solid-colour gaps between RecyclerView items: getItemOffsets reserves space around each
 * child and onDraw paints the colour over strips next to each laid-out child. The orientation code
 * picks the shape, 1 for a strip on the right, 2 for one below and 3 for a frame; any other code
 * reserves and paints nothing. A colour of -1 keeps the spacing but skips painting.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemDividerDecoration extends RecyclerView.ItemDecoration{
    private int orientation;
    private int dividerSize;
    private int dividerColor;
    /**
     * Null exactly when the colour is -1; reused for every strip in codes 1 and 2 and for the left
     * strip in code 3.
     */
    private final Drawable dividerDrawable;//分割线

    public RecyclerViewItemDividerDecoration(int orientation,int dividerSize,@ColorInt int dividerColor){
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        this.dividerColor = dividerColor;
        // -1 表示不绘制分割线
        if (dividerColor!= -1){
            dividerDrawable = new ColorDrawable(dividerColor);
        }
        else{
            dividerDrawable = null;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 1: 右侧分割线, 2: 底部分割线, 3: 四周分割线
        switch (orientation){
            case 1:
                outRect.set(0, 0, dividerSize, 0);
                break;
            case 2:
                outRect.set(0, 0, 0, dividerSize);
                break;
            case 3:
                outRect.set(dividerSize,dividerSize,0,0);
                break;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if(dividerColor==-1||null==dividerDrawable){
            return;
        }

        int childCount = parent.getChildCount();
        // Only children currently laid out are visited, so strips are painted for the visible
        // items on each draw.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);

            if(null==view){
                continue;
            }
            switch (orientation){
                case 1:
                    // The strip starts at the child's right edge and spans its height, matching
                    // the space reserved for code 1.
                    int left = view.getRight();
                    int right = left + dividerSize;
                    int top = view.getTop();
                    int bottom = view.getBottom();
                    dividerDrawable.setBounds(left,top,right,bottom);
                    dividerDrawable.draw(c);
                    break;
                case 2:
                    left = view.getLeft();
                    right = view.getRight();
                    int topY = view.getBottom();
                    int bottomY = topY + dividerSize;
                    dividerDrawable.setBounds(left,topY,right,bottomY);
                    dividerDrawable.draw(c);
                    break;
                case 3:
                    // Worked case with dividerSize 4 and a child at left 100, right 200, top 50,
                    // bottom 150: left strip x 96 to 100, right strip x 200 to 204, top strip x 96
                    // to 204 and y 46 to 50, bottom strip x 96 to 204 and y 150 to 154.
                    left = view.getLeft();
                    right = view.getRight();
                    top = view.getTop();
                    bottom = view.getBottom();
                    //drawLeft
                    dividerDrawable.setBounds(left-dividerSize, top, left, bottom);
                    dividerDrawable.draw(c);
                    //drawRight
                    Drawable dividerDrawableFlat = new ColorDrawable(dividerColor);
                    dividerDrawableFlat.setBounds(right, top, right + dividerSize, bottom);
                    dividerDrawableFlat.draw(c);
                    //drawTop
                    dividerDrawableFlat = new ColorDrawable(dividerColor);
                    // The top and bottom strips extend dividerSize past both sides so the corners
                    // are filled.
                    dividerDrawableFlat.setBounds(left - dividerSize, top-dividerSize, right+dividerSize, top);
                    dividerDrawableFlat.draw(c);
                    //drawBottom
                    dividerDrawableFlat = new ColorDrawable(dividerColor);
                    dividerDrawableFlat.setBounds(left - dividerSize, bottom, right + dividerSize, bottom+dividerSize);
                    dividerDrawableFlat.draw(c);
                    break;
            }
        }
    }
}
