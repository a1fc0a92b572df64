/*
 * Lays out tag views in equal cells on a grid and animates the other views sliding into place when
 * one is removed. onMeasure fixes cellWidth once from the first usable width, measures each child
 * at most one cell, and reports at least two rows of height. onLayout centres each child in its
 * cell row by row. setMinimumWidth and setMinimumHeight only store overrides read by onMeasure;
 * removeCell uses the height override to keep the grid's height during the slide, and
 * resetCellSize clears them.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGridLayout extends ViewGroup {
	/**
	 * Both counts are 2, so the width threshold does not change the result. The threshold is in
	 * pixels.
	 */
	public static int wideColumnCount = 2;
	public static int narrowColumnCount = 2;
	public static int MAX_SINGLE_COLUMN_WIDTH = 640;
	public static int minLinesCount = 2;

	int cellHeight = -1;
	/**
	 * Gap in pixels between cells, both across and down.
	 */
	int cellSpacing = 10;
	public int lineOffset = 0;
	int cellWidth = -1;
	private int minWidthOverride = -1;
	private int minHeightOverride = -1;
	private final int animationDuration = 300;
	public int columnCount;

	/**
	 * 移动item位置动画
	 */
	private void animateMove(View newView, final View view, PointF oldPoint,
			PointF newPoint, final int index) {
		// oldPoint is the slot the view is moving into and newPoint is where it still sits. After
		// removeView's relayout the view starts offset by newPoint minus oldPoint and slides to 0.
		// For example, a view at left 355 moving to left 0 starts at +355.
		float x = newPoint.x - oldPoint.x;
		float y = newPoint.y - oldPoint.y;
		TranslateAnimation translateAnimation = new TranslateAnimation(x, 0, y,
				0);
		translateAnimation.setDuration(animationDuration);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.VISIBLE);
				int childCount = FavoriteGridLayout.this.getChildCount();
				// index counts children after the removal, so only the last child's animation
				// clears the overrides and redraws. Earlier ones keep the pinned size.
				if (index == childCount - 1)// 最后一个动画结束后刷新界面
				{
					resetCellSize();
					invalidate();
				}
			}
		});
		view.startAnimation(translateAnimation);
	}

	/**
	 * 清除最小宽高的设定值，即都设为-1，在删除cell后的最后一个动画结束时或删除的是最后一个cell时执行
	 */
	public void resetCellSize() {
		minWidthOverride = -1;
		minHeightOverride = -1;
	}

	private String logTag = getId() + "FavoriteGridLayout";

	/**
	 * 计算要显示的行数
	 */
	protected int computeLineCount() {
		// cellWidth must already be positive, as set in onMeasure. For example, width 700 and
		// cellWidth 345 give 2 columns, so 5 children give 5/2 = 2 lines plus 1 for the remainder,
		// which is 3.
		int contentBoundWidth = getMeasuredWidth();
		int childCount = getChildCountVisible();
		if (contentBoundWidth == 0 || childCount == 0)
			return 0;
		// 计算有多少行要显示
		int colsPerRow = contentBoundWidth / cellWidth;
		int lineNumber = childCount / colsPerRow;
		if (childCount <= colsPerRow) {
			lineNumber = 1;
		} else if (childCount % colsPerRow != 0) {
			lineNumber++;
		}
		return lineNumber;
	}

	protected int getChildCountVisible() {
		return getChildCount();
	}

	/**
	 * Views that are not children are ignored. The positions are recorded before the removal
	 * because afterwards the indexes shift down by one.
	 */
	public void removeCell(View inCell) {
		final int outIndex = indexOfChild(inCell);
		int childCount = getChildCount();
		if (outIndex >= childCount || outIndex < 0) {
			return;
		}

		// 保存被删除view及其之后各view的位置
		List<PointF> pointFs = new ArrayList<PointF>();
		for (int i = outIndex; i < childCount; i++) {
			View view = getChildAt(i);
			PointF pointF = new PointF();
			pointF.x = view.getLeft();
			pointF.y = view.getTop();
			pointFs.add(pointF);
		}

		// 删除掉旧的view后，设置该布局的高度为原来的
		new StringBuilder().append("getHeight:").append(getHeight());

		this.removeView(inCell);
		// Pins the measured height to the current height so the grid does not shrink while the
		// remaining views are still sliding.
		this.setMinimumHeight(getHeight());
		new StringBuilder().append("getHeight():").append(getHeight());
		// When the last child is removed nothing else moves, so the overrides are cleared at once.
		if (outIndex == childCount - 1) {
			resetCellSize();
		} else {
			int temp = 0;// 用来计算view的位移
			// The loop still runs to the old count. The last index is now out of range, so
			// getChildAt returns null and that step is skipped.
			for (int index = outIndex; index < childCount; index++) {
				View tempView = getChildAt(index);
				if (tempView == null)
					continue;

				PointF tempPointF = new PointF();
				tempPointF.x = tempView.getLeft();
				tempPointF.y = tempView.getTop();

				animateMove(inCell, tempView, pointFs.get(temp), tempPointF,
						index);
				temp++;
			}
		}
	}

	/**
	 * Reapplies the day or night skin, but only to children that are FavoriteItem.
	 */
	public void refreshItems() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			if (view instanceof FavoriteItem) {
				FavoriteItem favoriteItem = (FavoriteItem) view;
				favoriteItem.applySkin();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (cellWidth == 0)
			return;

		final int cellWidth = this.cellWidth;
		final int cellHeight = this.cellHeight;

		// Uses a local column count, not the field, and ignores the spacing. For example, width
		// 700 and cellWidth 345 give 2 columns, at x 0 and x 355. Each new row moves down by
		// cellHeight plus 10.
		int columnCount = (r - l) / cellWidth;
		if (columnCount < 0) {
			columnCount = 1;
		}

		int childCount = getChildCount();
		int x = 0;
		int y = 0;
		int col = 0;
		for (int index = 0; index < childCount; index++) {
			View cell = getChildAt(index);
			// 让每个view居中

			int childWidth = cell.getMeasuredWidth();
			int childHeight = cell.getMeasuredHeight();
			int childLeft = x + (cellWidth - childWidth) / 2;
			int childTop = y + (cellHeight - childHeight) / 2;
			int childRight = childLeft + childWidth;
			int childBottom = childTop + childHeight;
			cell.layout(childLeft, childTop, childRight, childBottom);
			new StringBuilder().append("left:").append(childLeft).append("|top:").append(childTop)
					.append("|right:").append(childRight).append("|bottom:").append(childBottom);
			if (++col >= columnCount) {
				x = 0;
				col = 0;
				y += cellSpacing + cellHeight;
			} else {
				x += cellSpacing + cellWidth;
			}
		}
	}

	public FavoriteGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
	}

	/**
	 * Rounds to the nearest pixel. For example, density 3 turns 48 dp into 144.5, which becomes
	 * 144.
	 */
	public static int dpToPx(Context activity, int dp) {
		float density = activity.getResources().getDisplayMetrics().density;
		return (int) (((float) dp) * density + 0.5f);
	}

	private void initDefaults() {
		cellHeight = dpToPx(getContext(), 48);
	}

	/**
	 * 测量所有子view，并根据列数和行数计算自身的宽和高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// cellWidth is computed only while it is unset, so after the first measure with a positive
		// width the cells keep that size. For example, width 700 with 2 columns gives (700 − 10) /
		// 2 = 345.
		if (cellWidth <= 0 || cellHeight <= 0) {
			int width = getMeasuredWidth() > 0 ? getMeasuredWidth()
					: MeasureSpec.getSize(widthMeasureSpec);
			// 宽度不超过MAX_SINGLE_COLUMN_WIDTH时使用narrowColumnCount列，否则使用wideColumnCount列
			if (width <= MAX_SINGLE_COLUMN_WIDTH) {
				columnCount = narrowColumnCount;
			} else {
				columnCount = wideColumnCount;
			}
			cellWidth = (width - (columnCount - 1) * cellSpacing)
					/ columnCount;
		}

		final int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth,
				MeasureSpec.AT_MOST);
		final int cellHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight,
				MeasureSpec.AT_MOST);

		int childCount = getChildCountVisible();
		// 测量每个子view
		for (int i = 0; i < childCount; ++i) {
			final View view = getChildAt(i);
			view.measure(cellWidthSpec, cellHeightSpec);
		}
		// At least one full row is counted, so the minimum width spans every column. For example,
		// 2 × 345 + 10 = 700.
		int numCells = childCount;
		if (numCells <= columnCount) {
			numCells = columnCount;
		}
		int linesNumber = computeLineCount();
		// 至少保证两行的高度
		int minLines = linesNumber > minLinesCount ? linesNumber
				: minLinesCount;
		new StringBuilder().append("linesNumber:").append(linesNumber);
		new StringBuilder().append("minLines:").append(minLines);
		new StringBuilder().append("minLines:").append((numCells - 1) * cellSpacing);
		new StringBuilder().append("mCellWidth:").append(cellWidth);
		new StringBuilder().append("mCellHeight:").append(cellHeight);
		// 设置layout的高和宽
		int minW = minWidthOverride == -1 ? numCells * cellWidth + (numCells - 1) * cellSpacing : minWidthOverride;
		// An override set through setMinimumWidth or setMinimumHeight replaces the computed size.
		// Otherwise, with cellHeight 144, two lines need 2 × 144 + 10 = 298.
		int minH = minHeightOverride == -1 ? minLines * cellHeight + (minLines - 1) * cellSpacing : minHeightOverride;
		setMeasuredDimension(resolveSize(minW, widthMeasureSpec),
				resolveSize(minH, heightMeasureSpec));
	}

	/**
	 * Does not call super. The value only feeds onMeasure until resetCellSize sets it back to -1.
	 */
	@Override
	public void setMinimumHeight(int minHeight) {
		minHeightOverride = minHeight;
	}

	@Override
	public void setMinimumWidth(int minWidth) {
		minWidthOverride = minWidth;
	}
}
