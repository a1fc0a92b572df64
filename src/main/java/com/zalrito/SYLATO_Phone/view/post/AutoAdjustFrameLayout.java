/*
 * Lays out its children as a grid of equal-width cells and draws thin divider lines over them.
 * onMeasure works out the cell width from the column limit and margin. It then places each child
 * by writing its top and left margins with no gravity, so FrameLayout's layout pass puts the child
 * in its cell. Each row is as tall as its tallest child. dispatchDraw then reads the laid-out
 * child bounds to draw a horizontal line above every row after the first and vertical lines
 * between cells.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class AutoAdjustFrameLayout extends FrameLayout {

    private final String tag = getClass().getSimpleName();
    private int contentWidth;
    /**
     * Columns per row, read by both onMeasure and drawDividers.
     */
    private int columnLimit;
    private boolean drawDivider;
    private final int dividerOffset = 4;
    /**
     * Anti-aliasing is off so the dividers stay sharp lines.
     */
    private Paint dividerPaint;
    private int dividerColor;
    /**
     * Clears the bitmap filter flag from paints while the dividers are drawn.
     */
    private PaintFlagsDrawFilter dividerFilter;
    private int columnDividerPadding;
    /**
     * Inset at both ends of each horizontal row line, clamped to zero or more.
     */
    private int rowDividerPadding;
    /**
     * Gap between neighbouring columns in pixels, taken as given without the clamping used for the
     * paddings.
     */
    private int columnMargin;

    public AutoAdjustFrameLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        columnDividerPadding = 0;
        rowDividerPadding = 0;
        columnMargin = 0;
        drawDivider = true;
        initPaint();
    }

    public AutoAdjustFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        columnDividerPadding = 0;
        rowDividerPadding = 0;
        columnMargin = 0;
        drawDivider = true;
        initPaint();
    }

    private void initPaint(){
        columnLimit = 4;
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(false);
        dividerFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
        setDividerColor(0xFF888888);
    }

    /**
     * A limit of zero or less falls back to 4, which keeps the divisions and remainders in
     * onMeasure and drawDividers valid.
     */
    public void setColumnLimit(int columnLimit){
        if(columnLimit > 0){
            this.columnLimit = columnLimit;
        }else{
            this.columnLimit = 4;
        }
    }

    public int getColumnLimit(){
        return columnLimit;
    }

    public void setColumnDividerPadding(int columnDividerPadding){
        this.columnDividerPadding = columnDividerPadding > 0 ? columnDividerPadding : 0;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        dividerPaint.setColor(this.dividerColor);
    }

    public void setColumnMargin(int columnMargin){
        this.columnMargin = columnMargin;
    }

    public void removeAllChildren(){
        // removeAllViews is only called when there is something to remove.
        if(getChildCount() > 0){
            removeAllViews();
        }
    }

    public void setDrawDivider(boolean drawDivider){
        this.drawDivider = drawDivider;
    }

    public void setRowDividerPadding(int padding){
        this.rowDividerPadding = padding > 0 ? padding : 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas){
        // Children are drawn first so the dividers appear on top of them.
        super.dispatchDraw(canvas);
        if(drawDivider){
            canvas.save();
            drawDividers(canvas);
            canvas.restore();
        }
    }

    private void drawDividers(Canvas canvas){
        canvas.save();
        canvas.setDrawFilter(dividerFilter);
        int childCount = getChildCount();
        boolean newRow = false;
        for(int i = 0; i < childCount; i++){
            // once the second row is reached, every following child draws a row line at its top
            if(i > 0 && (i % columnLimit == 0)){
                newRow = true;
            }
            if(newRow){
                int top = getChildTop(i);
                // When the width cannot fit both paddings, the line spans the full width instead
                // of running backwards.
                if(getWidth() < rowDividerPadding * 2){
                    canvas.drawLine(0, top, getWidth(), top, dividerPaint);
                }else{
                    canvas.drawLine(rowDividerPadding, top, getWidth() - rowDividerPadding, top, dividerPaint);
                }
            }
            // A child outside the first column draws a vertical line at its left edge, and the
            // last child also closes its row at its right edge. With 4 columns and 6 children,
            // children 1, 2, 3 and 5 draw left lines, child 5 a right line, and children 4 and 5
            // row lines.
            if(i % columnLimit != 0){
                float left = getChildLeft(i);
                canvas.drawLine(left, getChildTop(i), left, getChildBottom(i), dividerPaint);
                if(i == childCount - 1){
                    float right = getChildRight(i);
                    canvas.drawLine(right, getChildTop(i), right, getChildBottom(i), dividerPaint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int width = MeasureSpec.getSize(widthMeasureSpec);
        contentWidth = width - getPaddingLeft() - getPaddingRight();
        int childItemNum = getChildCount();
        // The width left after the column gaps is split evenly, so a 400 px content width with 4
        // columns and an 8 px margin gives (400 - 24) / 4 = 94 px per cell. Integer division drops
        // any remainder.
        int elementWidth = (contentWidth - (columnLimit - 1) * columnMargin) / columnLimit;
        int addtionWidth = elementWidth * (columnLimit - 1);
        int flowHeight = 0;
        int baseHeight = 0;
        FrameLayout.LayoutParams params;
        View child;
        for (int i = 0; i < childItemNum; i++){
            child = getChildAt(i);
            params = (FrameLayout.LayoutParams)child.getLayoutParams();
            // Fixing the layout width makes measureChildWithMargins measure the child exactly one
            // cell wide.
            params.width = elementWidth;
            measureChildWithMargins(child, widthMeasureSpec, addtionWidth, heightMeasureSpec, 0);
            int mod = i % columnLimit;
            boolean isRowStart = (mod == 0);
            int childHeight = child.getMeasuredHeight();
            //从Y轴原点判断是否需要换行
            if(isRowStart){
                // On the first child of a row, the previous row's tallest height is added to the
                // running top, so each row starts below the tallest cell above it.
                baseHeight += flowHeight;

                flowHeight = 0;
            }
            flowHeight = Math.max(flowHeight, childHeight);
            // Margins are written after measuring, and FrameLayout's layout pass uses them to
            // place the child. Left is the column index times the cell width plus the gaps, so
            // column 2 sits at 2 * 94 + 2 * 8 = 204.
            params.topMargin = baseHeight;
            params.leftMargin = mod * elementWidth + mod * columnMargin;
            params.gravity = Gravity.NO_GRAVITY;
        }
        // This is the finished rows plus the last row's height plus vertical padding. Rows of 100
        // and 80 px give 180 plus padding; with no children it is only the padding.
        int heightHint = baseHeight + flowHeight + getPaddingBottom()+getPaddingTop();
        setMeasuredDimension(FrameLayout.resolveSize(width, widthMeasureSpec), FrameLayout.resolveSize(heightHint, heightMeasureSpec));
    }

    /**
     * Each of the four child-edge helpers returns 0 for an index with no child instead of failing.
     */
    private int getChildLeft(int childIndex){
        View childView = getChildAt(childIndex);
        return childView == null ? 0 : childView.getLeft();
    }

    private int getChildRight(int childIndex){
        View childView = getChildAt(childIndex);
        return childView == null ? 0 : childView.getRight();
    }

    private int getChildTop(int childIndex){
        View childView = getChildAt(childIndex);
        return childView == null ? 0 : childView.getTop();
    }

    private int getChildBottom(int childIndex){
        View childView = getChildAt(childIndex);
        return childView == null ? 0 : childView.getBottom();
    }
}
