/*
 * Text view that draws its own filled rounded-rectangle bubble behind the text, sized from the
 * text and padding. onMeasure runs updateSize. That takes the width from the bounds of the sample
 * "77:77:77", or of the actual text when wider and auto-scaling is on, and the height from the
 * current text. onMeasure then clamps both to the measure spec and recomputes the corner radius
 * from the final height. onDraw uses those stored sizes and does not call the superclass, so
 * TextView's own text drawing is replaced. Optionally the layout bottom margin is set to minus
 * half the bubble height.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class RoundBubbleTextView extends BaseTextView {
	private PaintFlagsDrawFilter drawFilter;
	private Paint bubblePaint;
	private int bubbleColor = Color.BLACK;
	private int bubbleWidth = 0, bubbleHeight = 0;
	private float cornerRadiusX = 0;
	private float cornerRadiusY = 0;
	private boolean needLayoutBottomMargin = true;
	private boolean canAutoScaleWidth = false;
	private boolean needCircle = false;

	public RoundBubbleTextView(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
		init();
	}
	
	private void init(){
		drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		updatePaint();
	}
	
	private void updatePaint(){
		if(this.bubblePaint == null){
			this.bubblePaint = new Paint();
		}
		this.bubblePaint.setAntiAlias(true);
		this.bubblePaint.setStyle(Paint.Style.FILL);
		this.bubblePaint.setColor(this.bubbleColor);
	}

	/**
	 * Half the given height in both axes makes the bubble ends semicircles.
	 */
	private void setRadiusFromHeight(int textHeight){
		cornerRadiusX = textHeight / 2.0f;
		cornerRadiusY = textHeight / 2.0f;
	}


	private void updateSize(){
		if(getText() == null){
			return;
		}
		//计算宽度基于文字’77:77:77‘
		String text77 = "77:77:77";
		Rect textSizeRect = new Rect(0,0,0,0);
		getPaint().getTextBounds(text77, 0, text77.length(), textSizeRect);

		//高度基于当前文字
		String currentText = getText().toString();
		Rect heightRect = new Rect(0,0,0,0);
		getPaint().getTextBounds(currentText, 0, currentText.length(), heightRect);

		// Tight text bounds plus vertical padding, e.g. text 30 px tall with padding 5 and 5 gives
		// 40 and radius 20.
		int bubbleHeight = heightRect.height() + getPaddingTop() + getPaddingBottom();
		setRadiusFromHeight(bubbleHeight);

		int width77 = textSizeRect.width();
		if(this.canAutoScaleWidth){
			//当文本长度超过固定长度宽度，则自动适应文字长度
			if(textSizeRect.width() < heightRect.width()){
				width77 =  heightRect.width();
			}
		}
		int bubbleWidth = width77 + getPaddingLeft() + getPaddingRight();
		// When the text is narrower than the diameter the width becomes diameter plus 1, e.g.
		// radius 20 gives 41.
		if(needCircle) {
			if ( heightRect.width() < 2 * cornerRadiusX) {
				bubbleWidth = 1 + (int) (cornerRadiusX * 2);
			}
		}

		this.bubbleWidth = bubbleWidth;
		this.bubbleHeight = bubbleHeight;
		applyBottomMargin();
	}
	
	/**
	 * layout bottom margin = -bubbleHeight / 2
	 */
	private void applyBottomMargin(){
		if(needLayoutBottomMargin){
			if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
				// Only MarginLayoutParams are changed; integer division truncates, e.g. height 41
				// gives -20.
				params.bottomMargin = -1*bubbleHeight / 2;
			}
		}
	}
	
	protected int measureDimension(int needSize, int measureSpec) {
	    int result = needSize;
	    // Decode the measurement specifications.  
	    int specMode = MeasureSpec.getMode(measureSpec);
	    int specSize = MeasureSpec.getSize(measureSpec);
	    // EXACTLY takes the spec size, AT_MOST caps the needed size (120 with limit 100 gives
	    // 100), and UNSPECIFIED keeps the needed size.
	    if (specMode == MeasureSpec.EXACTLY) {
	        // We were told how big to be  
	        result = specSize;
	    } else if (specMode == MeasureSpec.AT_MOST) {
	        result = Math.min(needSize, specSize);
	    }
	    return result;
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		if(getText() == null){
			return;
		}
		// The superclass drawing is skipped, so the text colour is copied onto the paint on each
		// draw.
		getPaint().setColor(getCurrentTextColor());
		String originText = getText().toString();
		Rect newSizeRect = new Rect(0,0,0,0);
		getPaint().getTextBounds(originText, 0, originText.length(), newSizeRect);
		float width = bubbleWidth + 0f;
		float height = bubbleHeight + 0f;

		// A circle is drawn only when half the text width and half its height are both under the
		// radii; the bubble then becomes a square of side two radii, which the corner radius
		// rounds fully.
		boolean circleCorner = needCircle && newSizeRect.width() / 2.0f < cornerRadiusX && newSizeRect.height() / 2.0f < cornerRadiusY;
		if(circleCorner){//圆形时宽高取直径
			width = cornerRadiusX * 2 + 0;
			height = cornerRadiusY * 2 + 0;
		}
		RectF rect = new RectF(0, 0, width, height);
		canvas.setDrawFilter(drawFilter);
		canvas.drawRoundRect(rect, cornerRadiusX, cornerRadiusY, bubblePaint);

		//居中显示
		float currentTextSize = getPaint().getFontMetrics().descent;
		// Centred on bubbleWidth even when the circle is drawn, e.g. bubble 41 and text 11 give
		// 15, then the circle case shifts 1 px left.
		float textX = (bubbleWidth - newSizeRect.width()) / 2.0f;//设置居中

        //圆形时文字左移1px
		if(circleCorner){
            textX -= 1.0f;
        }

		// Baseline sits at descent plus text height plus 1 px below the top.
		canvas.drawText(originText, textX,
				currentTextSize + newSizeRect.height() + 1.0f, getPaint());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		updateSize();
		int widthSize = measureDimension(bubbleWidth, widthMeasureSpec);
		int heightSize = measureDimension(bubbleHeight, heightMeasureSpec);
		this.bubbleWidth = widthSize;
		this.bubbleHeight = heightSize;
		// Recomputed after clamping, so a height cut down by the spec still gives semicircle ends.
		setRadiusFromHeight(bubbleHeight);
		setMeasuredDimension(widthSize, heightSize);
	}
	
	/**
	 * No invalidate here, unlike setTextBackground, so the colour shows at the next redraw.
	 */
	public void setBgColor(int color){
		this.bubbleColor = color;
		updatePaint();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	/**
	 * Read in updateSize, so it takes effect at the next measure.
	 */
	public void setCanAutoScaleWidth(boolean canAutoScaleWidth){
		this.canAutoScaleWidth = canAutoScaleWidth;
	}

	public void setNeedCircle(boolean needCircle){
		this.needCircle = needCircle;
	}
	public void setNeedLayoutBottomMargin(boolean needLayoutBottomMargin){
		this.needLayoutBottomMargin = needLayoutBottomMargin;
	}

    public void setTextBackground(int colorResId) {
        bubbleColor = getResources().getColor(colorResId);
        updatePaint();
        invalidate();
    }
}
