/*
 * A TextView cell in a four-column grid that draws dashed separators. It draws a right edge line
 * except in the fourth column, and a bottom line except in the last row. number is 1-based and
 * totalNumber is the cell count; the caller sets both.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.widget.TextView;

import app.executor.AppSettings;

import cn.zalrito.future.R;

public class FocusItemView extends TextView{
	/**
	 * 在列表中的序号
	 */
	private int number;
	private int totalNumber;
	Paint paint;
	PathEffect dashEffect;
	public FocusItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		dashEffect = new DashPathEffect(new float[] { 1, 1 }, 1);
	}
	
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public int getTotleNumber() {
		return totalNumber;
	}
	public void setTotleNumber(int totleNumber) {
		this.totalNumber = totleNumber;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		if(AppSettings.isNightModel(getContext())){
			paint.setColor(getContext().getResources().getColor(R.color.Olympic_focus_item_line_color_forNight));
		}else{
			paint.setColor(getContext().getResources().getColor(R.color.Olympic_focus_item_line_color));
		}
		// Alpha 75 of 255 keeps the lines faint. Lines sit at width-1 and height-1 so they stay
		// inside the view.
		paint.setAlpha(75);
		
		paint.setStrokeWidth(1);
		paint.setPathEffect(dashEffect);

		//竖线
		if ((number-1) % 4 != 3) {
			canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paint); 	
		}
		
		if(!isNumberInCurrentRow()){
			//底部线
			canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paint);
		}

	}
	/**
	 * 判断是不是在列表的最后一行
	 * @return
	 * true在列表最后一行
	 * false不在列表最后一行
	 */
	private boolean isNumberInCurrentRow(){
		// The last row holds totalNumber % 4 cells, or 4 when that is zero. A total of 10 puts
		// cells 9 and 10 in the last row; a total of 8 puts 5 to 8 there.
		int startNumber = 4;
		int lastRowStartNumber = 0;
		int lastRowNumber = totalNumber%startNumber;
		if(0 == lastRowNumber){
			lastRowNumber = startNumber;
		}
		lastRowStartNumber = totalNumber-lastRowNumber;
		if(number>lastRowStartNumber && number<=totalNumber){
			return true;
		} else {
			return false;
		}
		
	}
}
