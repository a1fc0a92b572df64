package com.zalrito.SYLATO_Phone.view.components.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import ui.adapter.Reorderable;

/**
 * Grid whose cells can be dragged to new places in edit mode: startDragAt lifts a cell, which
 * then follows the finger and trades places with the cells it passes (through the adapter's
 * Reorderable.moveItem); lifting the finger drops it and tells the drop listener.
 */
public class DynamicGridView extends GridView {

    /** Told when a dragged cell is let go. */
    public interface OnDropListener {
        void onActionDrop();
    }

    private boolean editMode;
    private boolean animating;
    private boolean dragging;
    private int dragPosition = INVALID_POSITION;
    private Bitmap hoverBitmap;
    private final Rect hoverBounds = new Rect();
    private final Paint hoverPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float lastX;
    private float lastY;
    private OnDropListener onDropListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActionEditModel(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            stopDrag();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setOnDropListener(OnDropListener listener) {
        this.onDropListener = listener;
    }

    /**
     * The height of the banner laid over the grid's top. The grid's adapter starts with a header row
     * as tall as the banner, which already leaves that room above the cells, so nothing moves here.
     */
    public void setMarginTop(int marginTop) {
    }

    /** Lifts the cell at this grid position so that it follows the finger. */
    public void startDragAt(int position) {
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null || cell.getWidth() == 0 || cell.getHeight() == 0) {
            return;
        }
        stopDrag();
        hoverBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(hoverBitmap));
        hoverBounds.set(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        hoverPaint.setAlpha(200);
        cell.setVisibility(INVISIBLE);
        dragPosition = position;
        dragging = true;
        invalidate();
    }

    /** Drops the lifted cell where it is. */
    public void stopDrag() {
        if (!dragging) {
            return;
        }
        dragging = false;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        if (hoverBitmap != null) {
            hoverBitmap.recycle();
            hoverBitmap = null;
        }
        dragPosition = INVALID_POSITION;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getX();
                lastY = event.getY();
            }
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) (event.getX() - lastX);
                int dy = (int) (event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                hoverBounds.offset(dx, dy);
                swapUnder((int) event.getX(), (int) event.getY());
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onDropListener != null) {
                    onDropListener.onActionDrop();
                } else {
                    stopDrag();
                }
                return true;
            default:
                return true;
        }
    }

    private void swapUnder(int x, int y) {
        int target = pointToPosition(x, y);
        ListAdapter adapter = getAdapter();
        if (target == INVALID_POSITION || target == dragPosition || !(adapter instanceof Reorderable)) {
            return;
        }
        Reorderable reorderable = (Reorderable) adapter;
        if (!reorderable.isValidPosition(target) || !reorderable.isValidPosition(dragPosition)) {
            return;
        }
        reorderable.moveItem(dragPosition, target);
        dragPosition = target;
        if (adapter instanceof android.widget.BaseAdapter) {
            ((android.widget.BaseAdapter) adapter).notifyDataSetChanged();
        }
        // after the change the lifted item sits at its new place; keep that cell hidden
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setVisibility(dragging && i == dragPosition - getFirstVisiblePosition() ? INVISIBLE : VISIBLE);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && hoverBitmap != null) {
            canvas.drawBitmap(hoverBitmap, null, hoverBounds, hoverPaint);
        }
    }
}
