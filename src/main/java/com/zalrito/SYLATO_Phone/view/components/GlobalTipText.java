/*
 * Shows a one-line tip strip that slides vertically into place, may wait, and then slides back
 * out. A small state machine in animState drives it: 0 is sliding in, 1 is waiting and 2 is
 * sliding out. showText stores the text and type and starts animateByType once the view has a
 * size; if the view has no size yet, onSizeChanged starts it. The view listens to its own
 * animators: onAnimationEnd starts the delay timer after a listened slide-in and reverses the
 * slide when the timer ends. After the slide-out it runs the retry and dismiss callbacks and
 * resets. Types 4 and 6 draw a close icon and accept taps to dismiss early.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import app.executor.AppSettings;

public class GlobalTipText extends View implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
	final String tag="AlveRixTipText";
	final int typeLoading=0;
	final int typeSuccess=1;
	final int typeError=2;
	final int initialDelay=1500;

	/**
	 * Wait in milliseconds between a listened slide-in ending and the slide-out starting;
	 * setDelay_time changes it.
	 */
	int delayTime=1500;
	/**当前显示状态 0=正在滑入|1=等待状态|2=正在滑出*/
	int animState=0;
	String tipText;
	int viewWidth, viewHeight;
	Rect textRect;
	RectF tapArea;
	Paint textPaint, backgroundPaint, borderPaint;
	PaintFlagsDrawFilter drawFilter;
	// 用户点击处理
	float touchDownX, touchDownY;
	// 动画属性相关
	float translationY;
	/**
	 * Set when an animation starts for the current text; reverseAnimation does nothing while it is
	 * false, and onSizeChanged starts an animation only while it is still false.
	 */
	boolean visible=false;
	boolean measured=false;
	ValueAnimator slideAnimator;
	ValueAnimator delayAnimator;
	boolean slidingOut=false;

	// 气泡样式
	boolean bubbleStyle=false;
	// 点击隐藏，不需要回调重试
	boolean clickDismissed=false;

	/**显示类型*/
	int showTextType=0;

	// 关闭按钮
	Drawable closeIcon;
	public GlobalTipText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 构建画笔
		textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(FontManager.getInstance(context).getRegularTypeface());

		// 背景填充画笔
		backgroundPaint=new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		// updateColors needs backgroundPaint to exist, so it runs only after the paint is created.
		updateColors();

		// 边框画笔
		borderPaint=new Paint();
		borderPaint.setColor(0x7feeeeee);
		borderPaint.setStrokeWidth(1);

		// 使用图片缩放过滤器
		drawFilter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		// 关闭按钮
		BitmapDrawable bitmap=new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_loading_cancel));
		closeIcon=(Drawable)bitmap;
	}

	/** 取消所有未执行完成的动画 */
	protected void cancelAnimators(){
		// Listeners are removed before cancel because cancelling an animator also notifies
		// onAnimationEnd, which would otherwise advance animState as if the step had finished.
		if(slideAnimator!=null) {
			slideAnimator.removeAllListeners();
			slideAnimator.removeAllUpdateListeners();
			slideAnimator.cancel();
		}
		if(delayAnimator!=null) {
			delayAnimator.removeAllListeners();
			delayAnimator.removeAllUpdateListeners();
			delayAnimator.cancel();
		}
	}

	/** 将滑入动画播放完成，直接滑出 */
	protected void reverseAnimation(){
		// Reversing runs the current slide back to its start value, so a slide-in returns upward
		// and a slide-out returns downward. The listener is removed and added again to avoid a
		// duplicate and because slideIn(false) and slideOut(false) never added it; the end of this
		// reverse reaches state 2 in onAnimationEnd.
		if(visible){
			animState=2;
			slideAnimator.removeAllListeners();
			slideAnimator.addListener(this);
			slideAnimator.reverse();
		}
	}


	/** 重置本地文字显示类型为-1，停止所有动画，并不显示*/
	public void reset(){
		// Clearing the text makes onDraw draw nothing; type -1 matches no case in animateByType
		// and makes showsIcon false.
		tipText=null;
		invalidate();
		cancelAnimators();
		animState=0;
		showTextType=-1;
	}

	/** 获得当前控件显示文字类型 */
	public int getShowTextType(){
		// Reports -1 while sliding out, so callers see the tip as already leaving.
		return (animState==0 || animState==1)?showTextType:-1;
	}

	/** 根据不同类型开启显示动画 */
	protected void animateByType(){
		cancelAnimators();
		// Types 0 and 2 pass true and so go on to the timer and automatic slide-out; types 1, 4, 5
		// and 6 stay shown until dismiss or hideAfter. Types 4 and 6 clear clickDismissed so an
		// earlier close tap does not suppress the new tip's retry, and any other value starts
		// nothing.
		switch (showTextType){
			case typeLoading:
				slideIn(true);
				break;
			case typeSuccess:
				slideIn(false);
				break;
			case typeError:
				slideOut(true);
				break;
			case 4:
				clickDismissed=false;
				slideIn(false);
				break;

			case 5:
				slideOut(false);
				break;

			case 6:
				clickDismissed=false;
				slideOut(false);
				break;
		}
	}

	/**
	 * 从上方滑入动画
	 * @param listener -- 是否触发动画完成事件
	 */
	protected void slideIn(boolean listener){
		slidingOut=false;
		// Starts one full view height above the resting place; for example, with height 100
		// translationY moves from -100 to 0.
		slideAnimator=ValueAnimator.ofFloat(-viewHeight, 0);
		slideAnimator.addUpdateListener(this);
		if(listener){
			slideAnimator.addListener(this);
		}
		slideAnimator.setInterpolator(new LinearInterpolator());
		slideAnimator.start();
	}

	/**
	 * 从下方滑入动画
	 * @param listener -- 是否触发动画完成事件
	 */
	protected void slideOut(boolean listener){
		slidingOut=true;
		// Starts one height below the slot and rises to 0, so the tip appears from underneath.
		slideAnimator=ValueAnimator.ofFloat(viewHeight, 0);
		slideAnimator.addUpdateListener(this);
		if(listener){
			slideAnimator.addListener(this);
		}
		slideAnimator.setInterpolator(new LinearInterpolator());
		slideAnimator.start();
	}

	/**
	 * 显示文字内容
	 * @param textType -- 显示文字类型
	 * @param text -- 显示文字内容
	 */
	public void showText(int textType, String text){
		tipText=text;
		showTextType=textType;
		// Before the first onSizeChanged the height is 0, so only the text and type are stored
		// here and onSizeChanged starts the animation later.
		if(measured){
			visible=true;
			animState=0;
			animateByType();
		}
	}

	/**
	 * 触发定时器
	 * @param delayTime -- 延迟运行时间
	 */
	protected void startDelayTimer(int delayTime){
		// Only the duration and the end event matter; no update listener is added, so these
		// Integer values never reach the Float cast in onAnimationUpdate.
		delayAnimator=ValueAnimator.ofInt(Integer.MAX_VALUE, 0);
		delayAnimator.setDuration(delayTime);
		delayAnimator.addListener(this);
		delayAnimator.start();
	}

	public void updateColors(){
		// Reads the night-mode setting at the time of the call; the constructor calls it once.
		if (AppSettings.isNightModel(this.getContext())) {
			backgroundPaint.setColor(0xff1d1f20);
		}else {
			backgroundPaint.setColor(0xcc000000);
		}
	}

	/** 动画状态变化响应 */
	@Override
	public void onAnimationEnd(Animator animation) {
		switch (animState){
			case 0:
				animState=1;
				startDefaultTimer();
				break;
			case 1:
				animState=2;
				reverseAnimation();
				break;
			case 2:
			animState=0;
				// 处理已显示完一次的提示文字
				if(showsIcon()){
					// 只有非主动和触屏关闭的hide才会调用监听执行重试功能
					if(retryListener!=null && !clickDismissed){
						retryListener.onRetry();
					}
				}
				// reset sets showTextType to -1, so the showsIcon check above must run first;
				// dismissListener is called after the view has been reset.
				clickDismissed=false;
				reset();
				if(dismissListener!=null){
					dismissListener.onDismiss();
				}
				break;
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	/** 属性动画状态变化响应 */
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The offset is frozen while waiting; the Float cast depends on slideAnimator being the
		// only animator with this update listener.
		if(animState!=1){
			translationY=(Float) (animation.getAnimatedValue());
			postInvalidate();
		}
	}

	/** 取消所有动画在{@link #onDetachedFromWindow}中执行 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling here keeps animator callbacks from changing state on a detached view.
		cancelAnimators();
	}

	/**
	 * 状态提示文字绘制
	 */
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if(tipText!=null){
			RectF bg=new RectF();
			if(bubbleStyle){
				// 计算控件区域
				int textWidth=(int) textPaint.measureText(tipText)+viewHeight;
				int left=(viewWidth-textWidth)/2;
				int right=left+textWidth;
				textRect=new Rect(left, 0, right, viewHeight);
				// 计算背景矩形
				bg=new RectF(left, 0, right, viewHeight);
			}

			// 处理动画绘制
			canvas.setDrawFilter(drawFilter);
			// Everything drawn afterwards shifts by the animated offset, so at -viewHeight the
			// strip lies fully above the view.
			canvas.translate(0, translationY);
			// 绘制背景
			if(bubbleStyle){
				canvas.drawRoundRect(bg, viewHeight/2.0f, viewHeight/2.0f, backgroundPaint);
			}else{
				// The plain style fills textRect, which onSizeChanged sets to the whole view.
				canvas.drawRect(textRect, backgroundPaint);
			}

			// 绘制关闭图标
			if(showsIcon()){
				closeIcon.draw(canvas);
			}
			// 绘制文字
			Paint.FontMetricsInt tpFM=textPaint.getFontMetricsInt();
			// The text is centred horizontally through Align.CENTER from the constructor, and the
			// baseline places the font's box around the vertical middle.
			float textX=viewWidth/2, textY=viewHeight/2-tpFM.descent+(tpFM.bottom-tpFM.top)/2;
			canvas.drawText(tipText, textX, textY, textPaint);
		}
	}

	/**根据View的大小设置各属性
	 * @see android.view.View#onSizeChanged(int, int, int, int)*/
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth=w;
		viewHeight=h;
		measured=true;
		textRect=new Rect(0, 0, w, h);
		// The right fifth of the width, around the close icon; a tap whose down lands here counts
		// as closing.
		tapArea=new RectF(w*4/5, 0, w, h);
		// 设置文字大小
		textPaint.setTextSize(viewHeight/2.5f);
		// 设置按钮位置及大小
		int closeWidth=w*9/10, closeHeight=h/2;
		// The icon is centred at 90% of the width and half the height, at its intrinsic size; for
		// example, w 1080, h 100 and a 40 px icon give bounds 952,30 to 992,70.
		closeIcon.setBounds(closeWidth-closeIcon.getIntrinsicWidth()/2, closeHeight-closeIcon.getIntrinsicHeight()/2, closeWidth+closeIcon.getIntrinsicWidth()/2, closeHeight+closeIcon.getIntrinsicHeight()/2
			);
		// Starts an animation that showText requested before the view had a size.
		if(!visible){
			visible=true;
			animState=0;
			animateByType();
		}
	}

	/**触屏交互影响 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed only while the close icon shows; other types fall through to View.
		if(showsIcon()){
			int eventType=event.getAction();
			switch (eventType){
				case MotionEvent.ACTION_DOWN:
					touchDownX=event.getX();
					touchDownY=event.getY();
					break;
				case MotionEvent.ACTION_UP:
					// A tap is an up within 20 px of the down on both axes. clickDismissed is true
					// only when the down lay in tapArea, so a tap elsewhere still leads to onRetry
					// after the slide-out.
					if(isTapNear(event.getX(), event.getY())){
						clickDismissed=tapArea.contains(touchDownX, touchDownY);
						dismiss();
					}
					break;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**是否显示Icon */
	protected boolean showsIcon(){
		return showTextType==6 || showTextType==4;
	}

	/** 立即隐藏 */
	public void dismiss(){
		reverseAnimation();
	}

	/** 推迟一定时间隐藏 */
	public void hideAfter(int duration){
		startDelayTimer(duration);
	}

	/** 判断是否接近按下的点 */
	protected boolean isTapNear(float x, float y){
		return (Math.abs(touchDownX-x)<20 && Math.abs(touchDownY-y)<20);
	}

	// 等待定时器定时默认时间
	protected void startDefaultTimer(){
		startDelayTimer(delayTime);
	}

	public int getDelay_time() {
		return delayTime;
	}
	public void setBubbleStyle(boolean bubbleStyle) {
		this.bubbleStyle=bubbleStyle;
	}

	public void setDelay_time(int delay_time) {
		this.delayTime=delay_time;
	}
	// 立即消失监听
	OnDismissListener dismissListener;
	
	public OnDismissListener getDismissListener() {
		return dismissListener;
	}
	/**
	 * 设置立即消失监听
	 * @param dismissListener -- 立即消失监听
	 */
	public void setDismissListener(OnDismissListener dismissListener){
		this.dismissListener=dismissListener;
	}

	public interface OnDismissListener {
		void onDismiss();
	}
	// 点击重试接口
	OnRetryClickListener retryListener;

	public OnRetryClickListener getOnRetryClick(){
		return retryListener;
	}

	public void setOnRetryClick(OnRetryClickListener retryListener){
		this.retryListener=retryListener;
	}

	/** 点击重试接口 */
	public interface OnRetryClickListener {
		void onRetry();
	}

	/**
	 * Resolves the string resource, then behaves exactly like showText.
	 */
	public void showTextResource(int type, int resourceID) {
		String text=getResources().getString(resourceID);
		showText(type, text);
	}
}
