/*
 * Draws a centred row of horizontal bars as a page indicator, with the current page in
 * currentColor and the others in otherColor. setPageInfo changes the page state and redraws.
 * Colours come from resources at construction, from updateColorsByTheme, or from setCurrentColors.
 * Nothing is drawn for fewer than two pages.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

/**
 * <p>
 * Title: PageShowView
 * </p>
 * 
 * <p>
 * Description: Page指示显示View
 * </p>
 */

public class PageShowView extends View {
	int currentColor = 0;
	int otherColor = 0;
	int pageCount = 0;
	int current = 0;
    private Paint paint = null;

	/**
	 * Chains to the two-argument constructor so initColors runs here too.
	 */
	public PageShowView(Context context) {
		this(context, null);
	}

	protected void initColors() {
		currentColor = getColorValue(R.color.alverix_promote_page_current);
		otherColor = getColorValue(R.color.alverix_promote_page_other);
        paint = new Paint();
	}

	public void updateColorsByTheme() {
		if (AppThemeManager.currentTheme.isNightMode()) {
			currentColor = getColorValue(R.color.content_share_page_current_night);
			otherColor = getColorValue(R.color.content_share_page_other_night);
		} else {
			currentColor = getColorValue(R.color.content_share_page_current);
			otherColor = getColorValue(R.color.content_share_page_other);
		}
        // updateColorsByTheme does not redraw by itself, so the new colours appear on the next
        // invalidate.
        paint = new Paint();
	}

	public PageShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors();
	}

	/**
	 * 设置其他页与当前页的颜色并重绘
	 */
	public void setCurrentColors(int otherColor, int currentColor) {
		this.otherColor = otherColor;
		this.currentColor = currentColor;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int height = (getHeight() - getPaddingTop() - getPaddingBottom());
		int width = (getWidth() - getPaddingLeft() - getPaddingRight());

        // The bar thickness is a tenth of the content height, each bar is six times that long, and
        // gaps are three times it. For example, a height of 40 gives 4, 24 and 12, so three pages
        // need 96 px.
        int linesHeight = height / 10;
        int lineWidth = linesHeight * 6;

		if (pageCount > 1) {
			if ((lineWidth * pageCount + (pageCount - 1) * linesHeight * 3) > width) {// 太多换一种画法
				// When the row is too wide, only the bar length shrinks; for example, a width of
				// 80 gives (80 - 24) / 3 = 18.
				lineWidth = (width - (pageCount - 1) * linesHeight * 3) / pageCount;
			}
			// Centres the whole row: half the content width minus half the row length.
			int x = width / 2 - (lineWidth * pageCount + (pageCount - 1) * linesHeight * 3) / 2;
    		paint.setStrokeWidth(linesHeight);// 设置画笔粗细
        	
            for (int j = 0; j < pageCount; j++) {
            	if (j != current) {
					paint.setColor(otherColor);
				} else {
					paint.setColor(currentColor);
				}
	                // Drawn at the vertical middle of the content area; the stroke width equals
	                // the thickness, so each bar is centred on that line.
	                canvas.drawLine(x, getPaddingTop() + height/2, x+lineWidth,getPaddingTop() + height/2, paint);//绘制一条线
                x += lineWidth + linesHeight * 3;
            }
        }
	}

	/**
	 * 设置当前页与总页数并重绘
	 * 
	 * @param current 当前页码
	 * @param pageCount 总页数
	 */
	public void setPageInfo(int current, int pageCount) {
		// Not range-checked; a current outside 0 to pageCount - 1 draws every bar in otherColor.
		this.current = current;
		this.pageCount = pageCount;
		invalidate();
	}

	private int getColorValue(int r) {
		return getResources().getColor(r);
	}

	/**
	 * @return 当前页码
	 */
	public int getCurrent() {
		return current;
	}

}
