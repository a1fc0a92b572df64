/*
 * Shows a one-time drag guide on the subscribe grid and finds which grid cell sits at the grid's
 * visible center. The guide is needed only while the shared guide record reports it unseen, and
 * showing it marks it seen. highlightCenterCell posts a PositionState over EventBus carrying the
 * center cell's index among the visible children.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxCellView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxGridAdapter;
import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupController;
import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupWindow;

import app.event.PositionState;
import de.greenrobot.event.EventBus;

/**
 * 订阅页 拖动按钮指引
 */
public class SubscribeMoveGuide extends GuidePopupController {

    SubscribeMoveGuide(@NonNull Context context) {
        super(context);
        mGuidePopupWindow = new GuidePopupWindow(context, 0);
        mGuidePopupWindow.setBubbleText(context.getString(R.string.subscribe_channel_move_guide));
    }

    @Override
    public boolean isNeedShow() {
        // False when there is no guide record, so the guide is never shown without one.
        return mGuideShareDB != null && !mGuideShareDB.isGuideShown();
    }

    @Override
    protected void showPopupWindow(@NonNull View view) {
        if (mGuideShareDB != null) {
            mGuideShareDB.setGuideShown(true);
        }
    }

    /**
     * 发送位于可见区域中心的格子位置
     */
    static void highlightCenterCell(GridView gridView, BoxGridAdapter adapter) {
        if (gridView == null || adapter == null) {
            return;
        }
        int firstVisiblePosition = gridView.getFirstVisiblePosition();
        int lastVisiblePosition = gridView.getLastVisiblePosition();
        if (firstVisiblePosition < 0 || lastVisiblePosition < 0 || firstVisiblePosition > lastVisiblePosition) {
            return;
        }
        int column = gridView.getNumColumns();
        if (column <= 0) {
            return;
        }
        // The row is the zero-based row of the last visible item. With 4 columns, position 23
        // gives row 5, and position 19 gives row 4, which returns early.
        int lastRow = lastVisiblePosition / column;
        if (lastRow < 5) {
            return;
        }
        int containerHeight = gridView.getHeight();

        //最后可见行为第 5 行时，若最后一个子 View 超出底部则直接返回。
        if (5 == lastRow) {
            // On row 5, a last child reaching past the bottom edge is only partly visible, and
            // nothing is posted.
            View lastView = gridView.getChildAt(gridView.getChildCount() - 1);
            if (lastView != null && lastView.getBottom() > containerHeight) {
                return;
            }
        }

        int containerWidth = gridView.getWidth();
        for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
            int childIndex = position - firstVisiblePosition;
            View subView = gridView.getChildAt(childIndex);
            if (subView == null) {
                continue;
            }
            int subTop = subView.getTop();
            int subBottom = subView.getBottom();
            int subLeft = subView.getLeft();
            int subRight = subView.getRight();
            // Both comparisons are strict against half the size: in a grid 1000 high, a child from
            // 400 to 600 contains the center, but one ending exactly at 500 does not.
            boolean isContainsCenterVertical = subTop < (containerHeight / 2f) && subBottom > (containerHeight / 2f);
            boolean isContainsCenterHorizontal = subLeft < (containerWidth / 2f) && subRight > (containerWidth / 2f);
            if (isContainsCenterVertical && isContainsCenterHorizontal && subView instanceof BoxCellView) {
                PositionState state = new PositionState(2);
                // The index posted is relative to the first visible item, not the adapter
                // position; only the first matching cell is sent.
                state.setSelectedPosition(childIndex);
                EventBus.getDefault().post(state);
                break;
            }
        }
    }
}
